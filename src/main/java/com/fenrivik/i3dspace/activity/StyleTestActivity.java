/*
 * Runs a five-step style test inside one activity. Each step is a fragment that is added once into
 * the same container and afterwards only hidden or shown, so earlier steps keep their state while
 * the user moves forward or back. fragmentIndex records the visible step: addFragment1 to
 * addFragment5 move forward, and back moves one step down or closes the activity from step 1. The
 * style id stored through setStyleId is sent with the user's profile by saveStyleTestLogined. The
 * reply comes back through handler, which on success opens the daren selection and closes this
 * activity.
 */
package com.fenrivik.i3dspace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.fragment.teststyle.StyleTest01Fragment;
import com.fenrivik.i3dspace.fragment.teststyle.StyleTest02Fragment;
import com.fenrivik.i3dspace.fragment.teststyle.StyleTest03Fragment;
import com.fenrivik.i3dspace.fragment.teststyle.StyleTest04Fragment;
import com.fenrivik.i3dspace.fragment.teststyle.StyleTest05Fragment;
import com.fenrivik.i3dspace.json.ParseResponseInfo;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import org.json.JSONException;

public class StyleTestActivity extends MyActivity{
	private FragmentManager fragmentManager;
	private StyleTest01Fragment styleTest01Fragment;
	private StyleTest02Fragment styleTest02Fragment;
	private StyleTest03Fragment styleTest03Fragment;
	private StyleTest04Fragment styleTest04Fragment;
	private StyleTest05Fragment styleTest05Fragment;
	
	private View viewBack;
	
	/**
	 * Current step, 1 to 5. showFragment, back and onSaveInstanceState all read it, so every step
	 * change updates it before showing a step.
	 */
	private int fragmentIndex = 1;
	/**
	 * Receives the profile-update reply posted for saveStyleTestLogined and handles only
	 * USER_UPDATE_INFO messages; a JSON parse error is reported the same way as a failed save.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MessageIdConstant.USER_UPDATE_INFO){
				try {
					if(ParseResponseInfo.responseSuccessful(msg.obj.toString())){
						TipUtil.showToast(getApplicationContext(), "保存测试结果成功");
						selectDaren();
					}else{
						TipUtil.showToast(getApplicationContext(), "保存测试结果失败");
					}
				} catch (JSONException e) {
					TipUtil.showToast(getApplicationContext(), "保存测试结果失败");
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Leaves the test once its result is saved: the next screen is opened first, then this
	 * activity is destroyed.
	 */
	private void selectDaren(){
		ActivityUtil.selectDaren(this);
		ActivityUtil.activityDestroy(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityConstant.activityStacks.add(Integer.valueOf(13));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style_test);
		viewBack = findViewById(R.id.activity_style_test_back);
		viewBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		fragmentManager = getSupportFragmentManager();
		// A new test starts at the first step; a recreated one takes back the steps the system
		// restored and shows the step it was on.
		if (savedInstanceState == null) {
			addFragment1();
		} else {
			styleTest01Fragment = (StyleTest01Fragment) fragmentManager.findFragmentByTag("styleTest01Fragment");
			styleTest02Fragment = (StyleTest02Fragment) fragmentManager.findFragmentByTag("styleTest02Fragment");
			styleTest03Fragment = (StyleTest03Fragment) fragmentManager.findFragmentByTag("styleTest03Fragment");
			styleTest04Fragment = (StyleTest04Fragment) fragmentManager.findFragmentByTag("styleTest04Fragment");
			styleTest05Fragment = (StyleTest05Fragment) fragmentManager.findFragmentByTag("styleTest05Fragment");
			styleId = savedInstanceState.getString("styleId");
			fragmentIndex = savedInstanceState.getInt("fragmentIndex");
			showFragment(fragmentIndex);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are read back in the restore branch of onCreate; the fragment manager
		// restores the fragments themselves under their tags.
		outState.putString("styleId", styleId);
		outState.putInt("fragmentIndex", fragmentIndex);
	}
	/**
	 * Style id chosen during the test. It stays empty until setStyleId is called, and it is the
	 * value saveStyleTestLogined sends.
	 */
	String styleId = "";
	/**
	 * Uses a plain commit, which the fragment manager carries out later on the main thread rather
	 * than at once.
	 */
	public void addFragment(int resId,MyFragment fragment,String fragmentTag){
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(resId, fragment, fragmentTag);
		fragmentTransaction.commit();
	}
	/**
	 * Adds the first step only if this instance has none yet, then makes it the only visible step.
	 * The tag must match the one onCreate looks up after recreation. The other four addFragment
	 * methods follow the same pattern for steps 2 to 5.
	 */
	public void addFragment1(){
		if(styleTest01Fragment == null){
			styleTest01Fragment = new StyleTest01Fragment();
			FragmentUtil.addFragment(fragmentManager, R.id.activity_style_test_container, styleTest01Fragment, "styleTest01Fragment");
		}
		fragmentIndex = 1;
		showFragment(fragmentIndex);
	}
	public void addFragment2(){
		if(styleTest02Fragment == null){
			styleTest02Fragment = new StyleTest02Fragment();
			FragmentUtil.addFragment(fragmentManager, R.id.activity_style_test_container, styleTest02Fragment, "styleTest02Fragment");
		}
		fragmentIndex = 2;
		showFragment(fragmentIndex);
	}
	public void addFragment3(){
		if(styleTest03Fragment == null){
			styleTest03Fragment = new StyleTest03Fragment();
			FragmentUtil.addFragment(fragmentManager, R.id.activity_style_test_container, styleTest03Fragment, "styleTest03Fragment");
		}
		fragmentIndex = 3;
		showFragment(fragmentIndex);
	}
	public void addFragment4(){
		if(styleTest04Fragment == null){
			styleTest04Fragment = new StyleTest04Fragment();
			FragmentUtil.addFragment(fragmentManager, R.id.activity_style_test_container, styleTest04Fragment, "styleTest04Fragment");
		}
		fragmentIndex = 4;
		showFragment(fragmentIndex);
	}
	public void addFragment5(){
		if(styleTest05Fragment == null){
			styleTest05Fragment = new StyleTest05Fragment();
			FragmentUtil.addFragment(fragmentManager, R.id.activity_style_test_container, styleTest05Fragment, "styleTest05Fragment");
		}
		fragmentIndex = 5;
		showFragment(fragmentIndex);
	}
	/**
	 * Opens LoginActivity without closing this one. The two login entry points differ only in the
	 * "code" extra: 0 here and 1 in saveStyleTestByRegister.
	 */
	public void saveStyleTestByLogin(){
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra("code", 0);
		startActivity(intent);
	}
	
	public void saveStyleTestByRegister(){
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra("code", 1);
		startActivity(intent);
	}
	
	public void saveStyleTestBySelectDaren(){
		Intent intent = new Intent(this,SelectDarenActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Hides every step that exists, then shows the one for index. The fragment for that index must
	 * already exist, because its case calls it without a null check. An index outside 1 to 5
	 * leaves every step hidden.
	 */
	public void showFragment(int index){
		if(styleTest01Fragment!=null) styleTest01Fragment.setViewState(View.GONE);
		if(styleTest02Fragment!=null) styleTest02Fragment.setViewState(View.GONE);
		if(styleTest03Fragment!=null) styleTest03Fragment.setViewState(View.GONE);
		if(styleTest04Fragment!=null) styleTest04Fragment.setViewState(View.GONE);
		if(styleTest05Fragment!=null) styleTest05Fragment.setViewState(View.GONE);
		switch (index) {
			case 1:{
				styleTest01Fragment.setViewState(View.VISIBLE);break;
			}
			case 2:{
				styleTest02Fragment.setViewState(View.VISIBLE);break;
			}
			case 3:{
				styleTest03Fragment.setViewState(View.VISIBLE);break;
			}
			case 4:{
				styleTest04Fragment.setViewState(View.VISIBLE);break;
			}
			case 5:{
				styleTest05Fragment.setViewState(View.VISIBLE);break;
			}
			default: break;
		}
	}
	/**
	 * Steps back one page without removing anything. From step 4, fragmentIndex becomes 3 and step
	 * 3 is shown, while step 4 stays hidden in the fragment manager. Only step 1 closes the
	 * activity.
	 */
	public void back(){
		switch (fragmentIndex) {
			case 1:{
				ActivityUtil.activityDestroy(this);break;
			}
			case 2:{
				fragmentIndex--;
				showFragment(fragmentIndex);
				break;
			}
			case 3:{
				fragmentIndex--;
				showFragment(fragmentIndex);
				break;
			}
			case 4:{
				fragmentIndex--;
				showFragment(fragmentIndex);
				break;
			}
			case 5:{
				fragmentIndex--;
				showFragment(fragmentIndex);
				break;
			}
			default: break;
		}
	}
	public void setStyleId(String styleId){
		this.styleId = styleId;
	}
	/**
	 * Needs AppConstant.user to hold the logged-in user, because every profile field is read from
	 * it. The current styleId and the darenId from AppConstant.appInitData are sent along with
	 * those fields, and the reply arrives in handler as USER_UPDATE_INFO.
	 */
	public void saveStyleTestLogined(){
		HttpUtil.updateUserInfo(AppConstant.user.getId(), AppConstant.user.getName(), 
				AppConstant.user.getIconUrl(), AppConstant.user.getIntro(), 
				styleId, AppConstant.appInitData.getDarenId(),handler);
	}
	@Override
	public void onBackPressed() {
		back();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
