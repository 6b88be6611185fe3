/*
 * Shows a password reset screen that checks the typed email and posts a reset request whose reply
 * comes back on this fragment's handler. init wires three clicks: back, a tap on the background to
 * hide the keyboard, and finish. Finish validates the email and calls HttpUtil.postHttpResponse
 * with the handler and USER_CHANGE_PWD_EMAIL. The handler sends that id to
 * parseGetChangePwdEmailResponse, which on success opens the mail app if one is installed and then
 * goes back.
 */
package com.fenrivik.i3dspace.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.LoginActivity;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends MyFragment{
	private LinearLayout backBtn;
	private Button finishBtn;
	private EditText emailText;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_retrievepassword, null);
		init();
		return view;
	}
	private void init(){
		backBtn=(LinearLayout)view.findViewById(R.id.retrieve_password_back_btn);
		// Back is routed through the host, so the fragment must sit inside LoginActivity or the
		// cast throws.
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((LoginActivity) getActivity()).back();
			}
		});
		
		//加入点击回收键盘功能
		View ll=view.findViewById(R.id.resetpass_view);
		ll.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						((LoginActivity) getActivity()).hideSoftInput();
					}
				}
		);
		
		finishBtn = (Button) view.findViewById(R.id.retrieve_password_finish_btn);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				emailText = (EditText) view.findViewById(R.id.retrieve_password_Email_Text);
				String emailString = emailText.getText().toString().trim();
				if(emailString != null && !emailString.trim().equals("")){
					if(StringUtil.isEmail(emailString)){
						HttpUtil.postHttpResponse(HttpParamsConstant.getResetPasswordParams(emailString), handler, MessageIdConstant.USER_CHANGE_PWD_EMAIL);
					}
					else{
						ToastUtil.showToast(getActivity(), "您输入的邮箱的格式不正确，请输入正确的邮箱！");
					}
				}
				else{
					ToastUtil.showToast(getActivity(), "您没有输入Email，请输入您的Email地址！");
				}
			}
		});
	}
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; message ids other than the reset one are ignored.
	 */
	private Handler handler= new Handler()
		{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			 
			switch(msg.what)
			{				 
				case MessageIdConstant.USER_CHANGE_PWD_EMAIL:
					parseGetChangePwdEmailResponse((String) msg.obj);
					break;
				default:
					break;
			}
		}
	};
	
	private void parseGetChangePwdEmailResponse(String str)
	{
		try {
			JSONObject jsonobject = new JSONObject(str.trim());
			// A missing "ret" key throws JSONException and falls to the catch below; {"ret":"0"}
			// counts as success, and any other value counts as failure.
			String status = jsonobject.getString("ret").trim();
			if(status.equals("0"))
			{
				ToastUtil.showToast(getActivity(), "邮件发送成功，请进入您的该邮箱查看重置密码");
				// getLaunchIntentForPackage gives null when that package has no launchable
				// activity, so the mail app opens only if it is present; the fragment goes back
				// either way.
				Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.android.email"); 
				if (intent!=null){ 
				  startActivity(intent); 
				} 
				((LoginActivity) getActivity()).back();
			}
			else 
			{
				ToastUtil.showToast(getActivity(), "邮件发送失败");
			}
		} catch (JSONException e) {
			ToastUtil.showToast(getActivity(), "操作失败");
		}
	}
	
	

}
