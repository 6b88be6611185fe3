/*
 * Collects a suggestion and optional contact text and posts them with the current user's id, or an
 * empty id when AppConstant.user is null. A Handler receives the reply for
 * MessageIdConstant.APP_FEED and toasts success only when the JSON "ret" equals "0". The screen
 * also shows a styled help line built from HTML font tags and made scrollable.
 */
package com.fenrivik.i3dspace.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.SetActivity;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends MyFragment {
	 private LinearLayout backBtn;
	 private EditText commentsEditText;
	 private EditText contactEditText;
	 private Button confirmBtn;
	 private TextView stateText;
	 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// init() finds its views through the view field, so the layout must be assigned first.
		view = inflater.inflate(R.layout.activity_feedback, null);
		init();
		return view;
	}
	
	private void init(){
		initView();
		initAction();
	}
	
	private void initView(){
		initMainView();
	}
	
	private void initAction(){ 
		
	}
	/**
	 * initMainView  控件的点击事件
	 */
	private void initMainView()  {
		backBtn = (LinearLayout)view.findViewById(R.id.feedback_backbtn);
		confirmBtn = (Button)view.findViewById(R.id.feedback_confirmbtn);
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((SetActivity)getActivity()).back();
			}});
		
		stateText=(TextView)view.findViewById(R.id.feedback_text_a);
		// Lets the text scroll inside the TextView's own bounds instead of needing an enclosing
		// scroll container.
		stateText.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Three font spans give grey text around a pink number; Html.fromHtml turns the markup
		// into styled text for the TextView.
		String htmltip1 = "<font color=#464646>"+"欢迎加入QQ群"+"</font>" +
          		" " +"<font color=#FF69B4>"+"123456789"+"</font>" +
      			"<font color=#464646>"+"，专人为你解决问题。"+"</font>";
		stateText.setText(Html.fromHtml(htmltip1));
		
		confirmBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Looked up at click time, so these two fields stay null until the first click.
				commentsEditText = ((EditText)view.findViewById(R.id.feedback_comments));
				contactEditText = ((EditText)view.findViewById(R.id.feedback_Contact));
			    String comments = commentsEditText.getText().toString();
			    String contact = contactEditText.getText().toString();
			    
			    // Blank or whitespace-only suggestions stop here with a toast. Otherwise the
			    // untrimmed text is sent.
			    if(comments==null||comments.trim().equals("")){
			    	Toast.makeText(getActivity(), "请输入您的建议", Toast.LENGTH_SHORT).show();
			    	return;
			    }else{
			    	
			    	// Whitespace-only contact text becomes the empty string; non-blank contact is
			    	// sent as typed, spaces included.
			    	if(contact==null||contact.trim().equals("")){
			    		contact = "";
			    	}
			    	
			    	// The handler expects the reply as a Message with what APP_FEED and the
			    	// response text in obj.
			    	HttpUtil.postHttpResponse(HttpParamsConstant.getAppFeedBackParams(AppConstant.user==null?"":AppConstant.user.getId(), comments, contact), handler, MessageIdConstant.APP_FEED);
			    }
			}});
	}

	/**
	 * 消息的句柄
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==MessageIdConstant.APP_FEED){
				parseFeedBackResponse((String)msg.obj);
			}
		};
	};
	
	/**
	 * 解析反馈返回的json数据
	 * @param result
	 */
	private void parseFeedBackResponse(String result){
		try {
			JSONObject object = new JSONObject(result.trim());
			// A reply without "ret" makes getString throw JSONException, which the catch below
			// handles.
			if(object.getString("ret").equals("0")){//返回成功
				Toast.makeText(getActivity(), "提交反馈建议成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), "提交反馈建议失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// When the reply cannot be parsed, the raw response text itself becomes the toast, so
			// the user sees whatever the server returned.
			Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
	}
}
