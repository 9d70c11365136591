package com.lanrovo.soccer.net;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

public class QiniuUploader {

    public static UploadManager uploadManager;

    static {
        // Created once when the class loads; every upload shares this single manager.
        // -Dsoccer.upload=host:port sends every upload to that host over plain http, with no upload statistics kept or sent.
        String uploadHost = System.getProperty("soccer.upload");
        if (uploadHost == null) {
            uploadManager = new UploadManager();
        } else {
            com.qiniu.android.collect.Config.isRecord = false;
            com.qiniu.android.collect.Config.isUpload = false;
            uploadManager = new UploadManager(new com.qiniu.android.storage.Configuration.Builder()
                    .zone(new com.qiniu.android.common.FixedZone(new String[]{uploadHost})).useHttps(false).build());
        }
    }

    public static void upLoadFile(String filePath, String key, UpCompletionHandler completionHandler, UploadOptions options) {

        uploadManager.put(filePath, null, key, completionHandler, options);
    }
}
