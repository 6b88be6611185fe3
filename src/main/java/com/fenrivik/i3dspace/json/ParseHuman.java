/*
 * Builds Human3D objects from the data array of a user listing, one per element, in server order.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Human3D;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析用户
 */
public class ParseHuman {

    /**
     * @Description 解析用户
     * @param message 服务器返回的串
     * @return 用户的集合
     */
    public static ArrayList<Human3D> parsehumans(String message) throws JSONException{
        ArrayList<Human3D> humans = new ArrayList<Human3D>();
        JSONObject jsonObject = new JSONObject(message);
        // An empty data array gives an empty list.
        JSONArray jsonArray = jsonObject.getJSONArray("data");

        int len = jsonArray.length();
        for (int i = 0; i < len; i++){
            Human3D human = parseHuman(jsonArray.getJSONObject(i));
            humans.add(human);
        }

        return humans;
    }

    /**
     * @Description 解析单个用户
     * @param jsonObject
     * @return Human 单个用户
     * @throws JSONException
     */
    public static Human3D parseHuman(JSONObject jsonObject) throws JSONException{
        // id, name and head_url go to the constructor as text, and all three are required.
        Human3D human = new Human3D(
                jsonObject.getString("id"),
                jsonObject.getString("name"),
                jsonObject.getString("head_url")
        );
        // The 3D URL is set after construction and is required too; a user object without 3d_url
        // throws JSONException.
        human.setUrl3D(jsonObject.getString("3d_url"));

        return human;
    }
}
