package com.fenrivik.i3dspace.view;

import android.content.ContextWrapper;
import android.os.Handler;
import android.view.MotionEvent;

import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.unity3d.player.UnityPlayer;

/**
 * 三维人物：点击人物（抬起）时发消息9999给handler
 */
public class MyUnityPlayer extends UnityPlayer {
	private Handler handler;

	public MyUnityPlayer(ContextWrapper context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.sendEmptyMessage(MessageIdConstant.MESSAGE_3D_TOUCH_UP_ID);
		}
		// Returns true without calling super, so every touch stops here. Only the final ACTION_UP
		// of a gesture sends the message.
		return true;
	}
}
