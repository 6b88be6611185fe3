/*
 * Shows details for the star entry chosen by AppConstant.starIndex, taken from the StarConstant
 * list, with a grid for picking another. Tapping the detail area switches between the details and
 * the grid. Picking a new entry stores and saves the index, redraws the details, returns to the
 * detail view and asks MainActivity to refresh its star icon. Tapping the blank area first closes
 * the grid; when the details are already showing, it hides the whole fragment view.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.adapter.StarGridAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.StarConstant;
import com.fenrivik.i3dspace.entity.Star;
import com.fenrivik.i3dspace.util.ActivityUtil;

import java.util.ArrayList;

public class StarFragment extends MyFragment{

	private ImageView starIcon;
	private TextView starName,starTime,starDetail,starHealth,starBusiness,starColor,starNumber,starMatch;
	View starView,starThisView;
	GridView gridView;
	private Star star;
	private ArrayList<Star> stars;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_star, null);
		init();
		return view;
	}
	
	private void init(){
		initView();
		initAction();
	}
	
	private void initView(){
		stars=StarConstant.getStars();
		// AppConstant.starIndex must be a valid position in the list, or get throws.
		star=stars.get(AppConstant.starIndex);
		starView=view.findViewById(R.id.star_view);
		starIcon=(ImageView)view.findViewById(R.id.star_icon);
		starName=(TextView)view.findViewById(R.id.star_name);
		starTime=(TextView)view.findViewById(R.id.star_time);
		starDetail=(TextView)view.findViewById(R.id.star_detail);
		starHealth=(TextView)view.findViewById(R.id.star_health);
		starBusiness=(TextView)view.findViewById(R.id.star_business);
		starColor=(TextView)view.findViewById(R.id.lucky_color);
		starNumber=(TextView)view.findViewById(R.id.lucky_number);
		starMatch=(TextView)view.findViewById(R.id.match_star);
		gridView=(GridView)view.findViewById(R.id.star_gridview);
		starThisView=view.findViewById(R.id.star_this_view);
		view.findViewById(R.id.star_blank).setOnClickListener(clickListener);
		starThisView.setOnClickListener(clickListener);
		gridView.setAdapter(new StarGridAdapter(getActivity(),stars));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the entry that is already chosen does nothing, leaving the grid open.
				if (AppConstant.starIndex!=position) {
					AppConstant.starIndex=position;
					ActivityUtil.saveStarIndex(getActivity());
					setStar(stars.get(position));
					// The grid is visible here because one of its items was tapped, so viewClick
					// switches back to the details. The host activity must be a MainActivity for
					// the cast that follows.
					viewClick();
					((MainActivity) getActivity()).setStarIcon();
				}
			}
		});
		setStar(star);
	}
	
	public void setStar(Star star){
		this.star=star;
		starIcon.setImageResource(star.getIconResId());
		starName.setText(star.getName());
		starTime.setText(star.getTime());
		starDetail.setText(star.getDetail());
		// Health and business values are shown as percentages.
		starHealth.setText(star.getHealth()+"%");
		starBusiness.setText(star.getBusiness()+"%");
		starColor.setText(star.getLucky_color());
		// Concatenating with an empty string passes text rather than an int, which setText would
		// treat as a resource id.
		starNumber.setText(star.getLucky_number()+"");
		starMatch.setText(star.getMatchStar());
	}
	
	private void initAction(){
		
	}

	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.star_this_view:
				thisViewClick();
				break;
			case R.id.star_blank:
				viewClick();
				break;
			}
		}
	};
	
	/**
	 * If neither the grid nor the details are visible, nothing changes.
	 */
	private void viewClick(){
		if (gridView.getVisibility()==View.VISIBLE) {
			starView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}else {
			if (starView.getVisibility()==View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Switches between the grid and the details on each tap.
	 */
	private void thisViewClick(){
		if (gridView.getVisibility()==View.VISIBLE) {
			starView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}else {
			starView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}
}
