/*
 * Adapts followed-brand rows, each with a logo, a name and a follow button; a tap on the row opens
 * BrandRoomActivity for a result with the brand's id, icon, intro, picture and collected flag. A
 * button tap with no logged-in user goes through ActivityUtil with code 10006 and a login toast;
 * otherwise, if the brand is not yet collected, an add-collect POST is sent. Its per-request reply
 * handler stores the brand in mBrand and forwards to the shared handler, which sets collected to 1
 * and refreshes when ret is 0, or shows a failure toast. Rows are rebuilt only when their tag is
 * not the same Brand, but the follow label is restyled on every getView.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.BrandRoomActivity;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Brand;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的品牌适配器
 * 
 */
public class BrandListAdapter extends BaseAdapter {
	private ArrayList<Brand> brands = new ArrayList<Brand>();
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * Brand whose follow reply is being handled; each request's reply sets it to its own brand.
	 */
	private Brand mBrand;
	private boolean scroll;
	
	public BrandListAdapter(Activity activity) {
		this.activity = activity;
		this.layoutInflater = activity.getLayoutInflater();
	}
	@Override
	public int getCount() {
		// brands starts as an empty list, so there are no rows until resetBrands or addBrands.
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	//handler消息处理
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//收藏数据返回
			if(msg.what == MessageIdConstant.COLLECTION_ADD_BRAND)
			{
				try {
					// msg.obj is taken as the response body string; a body that is not JSON or
					// lacks "ret" is only logged.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int ret = jsonObject.getInt("ret");
					if(ret == 0)
					{
						// mBrand was set by the per-request handler just before this call, so the
						// brand that sent the request is the one marked.
						mBrand.setCollected(1);
						notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(activity, "加关注失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Brand brand = brands.get(position);
		// scroll is cleared whenever a row is built.
		if (convertView == null || convertView.getTag() != brand) {scroll = false;
			convertView = layoutInflater.inflate(R.layout.mine_brand_item, null);
			ImageView logo = (ImageView) convertView.findViewById(R.id.mine_brand_item_icon);
			// scroll was just set to false, so this branch always loads the logo.
			if(!scroll)
			{
				BitmapUtil.setBitmap(logo, brand.getIconUrl(), 120, 120);
			}
			TextView name = (TextView) convertView.findViewById(R.id.mine_brand_item_name);
			name.setText(brand.getName());
			TextView status = (TextView) convertView.findViewById(R.id.mine_brand_status);
			//关注品牌
			status.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(AppConstant.user == null)
					{
						ActivityUtil.nullLoginedUserId(activity,10006);
						TipUtil.showToast(activity, "请您先登录");
					}
					else
					{
						if(brand.getCollected() != 1)
						{
							// Nothing is sent when collected is already 1. The wrapping Handler is
							// made per click so its reply carries this row's brand into mBrand;
							// the message id selects the follow branch in the shared handler.
							HttpUtil.postHttpResponse(
									HttpParamsConstant.getAddCollectParams(AppConstant.user.getId(), "brand", brand.getPinPai_Id()),
									new Handler() {
										@Override
										public void handleMessage(Message msg) {
											mBrand = brand;
											handler.handleMessage(msg);
										}
									},MessageIdConstant.COLLECTION_ADD_BRAND);
						}
					}
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, BrandRoomActivity.class);
					Bundle bundle = new Bundle();
					//品牌ID
					bundle.putInt("pinpai", brand.getPinPai_Id());
					//品牌图标链接
					bundle.putString("pinpai_url", brand.getIconUrl());
					//品牌简介
					bundle.putString("intro", brand.getIntro());
					//品牌图片链接
					bundle.putString("pin_url", brand.getPic_url());
					bundle.putInt("guanzhu_zhuangtai", brand.getCollected());
					intent.putExtras(bundle);
					// activity starts BrandRoomActivity with request code 0, so any result goes
					// back to that activity.
					activity.startActivityForResult(intent, 0);
				}
			});
			convertView.setTag(brand);
		}
		// A reused row still shows the brand's follow state as it is now.
		TextView status = (TextView) convertView.findViewById(R.id.mine_brand_status);
		// Only a value of 1 counts as followed; every other value gets the red "+关注" style.
		if(brand.getCollected() == 1)
		{
			status.setText("已关注");
			status.setTextColor(Color.BLACK);
			status.setBackgroundResource(R.drawable.custom_transparent);
		}
		else
		{
			status.setText("+关注");
			status.setTextColor(Color.WHITE);
			status.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
		}
		return convertView;
	}
	
	/**
	 * 重新设置品牌
	 * @param brands
	 */
	public void resetBrands(ArrayList<Brand> brands)
	{
		// Keeps the caller's list reference rather than a copy, so a later addBrands appends into
		// that same list.
		this.brands = brands;
		notifyDataSetChanged();
	}
	
	/**
	 * 增加品牌
	 * @param brands
	 */
	public void addBrands(ArrayList<Brand> brands)
	{
		// Appends after the current rows; the argument must not be null.
		this.brands.addAll(brands);
		notifyDataSetChanged();
	}
}
