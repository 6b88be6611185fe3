/*
 * Drives a Unity scene from Android code by sending string commands to the object "Main" through
 * UnityPlayer.UnitySendMessage, most of them carrying JSON assembled by hand from entity fields
 * and local download paths. Loading clothes also records each product in AppConstant.productsOn,
 * and a head change is always followed by a SetFigure command with body measurements. Screen
 * capture is the only call that reports back, by posting a handler message after a fixed delay.
 */
package com.fenrivik.i3dspace.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Human3D;
import com.fenrivik.i3dspace.entity.Param;
import com.fenrivik.i3dspace.entity.Product;
import com.unity3d.player.UnityPlayer;

public class UnityUtil {
	public static String facePath;
	
	public static void ReturnSKRStatus() {
		UnityPlayer.UnitySendMessage("Main", "ReturnSKRStatus", "");
	}
	
	
	
	
	/**
	 * 截屏
	 */
	public static void CaptureScreen(final String imagePath, final Handler handler) {
		
		// The Unity call returns no result, so the thread below waits a fixed 600 ms and then
		// posts MessageIdConstant.CaptureScreen to the handler, with the same image path as obj.
		UnityPlayer.UnitySendMessage("Main", "CaptureScreen", imagePath);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(600);
					Message message = new Message();
					message.what = MessageIdConstant.CaptureScreen;
					message.obj = imagePath;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}

	/**
	 * 获取服装的id
	 */
	public static void GetClothesIDs() {
		UnityPlayer.UnitySendMessage("Main", "GetClothesIDs", "");
	}
	
	
	/**
	 * 人影旋转 
	 * @param angle
	 */
	public static void Rotate(int angle) {
		// The angle is negated before it is sent, so Rotate(30) sends "-30".
		UnityPlayer.UnitySendMessage("Main", "Rotate", Integer.toString(-angle));
	}
	
	
	
	
	
	
	/**
	 * 设置人脸识别框
	 * @param w 
	 * @param h
	 * @param x
	 * @param y
	 */
	public static void SetPeopleBBox(float w, float h, float x, float y) {
		// Time is always 5.0, and the floats use Java's default float formatting, so w=120.5 gives
		// "Width": 120.5.
		String peopleBBox = "{\"Width\": " + w + ", \"Height\": "+ h+ "," +
								"\"x\": "+x+",\"y\": "+y+", \"Time\":5.0}";
		System.out.println(peopleBBox);
		UnityPlayer.UnitySendMessage("Main", "SetPeopleBBox", peopleBBox);
	}

	/**
	 * 加载服装
	 */
	public static void AddCloth(Context context, Product product) {
		// Building the payload through jsonCloth also registers the product in
		// AppConstant.productsOn.
		UnityPlayer.UnitySendMessage("Main", "AddCloth", jsonCloth(context, product));
	}
	
	public static String jsonCloth(Context context, Product product){
		StringBuffer sb = new StringBuffer();
		sb.append("{\"ID\":\"");
		sb.append(product.getId());
		sb.append("\",\"ClothType\":\"");
		sb.append(product.getCategoryId());
		sb.append("\",\"Path\":\"");
		// Path is whatever ActivityUtil.fileDownloadedGet returns for the product's 3D zip URL.
		sb.append(ActivityUtil.fileDownloadedGet(context, product.getZip3DUrl()));
		sb.append("\"}");
		
		// The key is the product id as a string, so adding the same product again replaces its
		// earlier entry.
		AppConstant.productsOn.put(Integer.toString(product.getId()), product);
		
		System.out.println(sb.toString());
		
		return sb.toString();
	}
	
	
	
	/**
	 * 换头：{"ID":头部id,"Path":下载的头部包}，再按当前体型发SetFigure
	 */
	public static void SetSystem(Context context, final Human3D human3D, Param param) {
		UnityPlayer.UnitySendMessage("Main", "SetSystem", "{\"ID\":\"" + human3D.getId() + "\",\"Path\":\""
				+ ActivityUtil.fileDownloadedGet(context, human3D.getUrl3D()) + "\"}");
		// SetFigure is sent after SetSystem, so the measurements in param arrive after the new
		// head package.
		HumanChange(param);
	}
	
	public static void HumanChange(Param param) {
		// Arguments are passed by position; getBreast feeds the bust parameter, which is written
		// back under the "breast" key.
		HumanChange(param.getHeight(), 
				param.getBreast(),
				param.getWaist(),
				param.getHip(),
				param.getHeadsize(),
				param.getArmlen(),
				param.getUpleggirth(),
				param.getLowerleggirth(),
				param.getUparmgirth(),
				param.getLowerarmgirth(),
				param.getShoulderwidth(),
				param.getUpbodyfat());
	}
	
	public static void HumanChange(float height,
			float bust, float waist,
			float hip, float headsize,
			float armlen, float upleggirth,
			float lowerleggirth, float uparmgirth,
			float lowerarmgirth, float shoulderwidth,
			float upbodyfat) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\"height\":");
		sb.append(height);
		sb.append(",\"breast\":");
		sb.append(bust);
		sb.append(",\"waist\":");
		sb.append(waist);
		sb.append(",\"hip\":");
		sb.append(hip);
		sb.append(",\"headsize\":");
		sb.append(headsize);
		sb.append(",\"armlen\":");
		sb.append(armlen);
		sb.append(",\"upleggirth\":");
		sb.append(upleggirth);
		sb.append(",\"lowerleggirth\":");
		sb.append(lowerleggirth);
		sb.append(",\"uparmgirth\":");
		sb.append(uparmgirth);
		sb.append(",\"lowerarmgirth\":");
		sb.append(lowerarmgirth);
		sb.append(",\"shoulderwidth\":");
		sb.append(shoulderwidth);
		sb.append(",\"upbodyfat\":");
		sb.append(upbodyfat);
		sb.append("}");
		System.out.println(sb.toString());
		UnityPlayer.UnitySendMessage("Main", "SetFigure", sb.toString());
	}
	
	
}
