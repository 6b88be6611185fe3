/*
 * Shows one topic's products. onCreate takes the type, topicId, title and layout number from an
 * Intent and builds one request parameter map. initView then adds one of seven fragments, chosen
 * by the layout number, into the content area for the life of the activity. When the activity is
 * started without extras, it reuses the Intent remembered in ActivityConstant.topicIntent, so a
 * page reopened that way shows the same topic again. Back, whether from the view or the system
 * key, closes the activity through ActivityUtil.
 */
package com.fenrivik.i3dspace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.fragment.ProductsWaterFallFragment;
import com.fenrivik.i3dspace.fragment.brand.TopicFiveFragment;
import com.fenrivik.i3dspace.fragment.brand.TopicFourFragment;
import com.fenrivik.i3dspace.fragment.brand.TopicOneFragment;
import com.fenrivik.i3dspace.fragment.brand.TopicSixFragment;
import com.fenrivik.i3dspace.fragment.brand.TopicThreeFragment;
import com.fenrivik.i3dspace.fragment.brand.TopicTwoFragment;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;

import java.util.HashMap;

public class TopicProductsActivity extends MyActivity {

	private String title;
	private int template = 0;
	/**
	 * Request parameters built once in onCreate and handed to whichever fragment initView creates.
	 */
	HashMap<String, Object> params;
	TopicOneFragment topicOneFragment ;
	TopicTwoFragment topicTwoFragment ;
	TopicThreeFragment topicThreeFragment ;
	TopicFourFragment topicFourFragment ;
	TopicFiveFragment topicFiveFragment ;
	TopicSixFragment topicSixFragment ;
	ProductsWaterFallFragment productsWaterFallFragment;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityConstant.activityStacks.add(Integer.valueOf(14));
		// The page's fragment keeps its request only in memory, so a saved one is not restored:
		// initView adds it anew, once.
		super.onCreate(null);
		
		// Back from the 3D room ActivityUtil.mainResume starts this page with a bare Intent; it
		// then shows the topic of the last Intent that named one, as the user left it.
		if (getIntent().getExtras() != null) ActivityConstant.topicIntent = getIntent();
		// The first start must carry extras, since otherwise there is no stored Intent to read
		// from.
		Intent intent = ActivityConstant.topicIntent;
		String type = intent.getStringExtra("type");
		String id = intent.getStringExtra("topicId");
		title = intent.getStringExtra("title");
		
		// A missing type falls back to "topic"; topicId and title may still be null.
		if(type == null) type = "topic";
		
		// Passes the type, the topic id and the fixed values 0 and 8 to
		// HttpParamsConstant.getGoodListParams.
		params = HttpParamsConstant.getGoodListParams(type,id,0,8);
		
		// A missing "temple" extra gives -1, which falls to the default waterfall layout in
		// initView.
		template = intent.getIntExtra("temple",-1);
		setContentView(R.layout.activity_topic_products);
		init();
	}
	
	/**
	 * Sets the title at a fixed 16 sp, wires the back view and then lays out the content. It runs
	 * after setContentView, which provides these views.
	 */
	private void init(){
		TextView titleText = (TextView)findViewById(R.id.topic_products_title);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleText.setText(title);
		findViewById(R.id.topic_products_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		initView();
	}
	
	
	/**
	 * Both the on-screen back view and the system back key end here, so this page never steps back
	 * inside itself.
	 */
	private void back(){
		ActivityUtil.activityDestroy(this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * Chooses one layout for the whole activity lifetime: template 0 to 5 pick the topic fragments,
	 * anything else the waterfall list.
	 */
	private void initView(){
		switch (template) {
		case 0:{
			addTopicOneFragment();
			break;
		}
		case 1:{
			addTopicTwoFragment();
			break;
		}
		case 2:{
			addTopicThreeFragment();
			break;
		}
		case 3:{
			addTopicFourFragment();
			break;
		}
		case 4:{
			addTopicFiveFragment();
			break;
		}
		case 5:{
			addTopicSixFragment();
			break;
		}
		default:{
			addProductsWaterFallFragment();
			break;
		}
		}
	}

	
	/**
	 * Creates the fragment from params only if this instance has none, so a second call adds
	 * nothing. The other five topic methods and addProductsWaterFallFragment work the same way,
	 * each with its own tag.
	 */
	public void addTopicOneFragment(){
		if(topicOneFragment == null){
			topicOneFragment = TopicOneFragment.newCollectionFragment(params);
			FragmentUtil.addFragment(getSupportFragmentManager(), R.id.topic_products_content, topicOneFragment, "topicOneFragment");
		}
	}
	public void addTopicTwoFragment(){
		if(topicTwoFragment == null){
			topicTwoFragment = TopicTwoFragment.newCollectionFragment(params);
			FragmentUtil.addFragment(getSupportFragmentManager(), R.id.topic_products_content, topicTwoFragment, "topicTwoFragment");
		}
	}
	public void addTopicThreeFragment(){
		if(topicThreeFragment == null){
			topicThreeFragment = TopicThreeFragment.newCollectionFragment(params);
			FragmentUtil.addFragment(getSupportFragmentManager(), R.id.topic_products_content, topicThreeFragment, "topicThreeFragment");
		}
	}
	public void addTopicFourFragment(){
		if(topicFourFragment == null){
			topicFourFragment = TopicFourFragment.newCollectionFragment(params);
			FragmentUtil.addFragment(getSupportFragmentManager(), R.id.topic_products_content, topicFourFragment, "topicFourFragment");
		}
	}
	public void addTopicFiveFragment(){
		if(topicFiveFragment == null){
			topicFiveFragment = TopicFiveFragment.newCollectionFragment(params);
			FragmentUtil.addFragment(getSupportFragmentManager(), R.id.topic_products_content, topicFiveFragment, "topicFiveFragment");
		}
	}
	public void addTopicSixFragment(){
		if(topicSixFragment == null){
			topicSixFragment = TopicSixFragment.newCollectionFragment(params);
			FragmentUtil.addFragment(getSupportFragmentManager(), R.id.topic_products_content, topicSixFragment, "topicSixFragment");
		}
	}
	public void addProductsWaterFallFragment(){
		if(productsWaterFallFragment == null){
			productsWaterFallFragment = ProductsWaterFallFragment.newCollectionFragment(params);
			FragmentUtil.addFragment(getSupportFragmentManager(), R.id.topic_products_content, productsWaterFallFragment, "productsWaterFallFragment");
		}
	}
}
