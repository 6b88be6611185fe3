/*
 * Groups the app's navigation and preference helpers. A back-stack of integer activity codes in
 * ActivityConstant.activityStacks drives mainResume and activityDestroy, with code 7
 * (MainActivity) as the fallback when the stack is empty. Other helpers start specific screens
 * with intent extras, or hand product lists over through the static
 * ActivityConstant.productsFragment. The background image is resolved from a saved file path, then
 * a soft-reference cache in BitmapUtil.bitmaps, then the bundled default. Small values such as
 * downloaded file paths, the background path and the star index live in SharedPreferences.
 */
package com.fenrivik.i3dspace.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.BrandRoomActivity;
import com.fenrivik.i3dspace.activity.CameraNActivity;
import com.fenrivik.i3dspace.activity.CommentsActivity;
import com.fenrivik.i3dspace.activity.DarenApplyActivity;
import com.fenrivik.i3dspace.activity.DarenZoneActivity;
import com.fenrivik.i3dspace.activity.LoginActivity;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.activity.PictureMatchingActivity;
import com.fenrivik.i3dspace.activity.ProductsDetailActivity;
import com.fenrivik.i3dspace.activity.SelectDarenActivity;
import com.fenrivik.i3dspace.activity.SelectPictureActivity;
import com.fenrivik.i3dspace.activity.SetActivity;
import com.fenrivik.i3dspace.activity.SharePicOrSuitActivity;
import com.fenrivik.i3dspace.activity.StyleTestActivity;
import com.fenrivik.i3dspace.activity.TopicProductsActivity;
import com.fenrivik.i3dspace.activity.UserInfoActivity;
import com.fenrivik.i3dspace.activity.UserMessageActivity;
import com.fenrivik.i3dspace.activity.WebActivity;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.Topic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ActivityUtil {

	/**
	 * 重新启动栈顶的Activity（栈顶为MainActivity时不启动）
	 * */
	public static void mainResume(Activity activity){
		// An empty stack also yields 7, so nothing is started either when the stack is empty or
		// when MainActivity is on top.
		int index = getIndexResume();
		if(index!=7){
			startActivity(activity, index);
		}
	}
	/**
	 * 结束当前Activity
	 * */
	public static void activityDestroy(Activity activity){
		// Every entry equal to the top code is removed before finishing, so a screen opened
		// several times leaves no stale entries to be resumed later.
		getIndexDestroy();
		activity.finish();
	}
	
	/**
	 * 根据activityCode，启动对应的Activity
	 * */
	private static void startActivity(Activity activity,int activityCode){
		// Codes 1 to 17 map to the screens below in this order; any other code leaves intent null
		// and starts nothing.
		Intent intent = null;
		switch (activityCode) {
		case 1:
			intent = new Intent(activity, BrandRoomActivity.class);
			break;
		case 2:
			intent = new Intent(activity, CameraNActivity.class);
			break;
		case 3:
			intent = new Intent(activity, CommentsActivity.class);
			break;
		case 4:
			intent = new Intent(activity, DarenApplyActivity.class);
			break;
		case 5:
			intent = new Intent(activity, DarenZoneActivity.class);
			break;
		case 6:
			intent = new Intent(activity, LoginActivity.class);
			break;
		case 7:
			intent = new Intent(activity, MainActivity.class);
			break;
		case 8:
			intent = new Intent(activity, PictureMatchingActivity.class);
			break;
		case 9:
			intent = new Intent(activity, ProductsDetailActivity.class);
			break;
		case 10:
			intent = new Intent(activity, SelectDarenActivity.class);
			break;
		case 11:
			intent = new Intent(activity, SetActivity.class);
			break;
		case 12:
			intent = new Intent(activity, SharePicOrSuitActivity.class);
			break;
		case 13:
			intent = new Intent(activity, StyleTestActivity.class);
			break;
		case 14:
			intent = new Intent(activity, TopicProductsActivity.class);
			break;
		case 15:
			intent = new Intent(activity, UserInfoActivity.class);
			break;
		case 16:
			intent = new Intent(activity, UserMessageActivity.class);
			break;
		case 17:
			intent = new Intent(activity, WebActivity.class);
			break;
		default:
			break;
		}
		if(intent!=null)
			activity.startActivity(intent);
	}
	/**
	 * 获取当前的activityCode，并且删除该code的所有项
	 * */
	private static int getIndexDestroy(){
		//获取activityCode列表中的最后一项
		int size = ActivityConstant.activityStacks.size();
		// Example: a stack [7, 3, 5, 3] has top 3. Both 3s are removed, leaving [7, 5], and 5 is
		// returned. An empty list skips the loop and returns 7.
		int lastCode = 0;
		if(size-1>-1)
		{
			lastCode =  ActivityConstant.activityStacks.get(size-1);
			//遍历列表，如果存在同一activityCode则去除
			for(int i=0;i<size;i++){
				int code = ActivityConstant.activityStacks.get(i);
				if(lastCode == code){
					// With an int argument, remove works by index and the following entries shift
					// left. So i and size are stepped back, which makes the loop examine the
					// shifted entry and keeps the bound valid.
					ActivityConstant.activityStacks.remove(i);
					//删除后更新i和size的值
					i--;
					size--;
				}
			}
		}
		if (size-1>-1) {
			//返回列表中的最后一项
			return ActivityConstant.activityStacks.get(size-1);
		} else {
			//如果都没有值，返回默认值
			return 7;
		}
	} 
	
	/**
	 * 获取当前的activityCode
	 * */
	public static int getIndexResume(){
		int size = ActivityConstant.activityStacks.size();

		if (size-1>-1) {
			//返回列表中的最后一项
			return ActivityConstant.activityStacks.get(size-1);
		} else {
			//如果都没有值，返回默认值
			return 7;
		}
	} 
	
	/**
	 * The cancel button only closes the dialog. The exit button finishes the given activity, then
	 * kills the whole process, so everything else running in it stops at once.
	 */
	public static void showExitDialog(final Activity activity) {
		 new AlertDialog.Builder(activity)
		    .setTitle("退出应用")
		    .setMessage("您确认退出应用？")
		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		    })
		    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	activity.finish();
	        		Process.killProcess(Process.myPid());
		        	
		        }
		    }).show();
	}
	public static String fileDownloadedGet(Context context,String fileName){
		// Returns the path saved for fileName by fileDownloadedPut, or null if none was stored.
		return context.getSharedPreferences("fileDownloaded", context.MODE_PRIVATE).getString(fileName, null);
	}
	public static void fileDownloadedPut(Context context,String fileName,String filePath){
		SharedPreferences sp = context.getSharedPreferences("fileDownloaded", context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(fileName,filePath); 
        // commit writes synchronously, so a fileDownloadedGet right after this sees the new path.
        editor.commit();
	}
	
	/**
	 * 未登录的用户启动登录Activity
	 * */
	public static void nullLoginedUserId(Context context,int requestCode){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("requestCode", requestCode);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		// requestCode travels only as an extra, since startActivity returns no result.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
	}
	/**
	 * 网络错误
	 * */
	public static void noNetWorkTip(Context context){
		Toast.makeText(context, "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
		
	}
	public static void noNetWorkTip(Context context,String tip){
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * 设置软件背景（有外部SD卡路径时，读取外部SD卡背景，没有则读取默认背景）
	 * */
	public static void setAppBg(Activity activity,ImageView imageView){
		// Lookup order is: saved path, then the soft-reference cache keyed by that path, then
		// decoding the file, then the default image. With no saved path, it goes straight to the
		// default.
		String appBg = activity.getSharedPreferences("appBg", activity.MODE_PRIVATE).getString("appBg", null);
		if(appBg!=null){
			SoftReference<Bitmap> reference = BitmapUtil.bitmaps.get(appBg);
			if(reference!=null){
				Bitmap bitmap = reference.get();
				// A soft reference the garbage collector has cleared yields null, and the file is
				// decoded again.
				if (bitmap!=null) {
					imageView.setImageBitmap(bitmap);
					return;
				}
			}
			
			try {
				InputStream is = new FileInputStream(appBg);
				// If decoding gives null, the code falls through to the default below.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				try {
					is.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
				if(bitmap!=null){
					imageView.setImageBitmap(bitmap);
					
					// Caching under the path means a new path saved by saveAppbg is decoded afresh
					// rather than served from an old entry.
					SoftReference<Bitmap> bitmapReference = new SoftReference<Bitmap>(bitmap);
					BitmapUtil.bitmaps.put(appBg, bitmapReference);
					return;
				}
			} catch (FileNotFoundException e) {
				//设置为默认背景
				setAppbgDefault(activity,imageView);
				e.printStackTrace();
			}
		}
		
		//设置为默认背景		
		setAppbgDefault(activity,imageView);
	}
	/**
	 * 设置默认背景
	 * */
	public static void setAppbgDefault(Activity activity,ImageView imageView){

		// The bundled app_bg image is cached under the fixed key "default". It is decoded from the
		// raw resource only when that entry is absent or has been cleared.
		SoftReference<Bitmap> reference = BitmapUtil.bitmaps.get("default");
		if(reference!=null){
			Bitmap bitmap = reference.get();
			if (bitmap!=null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		
		InputStream is = activity.getResources().openRawResource(R.drawable.app_bg);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
			
			SoftReference<Bitmap> bitmapReference = new SoftReference<Bitmap>(bitmap);
			BitmapUtil.bitmaps.put("default", bitmapReference);
			try {
				is.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 保存软件背景的路径
	 * */
	public static void saveAppbg(Activity activity,String appBg){
		// Stores the path that setAppBg reads on its next call; a background already on screen is
		// not changed here.
		SharedPreferences sp = activity.getSharedPreferences("appBg",activity.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putString("appBg", appBg); 
		editor.commit();
	}
	/**
	 * 跳到选择图片
	 */
	public static void selectPic(Activity activity,int activityId) {
		// activityId travels as the requestCode extra; no result comes back, because plain
		// startActivity is used.
		Intent intent = new Intent(activity, SelectPictureActivity.class);
		intent.putExtra("requestCode", activityId);
		activity.startActivity(intent);
	}
	/**
	 * 是否有新版本
	 * */
	public static boolean hasNewApp(Activity activity){
		try {
			// Both versions are compared as decimal numbers: a local "1.2.5" is cut to "1.2" by
			// getAppVersion, and against a server "1.3" that gives true. No init data gives false.
			// A non-numeric version throws NumberFormatException, which is not caught here.
			if (AppConstant.appInitData!=null&&
					Double.parseDouble(ActivityUtil.getAppVersion(activity))<Double.parseDouble(AppConstant.appInitData.getAppVersion())) {
				return true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getAppVersion(Activity activity) throws NameNotFoundException {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
        String version = packInfo.versionName;
        // Keeps only the first three characters, so versionName must be at least three long or
        // substring throws StringIndexOutOfBoundsException.
        version = version.substring(0, 3).trim();
        return version;
    } 
	
	public static void TakeImage(Activity activity,int requestCode, int activityCode) {
		Intent intent = new Intent(activity, PictureMatchingActivity.class);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("activityCode", activityCode);
		
		activity.startActivity(intent);
		
	}
	/**
	 * 跳到达人空间
	 * */
	public static void toDarenZone(Activity activity,String darenId){
		Intent intent = new Intent(activity, DarenZoneActivity.class);
		intent.putExtra("darenId", darenId);
		activity.startActivity(intent);
	}
	/**
	 * 跳到选择达人
	 * */
	public static void selectDaren(Activity activity){
		Intent intent = new Intent(activity, SelectDarenActivity.class);
		activity.startActivity(intent);
	}
	/**
	 * 跳到web
	 * */
	public static void toWeb(Activity activity,String url){
		if(url!=null&&url.startsWith("http://")){
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}else{
			TipUtil.showToast(activity, "不是网页地址");
		}
	}
	/**
	 * 跳到商品
	 * */
	public static void toProduct(View view,final Activity activity, 
			final ArrayList<Product> products,final int index){
		// products and index are captured when the listener is set. Later changes inside that list
		// object are seen on click, but a different index is not.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toProduct(activity,products, index);
			}
		});
	}
	/**
	 * 跳到商品
	 * */
	public static void toProduct(final Activity activity, 
			final ArrayList<Product> products,final int index){
		// Builds the detail list with the chosen product first and the rest in their original
		// order, clearing selected on every other product. Example: [A, B, C] with index 1 gives
		// [B, A, C], with A and C deselected. An index outside the list throws
		// IndexOutOfBoundsException.
		ArrayList<Product> detailProducts = new ArrayList<Product>();
		detailProducts.add(products.get(index));
		for(int i=0;i<products.size();i++){
			if (i!=index) {
				products.get(i).setSelected(false);
				detailProducts.add(products.get(i));
			}
		}
		Intent intent = new Intent(activity, ProductsDetailActivity.class);
		// The list is handed over through this static field rather than the intent, so it has to
		// be assigned before startActivity.
		ActivityConstant.productsFragment = detailProducts;
		activity.startActivity(intent);
	}
	/**
	 * 跳到商品
	 * */
	public static void toProduct(View view,final Activity activity, 
			final ArrayList<Product> products, 
			final ArrayList<Product> products2,final int index){
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here the first item comes from products2 and all of products follow unchanged,
				// with no selection flags touched: products2 [X, Y], index 1 and products [A, B]
				// give [Y, A, B].
				ArrayList<Product> detailProducts = new ArrayList<Product>();
				detailProducts.add(products2.get(index));
				detailProducts.addAll(products);
				Intent intent = new Intent(activity, ProductsDetailActivity.class);
				ActivityConstant.productsFragment = detailProducts;
				activity.startActivity(intent);
			}
		});
		
	}
	/**
	 * 跳到专题商品
	 * */
	public static void toTopicProducts(Activity activity,Topic topic){
		Intent intent = new Intent(activity,TopicProductsActivity.class);
		// The template goes under the extra key "temple"; the type-based overload below sends
		// "type" instead.
		intent.putExtra("topicId", topic.getId().toString());
		intent.putExtra("temple",topic.getTemplate());
		intent.putExtra("title", topic.getTitle());
		activity.startActivity(intent);
	}
	
	/**
	 * 按类型跳到专题商品
	 * */
	public static void toTopicProducts(Activity activity,String type,String id,String title){
		
		Intent intent = new Intent(activity, TopicProductsActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("topicId", id);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
	
	/**
	 * 获取starIndex
	 * */
	public static int getStarIndex(Context context){
		// Returns 0 until saveStarIndex has stored a value.
		return context.getSharedPreferences("star",
				context.MODE_PRIVATE).getInt("starIndex", 0);
	}
	
	/**
	 * 更新starIndex
	 * */
	public static void saveStarIndex(Context context){
		SharedPreferences sp = context.getSharedPreferences("star",
				context.MODE_PRIVATE);
		
		Editor editor = sp.edit(); 
		// Persists whatever AppConstant.starIndex holds at call time, so that field must be set
		// first.
		editor.putInt("starIndex",AppConstant.starIndex); 
		editor.commit();
	}
}
