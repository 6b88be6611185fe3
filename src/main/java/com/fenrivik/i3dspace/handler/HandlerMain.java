package com.fenrivik.i3dspace.handler;

import android.os.Handler;
import android.os.Message;

import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.util.DebugUtil;

/**
 * @Description 主线程的Handler
 */
public class HandlerMain extends Handler{

	private MainActivity mainActivity;
	
	public HandlerMain(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The first five codes are handled whatever msg.obj holds, and the casts below throw
		// ClassCastException if obj has another type.
		super.handleMessage(msg);
		// 加载背景
		if (msg.what == 10143){
			mainActivity.parseLoadBg((Integer)msg.obj);
		}
		// 3D
		else if (msg.what == 9999) {
			mainActivity.touch3D();
		}
		// 试穿
		else if (msg.what == 10112) {
			mainActivity.tryOnDownloaded((Integer)msg.obj);
		}
		// 头部
		else if (msg.what == 10135) {
			mainActivity.setHead((Integer)msg.obj);
		}
		// 截图
		else if (msg.what == 10114){
			mainActivity.CaptureScreen((String)msg.obj);
		}
		else if (msg.what == 10123) {
			mainActivity.unity3dBeginChangeFigureM();
		}
		else if (msg.what == 10124) {
			mainActivity.unity3dEndChangeFigureM();
		}
		else if (msg.obj != null){
			DebugUtil.log("msg", msg.obj.toString());
			
			switch (msg.what) {
				case 10035:
					mainActivity.parseAutoLogin(msg.obj.toString());
					break;
				case 10145:
					mainActivity.setOneSuitWeather(msg.obj.toString());
					break;
				case 10125:
				case 10132:
					mainActivity.unityRepeatSendClothesM(msg.obj.toString());
					break;
				case 10144:
					mainActivity.parseAppInitData(msg);
					break;
				default:
					break;
			}
		}
	}
	
}
