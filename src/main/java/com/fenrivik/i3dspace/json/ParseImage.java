/*
 * Reads one image object into a MyImage that holds its URL and pixel size.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.MyImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析图片
 */
public class ParseImage {

    /**
     * @Description 解析单张图片
     * @return 图片
     */
    public static MyImage parseMyImage(JSONObject jsonObject) throws JSONException{

        // width and height arrive as strings and are parsed to int, so a non-numeric value throws
        // NumberFormatException.
        return new MyImage(
                jsonObject.getString("pic_url"),
                Integer.parseInt(jsonObject.getString("width")),
                Integer.parseInt(jsonObject.getString("height")));
    }

}
