/*
 * Collects a talent application (QQ number, email, phone and declaration) plus an optional new
 * round avatar, then submits it. The avatar is picked through PictureMatchingActivity, which
 * returns here via onNewIntent; the thumbnail is saved to a file whose path goes into headPath.
 * Pressing finish validates the fields in order. If headPath is set, it starts a chain driven by
 * one Handler: upload the file, update the profile with the returned URL, then send the
 * application. Without a photo it sends the application directly. Fields written by the click and
 * by the handler steps carry data between those steps.
 */
package com.fenrivik.i3dspace.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.FileHttpUtil;
import com.fenrivik.i3dspace.util.FileUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.NetWorkUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DarenApplyActivity extends MyActivity {

	private LinearLayout backBtn;// 返回按钮
	private Button  finishBtn;//完成按钮
	private EditText qqEditText;//QQ号码
	private EditText emailText;//邮箱
	private EditText phoneText;//电话号码
	private EditText declarationText;//达人宣言
	
	/**
	 * Snapshots of the four inputs taken on finish; the handler reuses them when the upload chain
	 * finally sends the application, so later edits don't change what is sent.
	 */
	String qqNumber;
	String email;
	String phoneNum;
	String declaration;

	
	private ImageView  iconView;
	private Button iconCancel;//取消
	private Button iconCapture;//照相
	private Button iconSelect;//从相册中选择
	private View photo;
	private View photoView ;
	/**
	 * Path of the saved thumbnail; null until a picture comes back, and whether it is set decides
	 * if finish uploads first.
	 */
	private String headPath;
	/**
	 * Starts as the user's current icon URL and is replaced by the URL the upload returns, which
	 * is then written to the profile and to AppConstant.user.
	 */
	private String titleUrl;
	private ProgressDialog progressDialog; // 放一个spinner

	/**
	 * nick and intro are overwritten from AppConstant.user in initMainView and resent unchanged
	 * with the profile update, so only the icon changes there.
	 */
	String nick = "";
	String intro = "";
	String sex = "female";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Code 4 is also sent as "activityCode" to the picture screen and as "onNewIntent" to
		// MainActivity on success.
		ActivityConstant.activityStacks.add(4);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daren_apply_view);
		initMainView();
		photo = findViewById(R.id.daren_apply_photo);
		photoView = findViewById(R.id.daren_apply_icon_view);
		iconCancel = (Button) findViewById(R.id.daren_apply_icon_cancel);
		iconCapture = (Button) findViewById(R.id.daren_apply_icon_capture);
		iconSelect = (Button) findViewById(R.id.daren_apply_icon_select);

		iconCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoView.setVisibility(View.GONE);
			}
		});

		iconCapture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both capture and select hide the chooser and start PictureMatchingActivity with
				// a request code; the picture comes back through onNewIntent, not
				// onActivityResult.
				photoView.setVisibility(View.GONE);
				Intent intent = new Intent(DarenApplyActivity.this,
						PictureMatchingActivity.class);
				intent.putExtra("requestCode",
						MessageIdConstant.TAKE_PICTURE_REQUEST);
				intent.putExtra("activityCode", 4);
				startActivity(intent);
			}
		});

		iconSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoView.setVisibility(View.GONE);
				// Select first asks for a full frontal face photo; only the OK button opens the
				// picker, and cancel just closes the dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						DarenApplyActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("请选择一张有完整正面人脸的照片");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Intent intent = new Intent(
										DarenApplyActivity.this,
										PictureMatchingActivity.class);
								intent.putExtra("requestCode",
										MessageIdConstant.SELECT_PICTURE_REQUEST);
								intent.putExtra("activityCode",
										4);
								startActivity(intent);
							}
						});

				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				dialog.show();
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Expects a signed-in AppConstant.user, whose icon, name and intro it reads; the current icon
	 * is shown before any new photo is picked.
	 */
	private void initMainView() {
		backBtn = (LinearLayout) findViewById(R.id.guruApply_back_btn);
		
		finishBtn= (Button) findViewById(R.id.guryApply_finish_btn);
		
		qqEditText=(EditText) findViewById(R.id.guruApply_qqEditText);
		emailText=(EditText) findViewById(R.id.guruApply_EmailEditText);
		phoneText=(EditText) findViewById(R.id.guruApply_phoneEditText);
		
		iconView= (ImageView) findViewById(R.id.daren_apply_iocn);
		 titleUrl =AppConstant.user.getIconUrl();
		nick = AppConstant.user.getName();
		intro = AppConstant.user.getIntro();
		BitmapUtil.setBitmapCorner(iconView, StringUtil.parseImageUrl(titleUrl, 122, 122), 61);

		declarationText = (EditText) findViewById(R.id.guruApply_declarationEdiText);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.hasNetWorkConnection(getApplicationContext())) {// 如果没有网络，则提示用户设置网格
					ActivityUtil
							.noNetWorkTip(DarenApplyActivity.this.getApplicationContext());
				} else {
					qqNumber=qqEditText.getText().toString();
					email=emailText.getText().toString();
					phoneNum=phoneText.getText().toString();
					declaration=declarationText.getText().toString();
					// Checks run in the order QQ, email, phone, declaration and stop at the first
					// problem. An empty field shows a toast and its else branch is skipped; a bad
					// format shows a toast and returns. For example, a valid QQ with a blank email
					// shows the email toast and sends nothing. The checks use trimmed text, but
					// the untrimmed strings are what gets sent.
					if(qqNumber==null||qqNumber.trim().equals("")){
						TipUtil.showToast(getApplicationContext(), "您没有输入QQ号，请输入您的QQ号！");
					}else{
						if(!StringUtil.isQQNum(qqNumber.trim())){
							TipUtil.showToast(getApplicationContext(), "您输入的QQ号码的格式不正确，请输入正确的QQ号码！");
							return;
						}
						if(email==null||email.trim().equals("")){
							TipUtil.showToast(getApplicationContext(), "您没有输入Email，请输入您的Email地址！");
						}else{
							if(!StringUtil.isEmail(email.trim())){
								TipUtil.showToast(getApplicationContext(), "您输入的邮箱的格式不正确，请输入正确的邮箱地址！");
								return;
							}
							if(phoneNum==null||phoneNum.trim().equals("")){
								TipUtil.showToast(getApplicationContext(), "您没有输入手机号码，请输入您的手机号码！");
							}else{
								if(!StringUtil.isPhone(phoneNum.trim())){
									TipUtil.showToast(getApplicationContext(), "您输入的手机号码的格式不正确，请输入正确的手机号码！");
									return;
								}
								if(declaration==null||declaration.trim().equals("")){
									TipUtil.showToast(getApplicationContext(), "您没有输入达人宣言，请输入您的达人宣言");
								}else{
									// With a new photo the application waits for the upload and
									// the profile update; the dialog opened right after the upload
									// starts stays up across both steps.
									if (headPath != null) {
										// 更新个人资料
										FileHttpUtil.upload(
												headPath, handler,
												MessageIdConstant.FILE_UPLOAD);
										showProgressDialog("正在上传图片，请稍候");
										
									}else{
									// 达人申请请求
										HttpUtil.postHttpResponse(
												HttpParamsConstant.getDarenAppyParams(AppConstant.user.getId(), declaration, qqNumber, email, phoneNum), 
												handler, MessageIdConstant.DAREN_APPY);
									}
								}
							}
						}
					}
				}
			}
		});
		
		
	}
	// 显示一个loading
	private void showProgressDialog(String msg) { // 显示一个loading
		// One dialog is created lazily and reused. A second call while it is showing just swaps
		// the message, which is how the upload step hands over to the profile step. It can't be
		// dismissed by touching outside.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	private void parseUpdateUserInfoResponse(String str) {
		try {
			// The reply is trimmed before parsing, and ret is compared as the string "0" here
			// rather than as an int.
			JSONObject jsonObject = new JSONObject(str.trim());
			String ret = jsonObject.getString("ret");
			if (ret.equals("0")) {
			
					// Keeps the in-memory user's icon in step with the profile just saved, before
					// the application is sent.
					AppConstant.user.setIconUrl(titleUrl);
			
				//更新成功
				// 添加达人申请请求
				HttpUtil.postHttpResponse(
						HttpParamsConstant.getDarenAppyParams(AppConstant.user.getId(), declaration, qqNumber, email, phoneNum), 
						handler, MessageIdConstant.DAREN_APPY);
			} else {
				// On failure the chain stops here and the application is not sent; the handler
				// still dismisses the dialog after this returns.
				TipUtil.showToast(DarenApplyActivity.this
						.getApplicationContext(), "更新个人信息失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseGuruApply(String str){
		try {
			JSONObject jsonObject = new JSONObject(str.trim());
			String ret = jsonObject.getString("ret");
			if (ret.equals("0")) {
				
				TipUtil.showToast(DarenApplyActivity.this
						.getApplicationContext(), "已申请，请等待后台审核");
				//返回到main
				Intent intent =new Intent(DarenApplyActivity.this,MainActivity.class);
				// On success MainActivity is started with code 4, and this screen is then
				// destroyed through back().
				intent.putExtra("onNewIntent", 4);
				startActivity(intent);
				back();
				
			} else {
				TipUtil.showToast(DarenApplyActivity.this
						.getApplicationContext(), "申请失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Dispatches the replies of the submit chain by msg.what; the upload reply is parsed inline,
	 * and the other two go to the parse methods.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageIdConstant.DAREN_APPY) {
				parseGuruApply((String) msg.obj);
			}

			if (msg.what == MessageIdConstant.FILE_UPLOAD) {
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int ret = jsonObject.getInt("ret");
					if (ret == 0) {
						// data holds the uploaded file's URL; the profile update sends it with the
						// unchanged nick and intro and empty strings for the last two fields.
						titleUrl = jsonObject
								.getString("data");
						// 更新资料信息
						
						HttpUtil.updateUserInfo(AppConstant.user.getId(), nick,
								titleUrl, intro, "", "", handler);
						
						// Reuses the open dialog with a new message; the USER_UPDATE_INFO branch
						// dismisses it.
						showProgressDialog("正在更新资料，请稍候");
					} else {
						// A non-zero ret here, or an unparsable reply in the catch below, closes
						// the dialog and ends the chain with the same toast.
						progressDialog.dismiss();
						TipUtil.showToast(DarenApplyActivity.this
								.getApplicationContext(), "上传图片失败");
					}
				} catch (JSONException e) {
					progressDialog.dismiss();
					TipUtil.showToast(DarenApplyActivity.this
							.getApplicationContext(), "上传图片失败");
					e.printStackTrace();
				}

			}

			if (msg.what == MessageIdConstant.USER_UPDATE_INFO) {
				parseUpdateUserInfoResponse((String) msg.obj);
				// Dismissed after parsing whatever the result; on success the application request
				// has already been sent and runs without a dialog.
				progressDialog.dismiss();
			}
		}

	};

	
	@Override
	public void onBackPressed() {
		back();
	}
	private void back(){
		ActivityUtil.activityDestroy(DarenApplyActivity.this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only a return flagged with PICTURE_MATCHING_REQUEST and carrying a path changes the
		// avatar; other new intents are ignored.
		if (intent
				.getIntExtra("onNewIntent", -1) == MessageIdConstant.PICTURE_MATCHING_REQUEST) {
			String picturePath = intent.getStringExtra("picturePath");
			if (picturePath != null) {
				// The picture is read within 480x480 bounds, rotated by the degree read from the
				// file, then scaled to a 100x100 thumbnail; the larger bitmap is recycled once the
				// thumbnail exists.
				Bitmap bitmap = BitmapUtil.readBitmapAutoSize(
						picturePath, 480, 480);
				int degree = BitmapUtil
						.readPictureDegree(picturePath);
				bitmap = BitmapUtil.rotatingImageView(degree,
						bitmap);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,
						100, 100, true);
				bitmap.recycle();
				// Shown with corner radius 50, half of the 100-pixel side.
				iconView.setImageBitmap(BitmapUtil.toRoundCorner(
						thumbBmp, 50));

				// The thumbnail, not the original, is written as a JPEG at quality 100 under a
				// name built from the current time to the second. Picks in different seconds get
				// separate files in the "visualize" pictures folder, but two in the same second
				// share one name.
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd+HH-mm-ss");
				String date = df.format(new Date());
				try {
					picturePath = FileUtil.getPicturesDir("visualize")
							+ date + ".jpg";
					FileOutputStream fout = new FileOutputStream(picturePath);
					thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// From here on, finish takes the upload path instead of applying directly.
				headPath = picturePath;
			}
		}
	}
}
