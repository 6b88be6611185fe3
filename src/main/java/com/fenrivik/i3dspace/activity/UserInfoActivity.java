/*
 * Edits the logged-in user's nickname, intro and avatar. onCreate fills the form from
 * AppConstant.user and wires an overlay that sends the user to PictureMatchingActivity to capture
 * or pick a photo. The chosen picture comes back through onNewIntent, which saves a small JPEG
 * copy and records its path in headPath. On finish, a recorded avatar is uploaded first and its
 * returned URL is then sent with the profile update; without one, the update is sent at once. Both
 * replies arrive in handler, and the update reply writes the new values into AppConstant.user and
 * closes the screen.
 */
package com.fenrivik.i3dspace.activity;

import android.app.ProgressDialog;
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
import android.widget.Toast;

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

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends MyActivity {

	private View photo;
	private ImageView titleImg;
	private EditText nicktext;
	private LinearLayout backBtn;
	private Button finishBtn;
	private EditText introEdiText;
	
	private View iconView;
	private Button iconCancel;
	private Button iconCapture;
	private Button iconSelect;
	
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityConstant.activityStacks.add(Integer.valueOf(15));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		
		photo = findViewById(R.id.userinfo_photo);
		// The listener reads iconView only when clicked, after onCreate has assigned it below, so
		// wiring it first works.
		photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iconView.setVisibility(View.VISIBLE);
			}
		});
		
		// Runs before initUserInfo and the titleImg listener below, because both use the views it
		// finds.
		initMainView();
		
		initUserInfo();
		
		iconView = findViewById(R.id.user_info_icon_view);
		iconView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iconView.setVisibility(View.GONE);
			}
		});
		
		iconCancel = (Button) findViewById(R.id.user_info_icon_cancel);
		iconCapture = (Button) findViewById(R.id.user_info_icon_capture);
		iconSelect = (Button) findViewById(R.id.user_info_icon_select);
		
		iconCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iconView.setVisibility(View.GONE);
			}
		});
		iconCapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iconView.setVisibility(View.GONE);
				Intent intent = new Intent(UserInfoActivity.this, PictureMatchingActivity.class);
				intent.putExtra("requestCode", MessageIdConstant.TAKE_PICTURE_REQUEST);
				intent.putExtra("activityCode", 15);
				// Since startActivity is used, a picked picture is handled in onNewIntent rather
				// than in onActivityResult.
				startActivity(intent);
			}
		});
		iconSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iconView.setVisibility(View.GONE);
				Intent intent = new Intent(UserInfoActivity.this, PictureMatchingActivity.class);
				intent.putExtra("requestCode", MessageIdConstant.SELECT_PICTURE_REQUEST);
				intent.putExtra("activityCode", 15);
				startActivity(intent);
			}
		});
		
		titleImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iconView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	private void initMainView(){
		titleImg = (ImageView) findViewById(R.id.userinfo_titleImg);
		nicktext = (EditText) findViewById(R.id.userinfo_nickEditext);
		backBtn = (LinearLayout) findViewById(R.id.userinfo_back_btn);
		finishBtn = (Button) findViewById(R.id.userinfo_finish_btn);
		titleImg = (ImageView) findViewById(R.id.userinfo_titleImg);
		nicktext = (EditText) findViewById(R.id.userinfo_nickEditext);
		introEdiText = (EditText)findViewById(R.id.userinfo_declarationEdiText);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtil.activityDestroy(UserInfoActivity.this);
			}
		});
		//上传个人信息
		finishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!NetWorkUtil.hasNetWorkConnection(getApplicationContext())){
					ActivityUtil.noNetWorkTip(getApplicationContext());
				}else{
					introEdiText = (EditText) findViewById(R.id.userinfo_declarationEdiText);
					String nick = nicktext.getText().toString();
					String intro = introEdiText.getText().toString();
					
					// Blank input keeps the values loaded by initUserInfo. A nickname of only
					// spaces leaves nick unchanged, while any other text replaces it before
					// sending.
					if(nick != null && !nick.trim().equals("")){
						UserInfoActivity.this.nick = nick;
					}
					if(intro != null && !intro.trim().equals("")){
						UserInfoActivity.this.intro = intro;
					}
					
					// With a new avatar, the update waits for the FILE_UPLOAD reply, which
					// supplies the new titleUrl. Without one, the current titleUrl is sent
					// unchanged.
					if(headPath!=null){
						FileHttpUtil.upload(headPath, handler, MessageIdConstant.FILE_UPLOAD);
						showProgressDialog("正在上传图片，请稍候");
					}else{
						HttpUtil.postHttpResponse(HttpParamsConstant.getUserUpDateInfoParams(AppConstant.user.getId(),
								UserInfoActivity.this.nick, titleUrl, UserInfoActivity.this.intro, "", ""), handler, MessageIdConstant.USER_UPDATE_INFO);
					}
				}
			}
		});
	}
	/**
	 * Reuses one dialog for both the upload and the update messages, so a later call only changes
	 * its text.
	 */
	private void showProgressDialog(String message){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	/**
	 * Stores the sent values in AppConstant.user only when "ret" is "0"; getString also turns a
	 * numeric 0 into "0". A reply that is not JSON is shown as a toast exactly as received.
	 */
	protected void parseUpdateUserInfoResponse(String result){
		try {
			JSONObject userInfoJson = new JSONObject(result.trim());
			String ret = userInfoJson.getString("ret");
			if(ret.equals("0")){
				Toast.makeText(getApplicationContext(), "用户信息更新成功", Toast.LENGTH_SHORT).show();
				AppConstant.user.setIconUrl(titleUrl);
				AppConstant.user.setIntro(intro);
				AppConstant.user.setName(nick);
			}else{
				Toast.makeText(getApplicationContext(), "用户信息更新失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MessageIdConstant.USER_UPDATE_INFO){
				parseUpdateUserInfoResponse((String) msg.obj);
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				// Closes the screen after any update reply, whether it succeeded or not.
				ActivityUtil.activityDestroy(UserInfoActivity.this);
			}
			if(msg.what == MessageIdConstant.FILE_UPLOAD){
				try {
					JSONObject jsonObject = new JSONObject((String)msg.obj);
					// A successful upload leads straight into the profile update with the returned
					// URL. The dialog stays up with new text until the update reply dismisses it.
					if(jsonObject.getInt("ret")==0){
						titleUrl = jsonObject.getString("data");
						HttpUtil.postHttpResponse(HttpParamsConstant.getUserUpDateInfoParams(AppConstant.user.getId(),
								nick, titleUrl, intro, "", ""), handler, MessageIdConstant.USER_UPDATE_INFO);
						showProgressDialog("正在更新资料，请稍候");
					}else{
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Values sent with the update. initUserInfo fills them from AppConstant.user, and on finish
	 * they are replaced only by non-blank input.
	 */
	String nick = "";
	String intro = "";
	String titleUrl = "";
	
	private void initUserInfo(){
		nick = AppConstant.user.getName();
		intro = AppConstant.user.getIntro();
		titleUrl = AppConstant.user.getIconUrl();
		// The avatar is requested at 122 by 122 with a corner radius of 61, half that size.
		BitmapUtil.setBitmapCorner(titleImg, 
				StringUtil.parseImageUrl(titleUrl, 122, 122), 61);
		nicktext.setText(nick);
		introEdiText.setText(intro);
	}
	
	@Override
	public void onBackPressed() {
		ActivityUtil.activityDestroy(this);
	}
	
	
	/**
	 * Path of the latest saved avatar file. Null means no new avatar, so finish skips the upload.
	 */
	private String headPath;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents marked with PICTURE_MATCHING_REQUEST that carry a "picturePath" change the
		// avatar; other new intents are ignored.
		if(intent.getIntExtra("onNewIntent", -1)==MessageIdConstant.PICTURE_MATCHING_REQUEST){
			String picturePath = intent.getStringExtra("picturePath");
			if(picturePath!=null){
				Bitmap bitmap = BitmapUtil.readBitmapAutoSize(picturePath, 480, 480);
				int degree = BitmapUtil.readPictureDegree(picturePath);
				bitmap = BitmapUtil.rotatingImageView(degree, bitmap);
				// Scales to a fixed 100 by 100, so a non-square picture is stretched; the radius
				// of 50 below is half that size.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,100,100, true);
				bitmap.recycle();
				titleImg.setImageBitmap(BitmapUtil.toRoundCorner(thumbBmp, 50));
				
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd+HH-mm-ss");
				// The file name comes from the current time to the second, so two pictures saved
				// within the same second share one file.
				String headName = df.format(new Date());
				
				FileOutputStream fout;
				try {
					picturePath = FileUtil.getPicturesDir("visualize")+headName+".jpg";
					fout = new FileOutputStream(picturePath);
					thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					fout.close();
					// Only a written file is uploaded by the next save.
					headPath = picturePath;
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
