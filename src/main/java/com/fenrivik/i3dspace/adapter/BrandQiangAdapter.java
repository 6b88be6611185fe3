/*
 * Adapts a list of brands to logo tiles; a tap on a tile opens BrandRoomActivity for a result with
 * the brand's id, icon, follower count, collected flag, picture and intro. getView inflates a
 * fresh view on every call and ignores convertView. The icon URL passes through
 * StringUtil.parseImageUrl with 200 by 200 and is loaded with a corner argument of 10.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.BrandRoomActivity;
import com.fenrivik.i3dspace.entity.Brand;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌抢 品牌列表
 * 
 */
public class BrandQiangAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<Brand> lt = new ArrayList<Brand>();
	public final int MINSIZE = 8;

	public BrandQiangAdapter(Activity context, List<Brand> lt) {
		this.context = context;
		this.lt = lt;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero tiles.
		if(lt==null||lt.size()==0)
		{
			return 0;
		}
		return lt.size();
	}

	@Override
	public Object getItem(int position) {
		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.brand_view_qiang_item, null);
		ImageView logoGuan = (ImageView) view.findViewById(R.id.brand_view_logoGuan);
		// toString on the icon URL requires it to be non-null.
		String brandUrl = StringUtil.parseImageUrl(lt.get(position).getIconUrl().toString(), 200, 200);
		BitmapUtil.setBitmapCorner(logoGuan, brandUrl, 10);
		logoGuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrandRoomActivity.class);
				Bundle bundle = new Bundle();
				// 品牌ID
				int pinpaiId = lt.get(position).getPinPai_Id();
				bundle.putInt("pinpai", pinpaiId);
				// 品牌图标链接
				String icon = lt.get(position).getIconUrl();
				bundle.putString("pinpai_url", icon);
				// 品牌关注人数
				int guanzhuNums = lt.get(position).getFollow();
				bundle.putInt("guanzhu_renshu", guanzhuNums);
				// 品牌是否被当前用户关注
				int guanzhuState = lt.get(position).getCollected();
				bundle.putInt("guanzhu_zhuangtai", guanzhuState);
				// 品牌图片链接
				String pic_url = lt.get(position).getPic_url();
				bundle.putString("pin_url", pic_url);
				// 品牌简介
				String intro = lt.get(position).getIntro();
				bundle.putString("intro", intro);

				intent.putExtras(bundle);
				// context is an Activity, so the result returns to it under request code 0.
				context.startActivityForResult(intent, 0);
			}
		});
		return view;
	}
}
