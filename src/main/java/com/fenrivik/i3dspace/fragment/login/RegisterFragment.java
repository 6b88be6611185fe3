/*
 * Builds the registration form, and a tap validates the email, both password fields and whether
 * they match. It then hashes the password and passes all fields to LoginActivity.register with the
 * platform "local". Each check stops at the first failure with a toast. Nickname and invite email
 * are optional and sent as typed. The button is disabled on submit and comes back only through
 * enableRegister.
 */
package com.fenrivik.i3dspace.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.LoginActivity;
import com.fenrivik.i3dspace.util.MD5Util;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;

public class RegisterFragment extends MyFragment{
	private String email;
	private String password;
	private String rePassword;
	private String nick;
	private String inviteEmail;
	private EditText emailEditText;
	private EditText passwordEditText;
	private EditText nickEditText;
	private EditText rePasswordEditText;
	private EditText inviteEmailEditText;
	private Button registerButton;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register, null);
		init();
		return view;
	}
	
	private void init(){
		initView();
		initAction();
		
	}
	
	private void initView(){
		emailEditText = (EditText) view.findViewById(R.id.register_user_name);
		passwordEditText = (EditText) view.findViewById(R.id.register_password);
		nickEditText = (EditText) view.findViewById(R.id.register_nick);
		rePasswordEditText = (EditText) view.findViewById(R.id.register_password2);
		inviteEmailEditText = (EditText) view.findViewById(R.id.register_email_invite);
		registerButton = (Button) view.findViewById(R.id.register);
	}
	
	private void initAction(){
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All five fields are read again on every tap, so the stored strings match the
				// form at that moment.
				email = emailEditText.getText().toString();
				password = passwordEditText.getText().toString();
				nick = nickEditText.getText().toString();
				rePassword = rePasswordEditText.getText().toString();
				inviteEmail = inviteEmailEditText.getText().toString();
				if(!StringUtil.isEmail(email))
				{
					TipUtil.showToast(getActivity(), "请输入正确的邮箱地址");			
				}
				else if(isEmpty(password))
				{
					TipUtil.showToast(getActivity(), "请输入密码");			
				}
				else if(isEmpty(rePassword))
				{
					TipUtil.showToast(getActivity(), "请输入确认密码");			
				}
				else if(!password.equals(rePassword)){
					TipUtil.showToast(getActivity(), "密码不一致");	
				}
				else{
					if(nick==null) nick="";
					if(inviteEmail==null) inviteEmail="";
					//进行MD5加密
					password = MD5Util.MD5String(password.trim());
					// Stops double submission; the button stays off until enableRegister is
					// called.
					registerButton.setEnabled(false);
					((LoginActivity)getActivity()).register(email, password, nick, inviteEmail, "local");					
				}
			}
		});
	}
	
	
	public void enableRegister(){
		registerButton.setEnabled(true);
	}
	
	/**
	 * True for null, "" or whitespace only such as "   "; it is used for the two password fields,
	 * while the email relies on isEmail alone.
	 */
	private boolean isEmpty(String str){
		if(str==null || str.trim().equals(""))
			return true;
		return false;
	}
}
