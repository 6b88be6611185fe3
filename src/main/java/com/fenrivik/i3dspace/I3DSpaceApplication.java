/*
 * Runs app-wide setup once when the process starts. It reads a JSON config from the bundled asset
 * config.txt and copies its server URL and debug flag into AppConstant. It then records the device
 * model and name, creates an empty activity stack list, stores the application as the shared
 * context and loads the star index. The config is parsed before the other fields are set, so these
 * static values are in place before any activity reads them.
 */
package com.fenrivik.i3dspace;

import android.app.Application;
import android.os.Build;

import ch.boye.httpclientandroidlib.util.EncodingUtils;

import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.DebugUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序启动时的各项初始化工作
 * 
 */
public class I3DSpaceApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		String config= getConfig();
		parseConfig(config);
		AppConstant.model = Build.MODEL;
		AppConstant.device = Build.DEVICE;
		// A fresh empty list each time the process starts; activities push their own integer code
		// onto it in onCreate (BrandRoomActivity adds 1, CameraNActivity adds 2).
		ActivityConstant.activityStacks = new ArrayList<Integer>();
		AppConstant.context = this;
		AppConstant.starIndex = ActivityUtil.getStarIndex(getApplicationContext());
	}	

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	String getConfig() {
		String result = "";
		try{
			InputStream in =  getResources().getAssets().open("config.txt");   
			int length = in.available();     
			byte[] buffer = new byte[length];     
			in.read(buffer);
			in.close();
			// The whole asset is decoded as UTF-8 text before it is logged and returned.
			result = EncodingUtils.getString(buffer, "UTF-8");  		    
			DebugUtil.log("config", result);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void parseConfig(String config) {
		// Keeps only the text from the first '{' to the last '}' inclusive, so bytes before or
		// after the JSON object are dropped; e.g. 'x{"url":"a"}\n' becomes '{"url":"a"}'.
		String s = config.substring(config.indexOf("{"), config.lastIndexOf("}")+1);
		try {
			JSONObject jsonObject = new JSONObject(s);
			AppConstant.HttpUrl = jsonObject.getString("url");
			DebugUtil.log("url", AppConstant.HttpUrl);
			// Debug is on only when the "debug" value reads as exactly "1"; any other value, such
			// as "0" or "true", turns it off.
			if(jsonObject.getString("debug").equals("1")) {
				AppConstant.debug = true;
			} else {
				AppConstant.debug = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
