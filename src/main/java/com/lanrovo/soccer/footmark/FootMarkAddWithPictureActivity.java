/*
 * Lets the user compose a footmark post from text, up to nine pictures and an optional team, then
 * hands it to ImageUpLoaderService for upload. Pictures start from the "imagepath" extra and grow
 * through the camera callback or the gallery picker. Gallery picks are compressed by
 * ImageCompressionAsyncTask and come back through the handler. The handler also records per-image
 * upload URLs and progress. onCreate must run findView, initView and addListener in that order,
 * because initDialog builds the list that addListener wires up, and getSimpleTeam fills the team
 * spinner from the server.
 */
package com.lanrovo.soccer.footmark;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.NoScrollGridView;
import com.lanrovo.soccer.footmark.adapter.ImageAdapter;
import com.lanrovo.soccer.imageupload.ImageUpLoaderService;
import com.lanrovo.soccer.model.QiNiu;
import com.lanrovo.soccer.model.SimpleTeamEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.photo.PhotoViewPagerActvity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImageCompressionAsyncTask;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FootMarkAddWithPictureActivity extends BaseFragmentActivity {

	/**
	 * Shared with imageAdapter and passed to the viewer and the upload service. It is mutated in
	 * place, then the adapter is re-pointed at it and refreshed.
	 */
	private ArrayList<String> imagePaths;
	private ImageAdapter imageAdapter;
	private TextView mTvTitle, mTvBack, mTvAction;
	private NoScrollGridView gridView;
	private EditText mEdtContent;

	private Spinner mSpinner;
	private ListView dialogListView;
	private NiftyDialogBuilder niftyDialogBuilder;
	/**
	 * Request code for the photo viewer, whose result may carry a shortened list after deletions.
	 */
	private final int VIEWIMAGE = 11;
	private final int REQUEST_IMAGE = 10;
	private DialogFragment finishDialogFragment;
	private QiNiu qiNiu;
	private boolean isCancle = false;
	/**
	 * Collects uploaded file URLs from handler message 100. It is cleared on submit and whenever
	 * the picture set changes, so stale URLs never mix with a new set.
	 */
	private List<String> completeFileUrl = new ArrayList<String>();
	private SimpleTeamEntity simpleTeamEntity;
	private ArrayAdapter<String> arrayAdapter;
	private List<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.footmark_add_with_picture_layout);
		imagePaths = getIntent().getStringArrayListExtra("imagepath");
		findView();
		// initView must precede addListener: initDialog creates dialogListView, and addListener
		// would otherwise set a listener on null.
		initView();
		addListener();
		getSimpleTeam();
	}

	private void findView() {
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvBack = (TextView) findViewById(R.id.back);
		mTvAction = (TextView) findViewById(R.id.action);
		gridView = (NoScrollGridView) findViewById(R.id.grid);
		mEdtContent = (EditText) findViewById(R.id.content);
		mSpinner = (Spinner) findViewById(R.id.spinner_label);
	}

	private void initView() {
		imageAdapter = new ImageAdapter(FootMarkAddWithPictureActivity.this, imagePaths);
		gridView.setAdapter(imageAdapter);
		initDialog();
	}

	@Override
	public void finish() {
		isCancle = true;
		super.finish();
	}

	private void addListener() {
		mTvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back asks for confirmation first; only the dialog's positive action finishes the
				// screen.
				finishDialogFragment.show(getSupportFragmentManager(), null);
			}
		});

		mTvAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mEdtContent.getText().toString().trim();
				completeFileUrl.clear();

				// The grid's last cell is the add tile, so a count of 1 means no pictures. Empty
				// text plus only the add tile, for example, shows the toast instead of posting.
				if ((content.isEmpty() && imageAdapter.getCount() == 1)) {
					CustomToast.showToast(FootMarkAddWithPictureActivity.this, "请添加图片或填写文本");
				} else {
					Intent intent = new Intent(FootMarkAddWithPictureActivity.this, ImageUpLoaderService.class);
					intent.putStringArrayListExtra("images", imagePaths);
					intent.putExtra("content", mEdtContent.getText().toString().trim());
					// The current time in milliseconds serves as the post's cid.
					intent.putExtra("cid", System.currentTimeMillis());

					// Spinner position 0 is the "---------" placeholder added when teams load, so
					// it maps to an empty team id, as does a spinner without teams (-1). Other
					// positions are shifted by one to index the team details list.
					intent.putExtra("team_id",
							mSpinner.getSelectedItemPosition() <= 0 ? ""
									: simpleTeamEntity.getDetails().get(mSpinner.getSelectedItemPosition() - 1).getId()
											+ "");

					startService(intent);
					// The result reuses the service intent, so the caller receives the same extras
					// the upload was started with.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every cell but the last is a picture and opens the viewer with deletion enabled.
				// The last cell is the add tile and opens the source dialog.
				if (position != imageAdapter.getCount() - 1) {
					Intent intent = new Intent(FootMarkAddWithPictureActivity.this, PhotoViewPagerActvity.class);
					intent.putExtra("position", position);
					intent.putExtra("images", imagePaths);
					intent.putExtra("candelete", true);
					startActivityForResult(intent, VIEWIMAGE);
				} else {
					niftyDialogBuilder.show();
				}
			}
		});

		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed first, so choice 2 (cancel) needs no further action.
				niftyDialogBuilder.dismiss();
				switch (position) {
				case 0:
					doCamera();
					break;
				case 1:
					// The count includes the add tile, so 10 minus the count gives the slots left
					// under nine. With 4 pictures the count is 5, so max is 5; with 9 pictures max
					// is 0, which triggers the limit toast.
					doImageGallery(10 - imageAdapter.getCount());
					break;

				case 2:
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through the same confirmation as the back text.
		finishDialogFragment.show(getSupportFragmentManager(), null);
	}

	private void initDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_layout, null);
		dialogListView = (ListView) view.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "拍照", "从相册中选择", "取消" });
		dialogListView.setAdapter(adapter);

		niftyDialogBuilder = NiftyDialogBuilder.getInstance(this);
		niftyDialogBuilder.withTitle(null).withTitleColor("#FFFFFF").withDividerColor("#11000000").withMessage(null)
				.withMessageColor("#FFFFFFFF").withIcon(null).isCancelableOnTouchOutside(true).withDuration(700)
				.withEffect(Effectstype.Fadein).setCustomView(view, this);

		SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// Finishing before calling super lets the base class still dismiss the fragment
				// for this click.
				finish();
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};
		builder.title("确定放弃此次编辑?").positiveAction("确定").negativeAction("取消");

		finishDialogFragment = DialogFragment.newInstance(builder);
	}

	private void doImageGallery(int max) {
		// A max of zero or less means nine pictures are already present.
		if (max <= 0) {
			CustomToast.showToast(FootMarkAddWithPictureActivity.this, "最多只能添加9张图片");
		} else {
			Intent intent = new Intent(FootMarkAddWithPictureActivity.this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", false);
			intent.putExtra("max_select_count", max);
			// Passed to the selector as its count mode together with max_select_count.
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, REQUEST_IMAGE);
		}
	}

	@Override
	public void onReturnImageUri(String imageUri) {
		super.onReturnImageUri(imageUri);
		// Camera results are appended as given, without the compression step that gallery picks go
		// through.
		imagePaths.add(imageUri);
		imageAdapter.setImagePaths(imagePaths);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE:
				List<String> path = data.getStringArrayListExtra("select_result");
				ArrayList<String> iPath = new ArrayList<String>();
				for (String str : path) {
					Logger.d(str);
					iPath.add("file://" + str);
				}
				// The progress indicator stays up until the handler receives COMPRESS_DONE.
				showProgress();
				new ImageCompressionAsyncTask(this, handler).execute(iPath);
				break;
			case VIEWIMAGE:
				ArrayList<String> images = data.getStringArrayListExtra("imagepath");
				// A deletion in the viewer is detected only by a size change, so an unchanged size
				// keeps the current list and URLs.
				if (images.size() != imagePaths.size()) {
					imagePaths.clear();

					imagePaths.addAll(images);
					imageAdapter.setImagePaths(imagePaths);
					imageAdapter.notifyDataSetChanged();
					completeFileUrl.clear();
				}
				break;
			}
		}

	}

	/**
	 * Runs on the thread that created the activity, so it may touch the adapter and views
	 * directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// compressed images are ready
			if (msg.what == ImageCompressionAsyncTask.COMPRESS_DONE) {
				hideProgress();
				// The compression task delivers compressed images as Uri objects; they are
				// converted to strings to match the other entries in imagePaths.
				ArrayList<Uri> images = (ArrayList<Uri>) msg.obj;
				ArrayList<String> uris = new ArrayList<String>();
				for (Uri uri : images) {
					uris.add(uri.toString());
				}
				imagePaths.addAll(uris);
				imageAdapter.setImagePaths(imagePaths);
				imageAdapter.notifyDataSetChanged();
				completeFileUrl.clear();
			}
			// one image upload finished
			if (msg.what == 100) {
				Logger.t("TimZZ").d(msg.arg1 + "");
				String url = (String) msg.obj;
				completeFileUrl.add(url);

				Logger.t("TimZZ").d(completeFileUrl.size() + "  completeFileUrl " + imagePaths.size());
				if (completeFileUrl.size() == imagePaths.size()) {
				}
			}
			// upload progress of one image
			if (msg.what == 1000) {
				Double percent = msg.getData().getDouble("percent");
				// arg1 is the picture's index in the adapter's progress list, and the percent
				// replaces that slot before the grid redraws.
				imageAdapter.getProgresses().set(msg.arg1, percent);
				imageAdapter.notifyDataSetChanged();
			}
		}
	};

	private void getSimpleTeam() {
		RequestParams params = new RequestParams();
		// The same key is added three times, so the request carries all three role values.
		params.add("role", "8");
		params.add("role", "9");
		params.add("role", "0");
		Logger.d(params.toString());
		BaseNetInterface.getSimpleTeam(this, params, new CustomJsonHttpResponseHandler(this) {
			@Override
			public void onStart() {
				// The progress indicator spans the whole request, and onFinish hides it whether
				// the call succeeds or fails.
				showProgress();
				super.onStart();
			}

			@Override
			public void onFinish() {
				hideProgress();
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Logger.json(response.toString());
				try {
					// Only a response code of 0 fills the spinner. Any other code leaves it unset,
					// so the post goes out with an empty team_id.
					if (response.getInt("code") == 0) {
						// The whole response is re-parsed with fastjson into the entity whose
						// details back the spinner positions.
						simpleTeamEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
								SimpleTeamEntity.class);
						// An absent team list counts as an empty one, so only the placeholder is offered.
						if (simpleTeamEntity.getDetails() == null) {
							simpleTeamEntity.setDetails(new ArrayList<SimpleTeamEntity.DetailsEntity>());
						}
						mSpinner.setVisibility(View.VISIBLE);
						items = new ArrayList<String>();
						// Position 0 is the placeholder, which shifts each team name to its
						// details index plus one.
						items.add("---------");
						for (SimpleTeamEntity.DetailsEntity entity : simpleTeamEntity.getDetails()) {
							items.add(entity.getName());
						}
						arrayAdapter = new ArrayAdapter<String>(FootMarkAddWithPictureActivity.this,
								R.layout.row_spinner_layout, items);
						arrayAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown_layout);
						mSpinner.setAdapter(arrayAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				// A failed load leaves the spinner without teams, and posting still works with an
				// empty team.
				CustomToast.showToast(FootMarkAddWithPictureActivity.this, "加载球队失败,请检查网络连接");
				super.onFailure(statusCode, responseString, throwable);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancels requests tied to this context, so their callbacks do not update a destroyed
		// screen.
		BaseNetInterface.cancelRequest(this);
		super.onDestroy();
	}
}
