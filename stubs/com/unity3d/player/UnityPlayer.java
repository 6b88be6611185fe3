// Stand-in for the Unity engine's player: a plain view drawing one solid figure; it keeps every message sent to it and calls the activity back by method name on the main thread, as Unity does.
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;
	/** Every message sent, in order, as {object, method, argument}. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
	// cloth type -> id: a new cloth replaces the one of its type
	private static final Map<String, String> clothes = new LinkedHashMap<String, String>();
	private static int clothesWaiting;
	private static UnityPlayer player;
	private final Bundle settings = new Bundle();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UnityPlayer(ContextWrapper context) {
		super(context);
		player = this;
		clothes.clear();
		clothesWaiting = 0;
		setWillNotDraw(false);
		paint.setColor(0xFF9C8E85);
	}

	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		// The player is ready: Unity then calls unityLoadFinished.
		post("Init", "");
	}

	public View getView() {
		return this;
	}

	/**
	 * Does nothing here, while Unity's quit shuts the engine down and ends the app's process.
	 */
	public void quit() {
	}

	/**
	 * Pause and resume do nothing here, while Unity's player stops and restarts its game loop and
	 * rendering.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), x = getWidth() / 2f;
		canvas.drawCircle(x, h * 0.14f, h * 0.07f, paint);
		canvas.drawRoundRect(new RectF(x - h * 0.11f, h * 0.23f, x + h * 0.11f, h * 0.58f), h * 0.04f, h * 0.04f, paint);
		canvas.drawRect(x - h * 0.09f, h * 0.56f, x - h * 0.015f, h * 0.95f, paint);
		canvas.drawRect(x + h * 0.015f, h * 0.56f, x + h * 0.09f, h * 0.95f, paint);
	}

	public static void UnitySendMessage(String object, String method, String arg) {
		messages.add(new String[] { object, method, arg });
		if (method.equals("AddCloth")) {
			clothesWaiting++;
		}
		post(method, arg);
	}

	// Unity handles messages on its own thread in order; here the main thread does it.
	private static void post(final String method, final String arg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					answer(method, arg);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static void answer(String method, String arg) throws Exception {
		if (method.equals("Init")) {
			callBack("unityLoadFinished");
		} else if (method.equals("AddCloth")) {
			JSONObject cloth = new JSONObject(arg);
			clothes.remove(cloth.getString("ClothType"));
			clothes.put(cloth.getString("ClothType"), cloth.getString("ID"));
			// Unity reports the clothes on the figure once the clothes sent so far are on
			if (--clothesWaiting == 0)
				callBack("unityRepeatSendClothes", TextUtils.join(",", clothes.values()));
		} else if (method.equals("GetClothesIDs")) {
			callBack("unityRepeatSendClothes", TextUtils.join(",", clothes.values()));
		} else if (method.equals("SetSystem")) {
			callBack("unity3dBeginChangeFigure");
			callBack("unity3dEndChangeFigure");
		} else if (method.equals("CaptureScreen")) {
			// The app polls the file until it decodes.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, player.getWidth()), Math.max(1, player.getHeight()), Bitmap.Config.ARGB_8888);
			player.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(arg);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	private static void callBack(String method, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		currentActivity.getClass().getMethod(method, types).invoke(currentActivity, (Object[]) args);
	}
}
