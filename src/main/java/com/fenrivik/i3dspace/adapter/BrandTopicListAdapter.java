/*
 * Adapts brand-topic groups. Each row shows the brand name and a follow toggle when the group has
 * a brand, then one stacked view per topic with image, title and intro. A follow tap with no
 * logged-in user goes through ActivityUtil with code 10059 and a login toast. Otherwise the button
 * posts an add- or delete-collect request and at once flips its label, style and the brand's
 * collected flag, without waiting for a reply, since the shared handler only calls super. Every
 * getView inflates a fresh row and rebuilds all topic views.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.graphics.Color;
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
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Brand;
import com.fenrivik.i3dspace.entity.BrandTopic;
import com.fenrivik.i3dspace.entity.Topic;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.util.ArrayList;

/**
 * 品牌主题列表 适配器
 */
public class BrandTopicListAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<BrandTopic> brandTopics;
	private LayoutInflater layoutInflater;
	private int brandWidth;

	public BrandTopicListAdapter(Activity activity, ArrayList<BrandTopic> brandTopics) {
		this.activity = activity;
		this.brandTopics = brandTopics;
		// Topic images use the screen width minus 43, read once here; a width of 720 gives 677
		// wide and 677*290/600 = 327 high after integer truncation.
		this.brandWidth = (MyActivity.screenWidth - 43);
		this.layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return brandTopics.size();
	}

	@Override
	public Object getItem(int position) {
		return brandTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.brand_view_item, null);
		TextView pinpai_info = (TextView) view.findViewById(R.id.brand_logoName);
		final TextView pinpai_guanzhunane = (TextView) view.findViewById(R.id.brand_logoText);
		BrandTopic brandTopic = brandTopics.get(position);
		final Brand brand = brandTopic.getBrand();
		ArrayList<Topic> topics = brandTopic.getTopic();
		// brand_not_null is made visible only when a brand exists; otherwise its layout visibility
		// stays as inflated.
		View mView = view.findViewById(R.id.brand_not_null);
		/*
		 * 品牌关注状态
		 */
		if (brand != null) {
			mView.setVisibility(View.VISIBLE);
			// 品牌名
			pinpai_info.setText(brand.getName());
			// Collected values other than 0 and 1 leave the button as the layout styles it, and a
			// tap on it then does nothing.
			int guanzhu_zhuangtai = brand.getCollected();
			if (guanzhu_zhuangtai == 1) {
				pinpai_guanzhunane.setText("取消关注");
				pinpai_guanzhunane.setBackgroundResource(R.drawable.brand_cancel);
				pinpai_guanzhunane.setTextColor(Color.WHITE);
			}

			if (guanzhu_zhuangtai == 0) { // 未关注
				pinpai_guanzhunane.setText("加关注");
				pinpai_guanzhunane.setBackgroundResource(R.drawable.brand_jiaguanzhu);
				pinpai_guanzhunane.setTextColor(Color.rgb(0xed,0x55,0x65));
			}
			/*
			 * 添加品牌关注监听
			 */
			pinpai_guanzhunane.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppConstant.user == null) {
						ActivityUtil.nullLoginedUserId(activity, 10059);
						TipUtil.showToast(activity, "请您先登录");
					} else {
						// The flag is read at click time, so repeated taps alternate between
						// adding and deleting.
						if (brand.getCollected() == 0) {   //点击后关注
							// The label and flag change right after sending; the reply is never
							// inspected, because handler only passes it to super.
							HttpUtil.postHttpResponse(HttpParamsConstant.getAddCollectParams(AppConstant.user.getId(),"brand", brand.getPinPai_Id()),handler, MessageIdConstant.COLLECTION_ADD_BRAND);
							pinpai_guanzhunane.setText("取消关注");
							pinpai_guanzhunane.setBackgroundResource(R.drawable.brand_cancel);
							pinpai_guanzhunane.setTextColor(Color.WHITE);
							brand.setCollected(1);
						} else if (brand.getCollected() ==1) { //点击后取关
							HttpUtil.postHttpResponse(HttpParamsConstant.getDeleteCollectParams(AppConstant.user.getId(),"brand", brand.getPinPai_Id()),handler, MessageIdConstant.COLLECTION_DELETE_BRAND);
							pinpai_guanzhunane.setText("加关注");
							pinpai_guanzhunane.setBackgroundResource(R.drawable.brand_jiaguanzhu);
							pinpai_guanzhunane.setTextColor(Color.rgb(0xed,0x55,0x65));
							brand.setCollected(0);
						}
					}
				}
			});
		}
		
			/*
			 * 品牌主题列表
			 */
			LinearLayout allView = (LinearLayout) view.findViewById(R.id.brand_listview_layout);
			// topics must not be null; an empty list adds no topic views.
			final int size = topics.size();
			for (int i = 0; i < size; i++) {
				final Topic topic = topics.get(i);
				View topicView = layoutInflater.inflate(R.layout.brand_view_items,null);
				ImageView zhuanti_img = (ImageView) topicView.findViewById(R.id.brand_zhuantiimg);
				RelativeLayout.LayoutParams zhuanti_imgLayoutParams = (RelativeLayout.LayoutParams) zhuanti_img.getLayoutParams();
				// Same integer ratio as above: 677*290/600 = 327.
				zhuanti_imgLayoutParams.height = brandWidth * 290 / 600;
				zhuanti_img.setLayoutParams(zhuanti_imgLayoutParams);
				BitmapUtil.setBitmap(zhuanti_img, topic.getIconUrl(), brandWidth, zhuanti_imgLayoutParams.height);
				TextView zhuanti_title = (TextView) topicView.findViewById(R.id.brand_zhuantitag); // 主题标签
				// toString on the title and intro requires both to be non-null.
				zhuanti_title.setText(topic.getTitle().toString());
				TextView zhuanti_info = (TextView) topicView.findViewById(R.id.brand_zhuantineitong); // 主题内容
				zhuanti_info.setText(topic.getIntro().toString());
				ImageView zhuangti_heng = (ImageView) topicView.findViewById(R.id.brand_heng); // linelayout横线
				// The last topic hides its divider, so a group with one topic shows none.
				if (i == size - 1) {
					zhuangti_heng.setVisibility(View.GONE); // 最后一条不显示横线
				} else {
					zhuangti_heng.setVisibility(View.VISIBLE);
				}
				// 自定义主题监听
				zhuanti_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//跳转至主题
						ActivityUtil.toTopicProducts(activity,topic);
					}
				});
				// Topic views go into the freshly inflated row, so they never pile up across
				// getView calls.
				allView.addView(topicView);
			}
		return view;
	}
	
	/**
	 * Handler处理
	 */
	private Handler handler = new Handler(){

		// Replies to both add and delete requests arrive here and are not acted on.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	
	};
}
