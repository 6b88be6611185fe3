/*
 * Screen for posting a picture or an outfit: the user captures or picks an image, which comes back
 * through onNewIntent and is shown as a preview. Sharing is a two-step chain on one Handler. The
 * file is uploaded first, and the data field of that reply becomes the pic URL of an add-share
 * request; for outfits this request also carries the ids of the products being worn. The progress
 * dialog spans both requests and is dismissed when the upload fails or when the second request
 * returns.
 */
package com.fenrivik.i3dspace.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.FileHttpUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享图片或套装：选图（拍照或相册），上传，再发布分享
 */
public class SharePicOrSuitActivity extends MyActivity {
	/**
	 * 1：分享图片，其他：分享套装（身上穿的衣服）
	 */
	private int picState;
	private ImageView picView;
	private View iconView;
	private String picPath;
	private ProgressDialog progressDialog;

	/**
	 * Routes network replies by message id; obj is taken to be the JSON response string.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageIdConstant.FILE_UPLOAD) {
				parseUpload((String) msg.obj);
			}
			if (msg.what == MessageIdConstant.SHARE_ADD_PIC || msg.what == MessageIdConstant.SHARE_ADD_SUIT) {
				parseShare((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pushes 12 onto the shared screen stack before super.onCreate runs.
		ActivityConstant.activityStacks.add(12);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_pic_suit);
		// A missing extra defaults to 1, the picture mode.
		picState = getIntent().getIntExtra("picState", 1);
		((TextView) findViewById(R.id.share_pic_suit_title)).setText(picState == 1 ? "分享图片" : "分享套装");
		picView = (ImageView) findViewById(R.id.share_pic_suit_pic);
		iconView = findViewById(R.id.share_icon_view);
		int[] ids = { R.id.share_pic_suit_back, R.id.share_pic_suit_share, R.id.share_pic_suit_pic, R.id.share_icon_view,
				R.id.share_icon_capture, R.id.share_icon_select, R.id.share_icon_cancel };
		for (int id : ids) {
			findViewById(id).setOnClickListener(clickListener);
		}
	}

	/**
	 * Every click first hides the capture/select icon panel; only tapping the picture reopens it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			iconView.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.share_pic_suit_back:
				ActivityUtil.activityDestroy(SharePicOrSuitActivity.this);
				break;
			case R.id.share_pic_suit_share:
				share();
				break;
			case R.id.share_pic_suit_pic:
				iconView.setVisibility(View.VISIBLE);
				break;
			case R.id.share_icon_capture:
				// 拍照，经PictureMatchingActivity回到onNewIntent(PICTURE_MATCHING_REQUEST)
				ActivityUtil.TakeImage(SharePicOrSuitActivity.this, MessageIdConstant.TAKE_PICTURE_REQUEST, 12);
				break;
			case R.id.share_icon_select:
				// 相册，经SelectPictureActivity回到onNewIntent(SELECT_PICTURE_REQUEST)
				ActivityUtil.selectPic(SharePicOrSuitActivity.this, 12);
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The onNewIntent extra tells which picker returned: for the camera code the path is under
		// picturePath, and for any other code it is read from imagePath. A null path leaves the
		// current picture unchanged.
		int code = intent.getIntExtra("onNewIntent", -1);
		String path = code == MessageIdConstant.PICTURE_MATCHING_REQUEST ? intent.getStringExtra("picturePath") : intent.getStringExtra("imagePath");
		if (path != null) {
			picPath = path;
			// The preview is decoded through readBitmapAutoSize with 480 by 480 limits, while
			// picPath keeps the full file for upload.
			picView.setImageBitmap(BitmapUtil.readBitmapAutoSize(path, 480, 480));
		}
	}

	/**
	 * 先上传图片（FILE_UPLOAD），成功后再发布分享
	 */
	private void share() {
		// Without a picture, the icon panel is opened so the user can pick one.
		if (picPath == null) {
			TipUtil.showToast(this, "请先选择图片");
			iconView.setVisibility(View.VISIBLE);
			return;
		}
		// The dialog is created once and reused across share attempts.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage("正在分享，请稍候");
		progressDialog.show();
		FileHttpUtil.upload(picPath, handler, MessageIdConstant.FILE_UPLOAD);
	}

	private void parseUpload(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// ret 0 means the upload succeeded, and data is passed on as the pic URL. Outfit mode
			// joins the productsOn keys with commas, e.g. keys 3 and 7 give "3,7" in HashMap
			// order.
			if (jsonObject.getInt("ret") == 0) {
				HashMap<String, Object> params = HttpParamsConstant.getAddShareParams(AppConstant.user.getId(),
						jsonObject.getString("data"), picState == 1 ? null : TextUtils.join(",", AppConstant.productsOn.keySet()));
				HttpUtil.postHttpResponse(params, handler, picState == 1 ? MessageIdConstant.SHARE_ADD_PIC : MessageIdConstant.SHARE_ADD_SUIT);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for a nonzero ret or unparsable JSON; the dialog is closed here because no
		// second request follows.
		progressDialog.dismiss();
		TipUtil.showToast(this, "上传图片失败");
	}

	/**
	 * 分享成功后回到MainActivity（SHARE_PIC_SUIT），刷新我的分享
	 */
	private void parseShare(String json) {
		progressDialog.dismiss();
		try {
			if (new JSONObject(json).getInt("ret") == 0) {
				TipUtil.showToast(this, "分享成功");
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("onNewIntent", MessageIdConstant.SHARE_PIC_SUIT);
				startActivity(intent);
				ActivityUtil.activityDestroy(this);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TipUtil.showToast(this, "分享失败");
	}

	@Override
	public void onBackPressed() {
		ActivityUtil.activityDestroy(this);
	}
}
