/*
 * Converts the data array of a share listing into Share objects, one per element, in server order.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Share;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析分享页面的数据
 */
public class ParseShare {

    public static ArrayList<Share> parseShares(String message) throws JSONException{
        ArrayList<Share> shares = new ArrayList<Share>();
        JSONObject jsonObject = new JSONObject(message);
        // An empty data array gives an empty list.
        JSONArray shareArray = jsonObject.getJSONArray("data");
        int len = shareArray.length();

        for (int i = 0; i < len; i++){
            Share share = parseShare(shareArray.getJSONObject(i));
            shares.add(share);
        }

        return shares;
    }

    /**
     * Fills a Share field by field. The width and height strings are parsed to int, so non-numeric
     * text throws NumberFormatException, and any missing key throws JSONException.
     */
    public static Share parseShare(JSONObject jsonObject) throws JSONException{
        Share share = new Share();
        share.setId(jsonObject.getString("id"));
        share.setIconUrl(jsonObject.getString("pic_url"));
        share.setType(jsonObject.getString("type"));
        share.setShareData(jsonObject.getString("share_data"));
        share.setWidth(Integer.parseInt(jsonObject.getString("width")));
        share.setHeight(Integer.parseInt(jsonObject.getString("height")));
            
        return share;
    }
}
