/*
 * Lets the signed-in user change their password. A click on the confirm button reads three fields,
 * validates them, transforms the old and new values with MD5Util.MD5String and posts them with the
 * email stored in the "userInfo" preferences. The reply arrives on the fragment's Handler, which
 * parses its JSON and toasts success only when "ret" is "0". The operationing flag is set before
 * the post and cleared when a reply is parsed, so clicks in between show a wait toast instead of
 * sending again.
 */
package com.fenrivik.i3dspace.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.SetActivity;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.MD5Util;
import com.fenrivik.i3dspace.util.NetWorkUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends MyFragment {
	
	private EditText pwdj,pwdx,pwdzx;
	private String pwdjiu,pwdxin,pwdzaici;
	private Button passwordOk;
	private LinearLayout back;
	private String userEmail;
	private boolean operationing=false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// init() reads the view field, so the layout must be inflated and assigned before it runs.
		view = inflater.inflate(R.layout.change_password_view, null);
		init();
		return view;
	}
	
	private void init(){
		initView();
		initAction();
	}
	
	private void initView(){
		passwordOk=(Button)view.findViewById(R.id.password_ok);
		pwdj=(EditText)view.findViewById(R.id.password_ypwd);
		pwdx=(EditText)view.findViewById(R.id.password_xpwd);
		pwdzx=(EditText)view.findViewById(R.id.password_zxpwd);
		back=(LinearLayout)view.findViewById(R.id.password_back_btn);
		// Read once when the view is built; if the key is missing, the empty string is sent as the
		// user identifier.
		userEmail = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userName","");
		
		passwordOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				pwdjiu = pwdj.getText().toString();
				pwdxin = pwdx.getText().toString();
				pwdzaici = pwdzx.getText().toString();
				
				
				// The checks run in order: network, pending request, then each field. The first
				// check that fails shows its toast and nothing is sent.
				if(!NetWorkUtil.hasNetWorkConnection(getActivity())){
					ActivityUtil.noNetWorkTip(getActivity());
				}else if(operationing){
					Toast.makeText(getActivity(), "正在登录，请稍候", Toast.LENGTH_SHORT).show();
				}else{
					if(pwdjiu==null||pwdjiu.trim().equals("")){
						TipUtil.showToast(getActivity(), "请输入旧密码");
						return;
					}
					
					if(pwdxin==null||pwdxin.trim().equals("")){
						TipUtil.showToast(getActivity(), "请输入新密码");
						return;
					}
					
					// The comparison uses the untrimmed text, so "abc" and "abc " count as
					// different; blank confirmations are rejected before that.
					if(pwdzaici==null||pwdzaici.trim().equals("")||!pwdzaici.equals(pwdxin)){
						TipUtil.showToast(getActivity(), "两次密码不一致");
						return;
					}
					
					// Only the trimmed values are transformed, so leading or trailing spaces typed
					// in a field never reach the request.
					pwdjiu = MD5Util.MD5String(pwdjiu.trim());
			        pwdxin = MD5Util.MD5String(pwdxin.trim());
			        pwdzaici = MD5Util.MD5String(pwdzaici.trim());
					operationing=true;
					// The handler below expects the reply as a Message whose what is
					// USER_CHANGE_PWD and whose obj is the response text.
					HttpUtil.postHttpResponse(HttpParamsConstant.getChangePasswordParams("user.change_pwd", userEmail,pwdjiu,pwdxin),
							handler, MessageIdConstant.USER_CHANGE_PWD);
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SetActivity)getActivity()).back();
			}
		});
	}

	private void initAction(){
		
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with any other what are ignored. Any exception while casting or parsing the
			// reply ends in the generic failure toast.
			if(msg.what==MessageIdConstant.USER_CHANGE_PWD){
				try {
					passwordJson((String)msg.obj);
				} catch (Exception e) {
					TipUtil.showToast(getActivity(),"修改失败");
					e.printStackTrace();
				}
			}
		};
	};
	
	private void passwordJson(String result) throws JSONException{
		// Cleared before parsing, so the user can try again even when the JSON below is malformed.
		operationing=false;
		JSONObject obj = new JSONObject(result);
		// getString throws JSONException when "ret" is absent, which reaches the Handler's catch.
		// A numeric 0 also matches, because getString returns its text form.
		if(obj.getString("ret").equals("0")){
			TipUtil.showToast(this.getActivity(),"修改成功");
		}else{
			TipUtil.showToast(this.getActivity(),"修改失败");
		}
	}
}
