/*
 * Supplies list rows, one per Topic, each showing the topic's image, title and intro, with a click
 * on the image handed to ActivityUtil.toTopicProducts. getView caches each built row on the Topic
 * it shows, through the view tag. It rebuilds a row only when the recycled view belongs to another
 * topic. The image width is brandWidth, a fixed offset from MyActivity.screenWidth, and its height
 * is 290/600 of that width.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.Topic;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 列表适配器
 */
public class TopicListAdapter extends BaseAdapter {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private int brandWidth;
	/**
	 * Held by reference as passed in; getCount and getView read it on every call.
	 */
	private ArrayList<Topic> topicsp; // 列表的数据
	private Activity activity; // 列表的Activity
	private LayoutInflater layoutInflater; // 布局加载器

	/**
	 * 构造器
	 * 
	 * @param activity
	 * @param topics
	 */
	public TopicListAdapter(Activity activity, ArrayList<Topic> topics) {
		super();
		this.activity = activity;
		this.topicsp = topics;
		// Width for the topic image. For example, screenWidth 643 gives 600, and the image height
		// below becomes 600*290/600 = 290.
		brandWidth = MyActivity.screenWidth - 43;

		layoutInflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return topicsp.size();
	}

	@Override
	public Object getItem(int position) {
		return topicsp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse is decided by identity: the tag holds the Topic object, so a recycled row for a
		// different Topic instance is rebuilt from scratch.
		final Topic topicp = topicsp.get(position); // 得到当前项的数据

		// 判断列表中重复使用的视图是否属于当前数据
		if (convertView == null || convertView.getTag() != topicp) { // 为空或不是当前数据时重新创建

			// 加载item布局,不加到父控件上
			convertView = layoutInflater.inflate(R.layout.brand_view_item, null);

			final TextView view_term = (TextView) convertView
					.findViewById(R.id.brand_logoName); // 专题的标题
			TextView view_title = (TextView) convertView
					.findViewById(R.id.brand_logoText); // 专题的描述

			// The list holds one element, so the loop runs once and i == size - 1 holds on that
			// pass, which hides the divider.
			final ArrayList<Topic> topics = new ArrayList<Topic>();
			topics.add(topicsp.get(position));
			convertView.findViewById(R.id.brand_not_null); // 不为空提示
			LinearLayout brandview = (LinearLayout) convertView
					.findViewById(R.id.brand_listview_layout); // 专题的UI

			int size = topics.size();
			for (int i = 0; i < size; i++) {
				final Topic topic = topics.get(i);
				// Inflated without a parent, so the XML root's layout params are not applied until
				// addView attaches it.
				View brandView = layoutInflater.inflate(
						R.layout.brand_view_items, null);
				ImageView zhuanti_img = (ImageView) brandView
						.findViewById(R.id.brand_zhuantiimg);// 专题图片
				RelativeLayout.LayoutParams zhuanti_imgLayoutParams = (RelativeLayout.LayoutParams) zhuanti_img
						.getLayoutParams();
				zhuanti_imgLayoutParams.height = brandWidth * 290 / 600;
				zhuanti_img.setLayoutParams(zhuanti_imgLayoutParams);
				BitmapUtil.setBitmap(zhuanti_img, topic.getIconUrl(),
						brandWidth, zhuanti_imgLayoutParams.height);// 设置专题的图片

				TextView zhuanti_title = (TextView) brandView
						.findViewById(R.id.brand_zhuantitag);// 专题标题
				// A null title or intro here throws NullPointerException from toString.
				zhuanti_title.setText(topic.getTitle().toString());

				TextView zhuanti_info = (TextView) brandView
						.findViewById(R.id.brand_zhuantineitong);// 专题内容

				zhuanti_info.setText(topic.getIntro().toString());

				ImageView zhuangti_heng = (ImageView) brandView
						.findViewById(R.id.brand_heng);// 专题的横线
				/*
				 * 设置横线是否显示
				 */
				if (i == size - 1) {
					zhuangti_heng.setVisibility(View.GONE);
				} else {
					zhuangti_heng.setVisibility(View.VISIBLE);
				}
				// The listener captures this pass's topic, so a click always passes this row's
				// topic, whatever position the row is later shown at.
				zhuanti_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtil
								.toTopicProducts(activity, topic);
					}
				});

				brandview.addView(brandView);
			}

			// Tagging comes last, after the row is fully built; the next getView for the same
			// Topic object returns this view unchanged.
			convertView.setTag(topicp);
		}
		return convertView;
	}

}
