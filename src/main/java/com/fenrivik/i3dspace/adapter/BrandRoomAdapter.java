/*
 * Adapts a brand's topics to rows with a title, an intro and an image whose height keeps a 290:600
 * ratio to a width of screenWidth minus 64. Tapping the image opens the topic's products through
 * ActivityUtil.toTopicProducts. Every getView inflates a new row. isStroll can be set from
 * outside, but getView resets it to false first, so the image load always runs.
 */
package com.fenrivik.i3dspace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.BrandRoomActivity;
import com.fenrivik.i3dspace.entity.Topic;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌主题View
 */
public class BrandRoomAdapter extends BaseAdapter {

	private List<Topic> list = new ArrayList<Topic>();
	private BrandRoomActivity context;
	private LayoutInflater inflater;
	private boolean isStroll;
	private int topicWidth;

	public BrandRoomAdapter(BrandRoomActivity context, List<Topic> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Read once here, so later changes to MyActivity.screenWidth do not reach this adapter; a
		// screen width of 720 gives 656.
		topicWidth = MyActivity.screenWidth - 64;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isStroll() {
		return isStroll;
	}

	public void setStroll(boolean isStroll) {
		this.isStroll = isStroll;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		isStroll = false;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.brand_room_view_item, null);
		TextView textitle = (TextView) view.findViewById(R.id.brand_room_title);
		TextView info = (TextView) view.findViewById(R.id.brand_room_info);
		ImageView imgtupian = (ImageView) view.findViewById(R.id.brand_room_img1);
		textitle.setText(list.get(position).getTitle());
		info.setText(list.get(position).getIntro());
		RelativeLayout.LayoutParams imgtupianLayoutParams = (RelativeLayout.LayoutParams) imgtupian.getLayoutParams();
		// Integer math, multiplied before divided: a width of 656 gives 656*290 = 190240, then
		// /600 = 317 after truncation.
		imgtupianLayoutParams.height = topicWidth * 290 / 600;
		imgtupian.setLayoutParams(imgtupianLayoutParams);
		if(!isStroll)
		{
			BitmapUtil.setBitmap(imgtupian, list.get(position).getIconUrl(), topicWidth, imgtupianLayoutParams.height);
		}
		imgtupian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is captured by the listener, so the topic is looked up in list when
				// tapped.
				ActivityUtil.toTopicProducts(context, list.get(position));
			}
		});
		return view;
	}
}
