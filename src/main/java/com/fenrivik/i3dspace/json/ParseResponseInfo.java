/*
 * Reads the common reply envelope of ret, msg and data, and reports success as ret equal to 0.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 响应信息的解析
 */
public class ParseResponseInfo {

    public static ResponseInfo parseResponseInfo(String message) throws JSONException{
        JSONObject jsonObject = new JSONObject(message);
        // msg and data are required even on success. data is kept as text, so an object or array
        // there is stored as its JSON string.
        return new ResponseInfo(jsonObject.getInt("ret"), jsonObject.getString("msg"), jsonObject.getString("data"));
    }

    /**
     * @Description 解析Json，判断是否成功
     * @param message
     * @return true = 成功，false = 不成功
     * @throws JSONException
     */
    public static boolean responseSuccessful(String message) throws JSONException{
        ResponseInfo responseInfo = parseResponseInfo(message);
        return responseInfo.getCode() == 0;
    }
}
