/*
 * Builds the login form with the user name filled in from saved preferences. A tap checks the
 * network, the email and the password, then hands the hashed password to LoginActivity.login with
 * the platform "local". The button is disabled on submit and stays that way until enableLogin is
 * called.
 */
package com.fenrivik.i3dspace.fragment.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.LoginActivity;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.MD5Util;
import com.fenrivik.i3dspace.util.NetWorkUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;

public class LoginFragment extends MyFragment{
	private String userName;
	private String password;
	private EditText userNameEdit;
	private EditText passwordEdit;
	private Button login;

	private String platForm="local";
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_login, null);
		init();
		return view;
	}
	
	private void init(){
		initView();
		initAction();
	}
	
	private void initView(){
		// Reads userName from the private "userInfo" preferences; the default "" leaves the field
		// empty on first launch.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String str = sharedPreferences.getString("userName", "");
		userNameEdit = (EditText) view.findViewById(R.id.login_user_name);
		userNameEdit.setText(str);
		passwordEdit = (EditText) view.findViewById(R.id.login_password);
		login = (Button) view.findViewById(R.id.login_login);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: no network, then an empty or
				// whitespace-only name, then a name failing isEmail, then an empty password.
				if(!NetWorkUtil.hasNetWorkConnection(getActivity())){
					ActivityUtil.noNetWorkTip(getActivity());
				}
				else{
					userName = userNameEdit.getText().toString();
					if(userName==null || userName.trim().equals(""))
					{
						TipUtil.showToast(getActivity(), "请输入邮箱地址");				
					}
					else if(!StringUtil.isEmail(userName)){
						TipUtil.showToast(getActivity(), "请输入正确的邮箱地址");	
					}
					else {
						password = passwordEdit.getText().toString();
						if(password==null || password.trim().equals("")){
							TipUtil.showToast(getActivity(), "请输入密码");	
						}
						else {
							//进行MD5加密
							password = MD5Util.MD5String(password.trim());
							// The password was replaced by the MD5 of its trimmed text, so " pw "
							// and "pw" send the same hash; disabling the button blocks repeat
							// submits until enableLogin runs.
							login.setEnabled(false);
							((LoginActivity)getActivity()).login(userName, password, platForm);
						}
					}
				}
				
			}
		});
	}
	
	private void initAction(){

	}
	
	/**
	 * Turns the submit button back on; it needs onCreateView to have run, because login is null
	 * before that.
	 */
	public void enableLogin(){
		login.setEnabled(true);
	}
}
