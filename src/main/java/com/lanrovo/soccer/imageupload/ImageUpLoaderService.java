/*
 * Posts a footmark: text, an optional team id and any number of images. Each start request runs on
 * its own. With images, it fetches an upload token and domain from the server, uploads every image
 * to Qiniu, and collects the resulting URLs per start id through mHandler. Once all images have
 * reported, sendFootmark posts them with the text. Without images, it posts at once. A successful
 * post is announced with the "fillfootmarkinfo" broadcast carrying the caller's cid, and each
 * request ends with stopSelf(startId).
 */
package com.lanrovo.soccer.imageupload;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanrovo.soccer.model.QiNiu;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.net.QiniuUploader;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUpLoaderService extends Service
{
	
	/**
	 * Uploaded image URLs, keyed by the start id of the request they belong to, so that
	 * overlapping posts do not mix their pictures. Entries are cleared once the post is answered.
	 */
	private HashMap<Integer, List<String>> completeFileUrlMap = new HashMap<>();

	@Override
	public void onCreate()
	{
		Logger.d("UploadFootMarkService Created");
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		List<String> images = intent.getStringArrayListExtra("images");
		for(String img : images)
		{
			Logger.d(img);
		}
		String content = intent.getStringExtra("content");
		// cid is not sent to the server. It is returned in the success broadcast so the caller can
		// match the result to its local entry, and it defaults to 0.
		long cid = intent.getLongExtra("cid", 0);
		// A missing team_id becomes "", and sendFootmark then leaves team_id out of the post.
		String team_id = intent.getExtras().getString("team_id", "");
		getQiniuToken(images, content, cid, startId, team_id);

		// Not restarted after its process is killed: there would be no intent, and the post's
		// upload state is gone with the process.
		return START_NOT_STICKY;
	}

	
	/*
	 * 获取七牛Token
	 */
	private void getQiniuToken(final List<String> images, final String content, final long cid, final int startId, final String team_id)
	{
		// With no images, there is nothing to upload and no token is fetched.
		if(images.size() > 0)
		{
			BaseNetInterface.getQiniuToken(ImageUpLoaderService.this, new CustomJsonHttpResponseHandler(ImageUpLoaderService.this)
			{
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response)
				{
					super.onSuccess(statusCode, headers, response);
					Logger.json(response.toString());
					try
					{
						if(response.getInt("code") != 0)
						{
							Logger.d("获取七牛Token失败");
							// On a token error, the images are not uploaded and the post is not
							// sent.
							stopSelf(startId);
						}
						else
						{
							QiNiu qiNiu = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), QiNiu.class);
							for(String img : images)
							{
								Logger.d(img);
							}
							upLoadQiniuFile(images, qiNiu.getDetails().getToken(), qiNiu.getDetails().getDomain(), content, cid, startId, team_id);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, String responseString, Throwable throwable)
				{
					stopSelf(startId);
				}
			});
		}
		else
		{
			sendFootmark(content, cid, startId, team_id);
		}
	}
	
	/**
	 * 七牛Handler
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the thread that created the service, so every upload result is added to the
			// map from that one thread, in whatever order the uploads finish.
			if(msg.what == 100)
			{
				Logger.d(msg.arg1+"");
				String url = (String) msg.obj;
				final int startid = msg.getData().getInt("startid");
				if(completeFileUrlMap.get(startid) == null)
				{
					completeFileUrlMap.put(startid, new ArrayList<String>());
				}
				completeFileUrlMap.get(startid).add(url);
				Logger.d(completeFileUrlMap.get(startid).size() + "  completeFileUrl " + msg.arg2);
				// arg2 carries the total image count. With 3 images, the third message to arrive
				// makes the list size 3, which equals arg2, and the post is sent. Earlier messages
				// only add their URL.
				if(completeFileUrlMap.get(startid).size() == msg.arg2)  //最后一张上传
				{
					sendFootmark(msg.getData().getString("content"), msg.getData().getLong("cid"), msg.getData().getInt("startid"), msg.getData().getString("team_id", ""));
				}
			}
		}
	};
	
	/*
	 * 上传7牛
	 */
	private void upLoadQiniuFile(final List<String> imagePaths, String token, final String domain, final String content, final long cid, final int startId, final String team_id)
	{
		for(String img : imagePaths)
		{
			Logger.d(img);
		}
		int size = imagePaths.size();
		for(int i = 0; i < size; i++)
		{
			String path = imagePaths.get(i);
			Logger.d(path.substring(7, path.length()));
			final int finalI = i;
			// The first seven characters of each entry are dropped before upload, so each entry
			// must carry a seven-character prefix ahead of the local file path.
			QiniuUploader.upLoadFile(path.substring(7, path.length()), token, new UpCompletionHandler()
			{
				
				@Override
				public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject)
				{
					try
					{
						Logger.d(key == null ? "Key is null" : key);
						Logger.d(jsonObject == null ? "jsonObject is null" : jsonObject.toString());
						Logger.d(responseInfo == null ? "responseInfo is null" : responseInfo.toString());
						Message msg = mHandler.obtainMessage();
						msg.what = 100;
						msg.arg2 = imagePaths.size();
						// arg1 is the image's index, which is only logged.
						msg.arg1 = finalI;
						// The public URL is the returned domain joined with the key Qiniu reports
						// for the stored file. A failed upload reports no key and counts with a null
						// URL, so that the post is still sent with the other images.
						msg.obj = jsonObject == null ? null : "http://" + domain + "/" + jsonObject.get("key");
						Bundle bundle = new Bundle();
						bundle.putString("content", content);
						bundle.putInt("startid", startId);
						bundle.putString("team_id", team_id);
						bundle.putLong("cid", cid);
						msg.setData(bundle);
						msg.sendToTarget();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}, null);
		}
	}
	
	/*
	 * 发送到服务器
	 */
	private void sendFootmark(final String content, final long cid, final int startId,  final String team_id)
	{
		
		JSONObject jsonObject = new JSONObject();
		
		JSONArray jsonArray = new JSONArray();
		// Null URLs from failed uploads are skipped, so "pictures" holds only the images that were
		// stored.
		if(completeFileUrlMap.get(startId)!=null)
		{
			for(String url : completeFileUrlMap.get(startId))
			{
				if(url != null)
				{
					jsonArray.put(url);
				}
			}
		}
		
		try
		{
			if(!team_id.isEmpty())
			{
				jsonObject.put("team_id", team_id);
			}
			jsonObject.put("text", content);
			jsonObject.put("pictures", jsonArray);
			BaseNetInterface.sendFootmark(ImageUpLoaderService.this, jsonObject, new CustomJsonHttpResponseHandler(ImageUpLoaderService.this)
			{
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response)
				{
					try
					{
						// The URL list is cleared on success and on failure, so a later request
						// cannot reuse this post's pictures.
						if(completeFileUrlMap.get(startId)!=null)
						{
							completeFileUrlMap.get(startId).clear();
						}
						Logger.json(response.toString());
						if(response.getInt("code") != 0)
						{
							Logger.d(response.getString("details"));
						}
						else
						{
							Logger.d("上传footmark成功");
							JSONObject details = response.getJSONObject("details");
							// The broadcast returns the server's id and creation value together
							// with the caller's cid.
							Intent intent = new Intent("fillfootmarkinfo");
							intent.putExtra("cid", cid);
							intent.putExtra("create", details.getString("create"));
							intent.putExtra("id", details.getString("id"));
							sendBroadcast(intent);
						}

					}
					catch (JSONException e)
					{
						Logger.d("上传footmark失败");
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}
				
				@Override
				public void onFailure(int statusCode, String responseString, Throwable throwable)
				{
					Logger.d(responseString);
					if(completeFileUrlMap.get(startId)!=null)
					{
						completeFileUrlMap.get(startId).clear();
					}
					Logger.d("上传footmark失败");
				}

				@Override
				public void onFinish()
				{
					// The post is done with, sent or not.
					stopSelf(startId);
					super.onFinish();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		Logger.d("UploadFootMarkService destroy");
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
}
