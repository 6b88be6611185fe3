/*
 * Shows a message list built from the JSON string passed in the starting intent, setting a
 * message's state to true when the private "message" preferences hold true under its id. onCreate
 * parses the JSON, applies the stored flags in setMessageState, then hands the list to the
 * adapter; a parse failure shows the raw JSON in a toast and skips filling the adapter. Both the
 * back view and the system back key start MainActivity with an "onNewIntent" extra of 16 and then
 * end this screen through ActivityUtil.
 */
package com.fenrivik.i3dspace.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.UserMessageListAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.entity.UserMessage;
import com.fenrivik.i3dspace.json.ParseUserMessage;
import com.fenrivik.i3dspace.util.ActivityUtil;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 消息中心
 */
public class UserMessageActivity extends MyActivity{
	private UserMessageListAdapter userMessageListAdapter;
	private ArrayList<UserMessage> messages;
	private ListView userMessageListView;
	private String json;
	private LinearLayout back;
	SharedPreferences sharedPreferences; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pushes 16 onto the shared activity stack before super.onCreate; the same value 16 is
		// sent as the onNewIntent extra when leaving.
		ActivityConstant.activityStacks.add(Integer.valueOf(16));
		super.onCreate(savedInstanceState);
		// Must be opened before parsing, because setMessageState reads it.
		sharedPreferences = getSharedPreferences("message", MODE_PRIVATE);
		Intent intent = getIntent();
		json = intent.getStringExtra("json");
		setContentView(R.layout.user_message);
		userMessageListView = (ListView) findViewById(R.id.user_message_list);
		userMessageListAdapter = new UserMessageListAdapter(this);
		userMessageListView.setAdapter(userMessageListAdapter);
		try {
			messages = ParseUserMessage.parseUserMessages(json);
			setMessageState();
			userMessageListAdapter.resetUserMessages(messages);
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), json, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		back = (LinearLayout) findViewById(R.id.user_message_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserMessageActivity.this,MainActivity.class);
				intent.putExtra("onNewIntent", 16);
				startActivity(intent);
				ActivityUtil.activityDestroy(UserMessageActivity.this);
			}
		});
	}
	
	/**
	 * Needs messages to be non-null, so it runs only after a successful parse.
	 */
	private void setMessageState()
	{
		int size = messages.size();
		for(int i = 0;i < size;i++)
		{
			UserMessage userMessage = messages.get(i);
			// A missing key defaults to false, and false never clears a state, so the parsed state
			// stays as it is unless the stored flag is true.
			boolean state = sharedPreferences.getBoolean(userMessage.getId(), false);
			if(state)
			{
				userMessage.setState(true);
			}
		}
	}
		
	@Override
	public void onBackPressed()
	{		
		// super is not called, so the default finish is replaced by the same navigation as the
		// back view.
		Intent intent = new Intent(UserMessageActivity.this,MainActivity.class);
		intent.putExtra("onNewIntent", 16);
		startActivity(intent);
		ActivityUtil.activityDestroy(UserMessageActivity.this);
	}
	
}
