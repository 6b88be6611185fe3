/*
 * Parses a login reply and stores the resulting User in the static AppConstant.user, replacing any
 * user held there before.
 */
package com.fenrivik.i3dspace.json;

import android.app.Activity;

import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析登陆
 */
public class ParseLogin {

    /**
     * @Description 解析登陆返回的数据
     * @param message
     * @return 是否解析成功
     */
    public static boolean parseLogin(Activity activity, String message) throws JSONException{

        JSONObject jsonObject = new JSONObject(message);
        // data is read as text and parsed again, so this works whether the server sends an object
        // or the object's string form.
        String data = jsonObject.getString("data");

        // 解析user节点
        jsonObject = new JSONObject(data);
        AppConstant.user = new User(
                jsonObject.getString("id"),
                jsonObject.getString("nick"),
                jsonObject.getString("head_url"),
                jsonObject.getString("sex"));
        AppConstant.user.setIntro(jsonObject.getString("intro"));
        AppConstant.user.setDaren(jsonObject.getString("daren"));

        // Returns true whenever parsing completes; every failure comes out as an exception, never
        // as false.
        return true;
    }

}
