/*
 * Dispatches messages posted to this handler to MainActivity callbacks. The callback is chosen by
 * msg.what, and msg.obj is passed cast to the type that callback takes. The handler is bound to
 * the looper of the thread that constructs it, so the activity methods run on that thread.
 */
package com.fenrivik.i3dspace.handler;

import android.os.Handler;
import android.os.Message;

import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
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
		super.handleMessage(msg);
		// 加载背景
		if (msg.what == MessageIdConstant.loadPic){
			// msg.obj must be an Integer in this branch, or the cast throws ClassCastException;
			// the other cast branches below have the same rule for their own types.
			mainActivity.parseLoadBg((Integer)msg.obj);
		}
		// 3D
		else if (msg.what == MessageIdConstant.MESSAGE_3D_TOUCH_UP_ID) {
			mainActivity.touch3D();
		}
		// 试穿
		else if (msg.what == MessageIdConstant.ZIP_3D_LOADED) {
			mainActivity.tryOnDownloaded((Integer)msg.obj);
		}
		// 头部
		else if (msg.what == MessageIdConstant.loadHead3d) {
			mainActivity.setHead((Integer)msg.obj);
		}
		// 截图
		else if (msg.what == MessageIdConstant.CaptureScreen){
			mainActivity.CaptureScreen((String)msg.obj);
		}
		else if (msg.what == MessageIdConstant.unity3dBeginChangeFigure) {
			mainActivity.unity3dBeginChangeFigureM();
		}
		else if (msg.what == MessageIdConstant.unity3dEndChangeFigure) {
			mainActivity.unity3dEndChangeFigureM();
		}
		else if (msg.obj != null){
			DebugUtil.log("msg", msg.obj.toString());
			
			switch (msg.what) {
				case MessageIdConstant.USER_LOGIN:
					mainActivity.parseAutoLogin(msg.obj.toString());
					break;
				case MessageIdConstant.GetWeather:
					mainActivity.setOneSuitWeather(msg.obj.toString());
					break;
				case MessageIdConstant.unityRepeatSendClothes:
				case MessageIdConstant.unityRepeatSendClothes2:
					mainActivity.unityRepeatSendClothesM(msg.obj.toString());
					break;
				case MessageIdConstant.AppInitData:
					// Unlike the other cases, this one passes the whole Message on, not its obj as
					// text.
					mainActivity.parseAppInitData(msg);
					break;
				default:
					break;
			}
		}
	}
	
}
