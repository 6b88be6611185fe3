/*
 * Lists comments, each with a rounded avatar, the user name, the creation time and the text. The
 * list starts empty. resetComments replaces it and addComments appends to it, and both call
 * notifyDataSetChanged. getItem returns null and getItemId returns 0, so callers keep their own
 * list.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Comment;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.StringUtil;

import java.util.ArrayList;

public class CommentsListAdapter extends BaseAdapter {
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private Activity activity;
	private LayoutInflater layoutInflater;

	public CommentsListAdapter(Activity activity) {
		this.activity = activity;
		layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// resetComments may store null, which counts as an empty list here.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		view = layoutInflater.inflate(R.layout.comments_item, null);
		Comment comment = comments.get(position);

		ImageView icon = (ImageView) view.findViewById(R.id.comments_item_icon);
		// The avatar URL comes from StringUtil.parseImageUrl with 121 by 121, and setBitmapCorner
		// is given 61.
		BitmapUtil.setBitmapCorner(icon, StringUtil.parseImageUrl(comment.getUserIconUrl(), 121, 121),61);
		
		TextView userName = (TextView) view.findViewById(R.id.comments_item_user);

		TextView time = (TextView) view.findViewById(R.id.comments_item_time);
		time.setText(comment.getCreateTime());

		TextView content = (TextView) view.findViewById(R.id.comments_item_comment);
		content.setText(comment.getContent());

		userName.setText(comment.getUserName());

		return view;
	}

	public void resetComments(ArrayList<Comment> comments) {
		// Keeps a reference to the caller's list, so later addComments calls append to that same
		// list.
		this.comments = comments;
		notifyDataSetChanged();
	}

	public void addComments(ArrayList<Comment> comments) {
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}


}
