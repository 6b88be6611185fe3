/*
 * Maps the data array of a daren listing to Daren objects, one per element, in the order the
 * server sent them.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Daren;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析达人
 */
public class ParseDaren {

    /**
     * @Description 解析达人
     * @param message 服务器返回的串
     * @return 达人的集合
     */
    public static ArrayList<Daren> parseDarens(String message) throws JSONException{
        ArrayList<Daren> darens = new ArrayList<Daren>();
        JSONObject jsonObject = new JSONObject(message);
        // An empty data array gives an empty list, not null.
        JSONArray jsonArray = jsonObject.getJSONArray("data");

        int len = jsonArray.length();
        for (int i = 0; i < len; i++){
            Daren daren = parseDaren(jsonArray.getJSONObject(i));
            darens.add(daren);
        }

        return darens;
    }

    /**
     * @Description 解析单个达人
     * @param jsonObject
     * @return Daren 单个达人
     * @throws JSONException
     */
    public static Daren parseDaren(JSONObject jsonObject) throws JSONException{
        // Every field is passed through as text, including follow_num and is_collected. A missing
        // key throws JSONException before any Daren is built.
        return new Daren(
                jsonObject.getString("id"),
                jsonObject.getString("head_url"),
                jsonObject.getString("motto"),
                jsonObject.getString("nick"),
                jsonObject.getString("follow_num"),
                jsonObject.getString("is_collected")
        );
    }
}
