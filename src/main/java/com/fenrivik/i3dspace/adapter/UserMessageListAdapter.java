/*
 * Message list adapter whose rows show the text, the formatted time and the read state. Data
 * arrives through resetUserMessages, which replaces the list and refreshes. Tapping an unread row
 * marks it read in memory, persists the change to preferences and then redraws.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.UserMessage;
import com.fenrivik.i3dspace.util.StringUtil;

import java.util.ArrayList;

/**
 * 消息列表；点击未读消息记为已读：偏好"message"中 id→true，"messageNum"（已读数）加一
 */
public class UserMessageListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until resetUserMessages is called.
	 */
	private ArrayList<UserMessage> messages = new ArrayList<UserMessage>();
	private Activity activity;

	public UserMessageListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.user_message_item, null);
		final UserMessage message = messages.get(position);
		((TextView) view.findViewById(R.id.user_message_item_msg)).setText(message.getMsg());
		((TextView) view.findViewById(R.id.user_message_item_time)).setText(StringUtil.parseTime(message.getAddTime()));
		TextView state = (TextView) view.findViewById(R.id.user_message_item_state);
		state.setText(message.isState() ? "已读" : "未读");
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!message.isState()) {
					message.setState(true);
					// One commit writes both the per-id flag and the incremented read counter,
					// e.g. messageNum 2 becomes 3; rows already read skip this block, so the same
					// message object is never counted twice.
					SharedPreferences sp = activity.getSharedPreferences("message", Context.MODE_PRIVATE);
					sp.edit().putBoolean(message.getId(), true).putInt("messageNum", sp.getInt("messageNum", 0) + 1).commit();
					notifyDataSetChanged();
				}
			}
		});
		return view;
	}

	/**
	 * Swaps in the given list reference and redraws.
	 */
	public void resetUserMessages(ArrayList<UserMessage> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}
}
