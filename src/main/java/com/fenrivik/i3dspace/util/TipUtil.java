/*
 * Shows a short toast centred on the screen instead of at the default position.
 */
package com.fenrivik.i3dspace.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class TipUtil {
	public static void showToast(Context context, String tip) {
		Toast toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
