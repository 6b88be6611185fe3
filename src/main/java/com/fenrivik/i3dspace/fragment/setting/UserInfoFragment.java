/*
 * Shows the signed-in user's avatar, nickname and intro, taken from AppConstant.user, and sends
 * edited values to the server. onCreateView inflates the layout and calls init. init first runs
 * initView, which finds the widgets through initMainView and wires the avatar click to the hosting
 * SetActivity, and then runs initUserInfo, which fills the widgets. The finish button posts an
 * update request through HttpUtil with handler as the reply target, and handler shows a toast for
 * the result. A FILE_UPLOAD reply with ret 0 supplies a new avatar URL and then triggers the same
 * update request. The nick, intro and titleUrl fields hold the values to send and are shared by
 * the click listener and handler.
 */
package com.fenrivik.i3dspace.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.SetActivity;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.json.ParseResponseInfo;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.NetWorkUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends MyFragment {
	private EditText introEdiText;
	private LinearLayout backBtn;
	private Button finishBtn;
	private View photo;
	private ImageView titleImg;
	private EditText nicktext;
	/**
	 * Replies arrive as messages whose what is the id given to HttpUtil.postHttpResponse and whose
	 * obj holds the response text; the two ids are checked in separate ifs.
	 */
	private Handler handler = new Handler() {// 处理网络请求的返回结果
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageIdConstant.USER_UPDATE_INFO) {
				try {
					// Success is judged by ParseResponseInfo.responseSuccessful, and a
					// JSONException gets the same failure toast as a failed reply.
					if (ParseResponseInfo
							.responseSuccessful(msg.obj.toString()) == true) {
						TipUtil.showToast(getActivity(), "更新个人资料成功");
					} else {
						TipUtil.showToast(getActivity(), "更新个人资料失败");
					}
				} catch (JSONException e) {
					TipUtil.showToast(getActivity(), "更新个人资料失败");
					e.printStackTrace();
				}
			}

			if (msg.what == MessageIdConstant.FILE_UPLOAD) {
				try {
					// A reply such as {"ret":0,"data":...} stores data as the new avatar URL; any
					// other ret value, or text that is not valid JSON, shows the upload-failed
					// toast and sends no update.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.getInt("ret") == 0) {
						titleUrl = jsonObject.getString("data");
						// This chained request reuses handler with USER_UPDATE_INFO, so its
						// outcome is reported by the first branch; the last two parameters go out
						// as empty strings.
						HttpUtil.postHttpResponse(
								HttpParamsConstant.getUserUpDateInfoParams(
										AppConstant.user.getId(), UserInfoFragment.this.nick,
										titleUrl, UserInfoFragment.this.intro, "", ""), handler, MessageIdConstant.USER_UPDATE_INFO);
					} else {
						Toast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			}

		};
	};
	String nick = "";
	String intro = "";
	String titleUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view is the inherited field that initView, initMainView and the finish listener search
		// for widgets.
		view = inflater.inflate(R.layout.fragment_userinfo, null);
		init();
		return view;
	}

	private void init() {
		initView();
		initAction();
	}

	private void initView() {
		photo = view.findViewById(R.id.userinfo_photo);
		// The cast assumes the host activity is a SetActivity; a click asks it to show its image
		// fragment.
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SetActivity) getActivity()).addTakeImageFragment();
			}
		});

		initMainView();
	}

	private void initAction() {
		initUserInfo();
	}

	/**
	 * AppConstant.user must be non-null here, because every field is read from it without a check.
	 */
	private void initUserInfo() {
		nick = AppConstant.user.getName();
		intro = AppConstant.user.getIntro();
		titleUrl = AppConstant.user.getIconUrl();
		// titleImg, nicktext and introEdiText must already be found, so initMainView (called from
		// initView) has to run before this.
		BitmapUtil.setBitmap(titleImg, titleUrl);
		nicktext.setText(nick);
		introEdiText.setText(intro);
	}

	private void initMainView() {
		titleImg = (ImageView) view.findViewById(R.id.userinfo_titleImg);
		nicktext = (EditText) view.findViewById(R.id.userinfo_nickEditext);
		backBtn = (LinearLayout) view.findViewById(R.id.userinfo_back_btn);
		finishBtn = (Button) view.findViewById(R.id.userinfo_finish_btn);
		titleImg = (ImageView) view.findViewById(R.id.userinfo_titleImg);
		nicktext = (EditText) view.findViewById(R.id.userinfo_nickEditext);
		introEdiText = (EditText) view
				.findViewById(R.id.userinfo_declarationEdiText);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SetActivity) getActivity()).back();
			}
		});
		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no connection, only the no-network tip is shown and nothing is sent.
				if (!NetWorkUtil.hasNetWorkConnection(getActivity())) {
					ActivityUtil.noNetWorkTip(getActivity());
				} else {
					introEdiText = (EditText) view
							.findViewById(R.id.userinfo_declarationEdiText);
					// Blank text keeps the stored value: the request below sends the fields.
					String nick = nicktext.getText().toString();
					String intro = introEdiText.getText().toString();

					// Trimmed text is only a test: "  Amy " is stored untrimmed, while "   " trims
					// to "" and keeps the old nick.
					if (nick != null && !nick.trim().equals("")) {
						UserInfoFragment.this.nick = nick;
					}
					if (intro != null && !intro.trim().equals("")) {
						UserInfoFragment.this.intro = intro;
					}
					// The update is posted from this listener only while headPath is null.
					if (headPath == null) {
						HttpUtil.postHttpResponse(
								HttpParamsConstant.getUserUpDateInfoParams(
										AppConstant.user.getId(), UserInfoFragment.this.nick,
										titleUrl, UserInfoFragment.this.intro, "", ""), handler, MessageIdConstant.USER_UPDATE_INFO);
					}
				}
			}

		});
	}

	String headPath = null;
}
