/*
 * Builds a multi-column waterfall grid of product thumbnails and starts try-on. initWaterFallView
 * creates the column layouts first; addGoodsWaterFallItem then places one page of products
 * round-robin across them. Each thumbnail is scaled to the column width, running column heights
 * are kept in ActivityConstant, an image load starts asynchronously, and try-on and detail clicks
 * are wired up. tryOn checks connectivity and a saved mobile-data consent before it hands a
 * reordered product list to MainActivity through ActivityConstant.products.
 */
package com.fenrivik.i3dspace.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.waterfall.ImageLoaderTask;
import com.fenrivik.i3dspace.waterfall.TaskParam;

import java.util.ArrayList;

public class ViewUtil {
	
	
	/**
	 * 初始化瀑布流动态添加Item的多列式布局
	 * @param activity 当前Activity
	 * @param waterfallItemLayout 瀑布流父容器
	 * @param waterfallItems 瀑布流各列布局
	 * @param itemWidth itemLayout的宽	 
	 */
	public static void initWaterFallView(Activity activity,
			LinearLayout waterfallItemLayout,
			ArrayList<LinearLayout> waterfallItems,
			int itemWidth,
			int columnCount) {
		LinearLayout itemLayout;
		LinearLayout.LayoutParams itemParam;
		// Creates columnCount vertical columns of width itemWidth, each appended to waterfallItems
		// and to the parent in the same order, so a list index matches the on-screen column.
		for (int i = 0; i < columnCount; i++) {
			itemLayout = new LinearLayout(activity);
			itemParam = new LinearLayout.LayoutParams(itemWidth,
												LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);	//每个LinearLyout对象垂直排列
			itemLayout.setLayoutParams(itemParam);
			waterfallItems.add(itemLayout);
			waterfallItemLayout.addView(itemLayout);
		}
	}
	
	/**
	 * 为每个Item添加内容
	 * @param activity Activity对象
	 * @param products 服饰数据集合
	 * @param begin 起始加载位置
	 * @param goodsLoadNumAtOncePage 一页加载的件数
	 * @param waterfallItems 瀑布流各列布局
	 * @param itemWidth 每个itemLayout的宽度
	 * @param handler hander处理UI线程
	 */
	public static void addGoodsWaterFallItem(Activity activity,
			ArrayList<Product> products,
			int begin, int goodsLoadNumAtOncePage,
			ArrayList<LinearLayout> waterfallItems, int itemWidth, Handler handler) {
		int columnCount = waterfallItems.size();
		int size = products.size();
		// Stops at the page end or the list end, whichever comes first; e.g. begin 20, page size
		// 10 and 25 products loads positions 20 to 24, and a begin at or past size adds nothing.
		for (int i = begin; i < (goodsLoadNumAtOncePage+begin) && i < size ; i++) {
			addGoodWaterFallItem(activity, products, i, waterfallItems, columnCount, itemWidth, handler);
		}
	}
	
	/**
	 * 添加服饰Item
	 * @param activity
	 * @param products
	 * @param position
	 * @param waterfallItems
	 * @param column
	 * @param itemWidth
	 * @param handler
	 */
	private static void addGoodWaterFallItem(Activity activity,
			ArrayList<Product> products, int position,
			ArrayList<LinearLayout> waterfallItems, int column, int itemWidth, Handler handler){
		//创建服装Item布局并设置内容
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		
		// Placement is round-robin by position, e.g. position 7 with 3 columns goes into column 1.
		int itemIndex = position % column;
		LinearLayout linearLayout = waterfallItems.get(itemIndex);
		View view = layoutInflater.inflate(R.layout.item_waterfall_good, null);
		View tryOnTextView = view.findViewById(R.id.stroll_hot_item_try_on_tip);
		TextView priceTextView = (TextView) view.findViewById(R.id.stroll_hot_item_price);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.stroll_hot_item_icon);
		Product product = products.get(position);
		
		int imageWidth = product.getIconWidth();
		int imageHeight = product.getIconHeight();
		
		//设置高度
		ViewGroup.LayoutParams lp = iconImageView.getLayoutParams();
		// Keeps the icon's aspect ratio at the column width using integer division, e.g. itemWidth
		// 300 and a 400x600 icon give height 450; an icon width of 0 throws ArithmeticException.
		lp.height = itemWidth * imageHeight / imageWidth;
		lp.width = itemWidth;
		iconImageView.setLayoutParams(lp);
		product.setImageView(iconImageView);
		
		// Each column keeps a running bottom offset: the item's height plus 11 is added to that
		// column's total, and the new total is stored on the product. Only columns 0 to 2 have a
		// total, so items in further columns get no screen height here.
		if (itemIndex == 0) {
			ActivityConstant.screenHeightCollection0 = ActivityConstant.screenHeightCollection0 + lp.height + 11;
			product.setScreenHeight(ActivityConstant.screenHeightCollection0);
		}
		
		if (itemIndex == 1) {
			ActivityConstant.screenHeightCollection1 = ActivityConstant.screenHeightCollection1 + lp.height + 11;
			product.setScreenHeight(ActivityConstant.screenHeightCollection1);
		}
		
		if (itemIndex == 2) {
			ActivityConstant.screenHeightCollection2 = ActivityConstant.screenHeightCollection2 + lp.height + 11;
			product.setScreenHeight(ActivityConstant.screenHeightCollection2);
		}
		
		product.setImageWidth(itemWidth);
		product.setImageHeight(lp.height);
		priceTextView.setText("￥" + product.getPrice());
		tryOn(tryOnTextView, activity, products, position);
		linearLayout.addView(view);
		
		//异步加载服装缩略图
		TaskParam param = new TaskParam();
		// The thumbnail URL comes from StringUtil.parseImageUrl with the icon URL and the scaled
		// size, and ImageLoaderTask fills iconImageView asynchronously.
		param.setFilename(StringUtil.parseImageUrl(product.getIconUrl(),
												itemWidth,
												lp.height));
		param.setItemWidth(itemWidth);
		ImageLoaderTask task = new ImageLoaderTask(iconImageView);
		task.execute(param);
		
		//跳转到商品详情
		ActivityUtil.toProduct(view, activity, products, position);
		
	}
	
	public static void tryOn(View view, final Activity activity, final ArrayList<Product> products,
			final int indexOfOnClick){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryOn(activity, products, indexOfOnClick);
			}
		});
	}
	
	public static void tryOn(final Activity activity,final ArrayList<Product> products,final int indexOfOnClick) {
		
		// When there is no connection, a toast is shown and nothing else happens.
		if (!NetWorkUtil.hasNetWorkConnection(activity)) {
			Toast.makeText(activity, "网络错误，请稍候重试", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		
		final SharedPreferences networkConfigPreference = activity.getSharedPreferences("network", Context.MODE_PRIVATE);
		boolean canGoOn = networkConfigPreference.getBoolean("goOn", false);
		// On mobile data a confirmation dialog is shown unless "goOn" was saved earlier. Continue
		// stores goOn=true and calls tryOn again, which then passes this check, while Cancel only
		// closes the dialog.
		if (NetWorkUtil.hasGPRSConnection(activity) && !canGoOn) {
			new AlertDialog.Builder(activity)
				.setTitle("下载提示")
				.setMessage("下载3D资源将消耗流量，是否继续")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				}
			})
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					SharedPreferences.Editor edit = networkConfigPreference.edit();
					edit.putBoolean("goOn", true);
					edit.commit();
					dialog.cancel();
					//调用试穿
					tryOn(activity, products, indexOfOnClick);
				}
			}).show();
			return;
			
		}
		
		// The clicked product goes first, followed by every other product in original order with
		// selected cleared; the clicked product's own selected flag is left unchanged.
		ArrayList<Product> productToTryOn = new ArrayList<Product>();
		productToTryOn.add(products.get(indexOfOnClick));
		
		int size = products.size();
		for (int i = 0; i < size; i++) {
			if (i != indexOfOnClick) {
				products.get(i).setSelected(false);
				productToTryOn.add(products.get(i));
			}
		}
		// The list is handed over through the static ActivityConstant.products, not through the
		// intent, which only carries the onNewIntent extra.
		ActivityConstant.products = productToTryOn;
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("onNewIntent", 100000);
		activity.startActivity(intent);
		
	}

}
