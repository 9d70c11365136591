package com.lanrovo.soccer.net;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

public class QiniuUploader {

    public static UploadManager uploadManager;

    static {
        // Created once when the class loads; every upload shares this single manager.
        uploadManager = new UploadManager();
    }

    public static void upLoadFile(String filePath, String key, UpCompletionHandler completionHandler, UploadOptions options) {

        uploadManager.put(filePath, null, key, completionHandler, options);
    }
}
