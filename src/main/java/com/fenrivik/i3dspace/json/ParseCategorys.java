/*
 * Converts the category listing found under data.categories into Category objects, one per element
 * and in server order.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析分类
 */
public class ParseCategorys {

    /**
     * @Description 解析单个分类
     * @param jsonObject 单个分类的json
     * @return Category 单个分类
     */
    public static Category parseCategory(JSONObject jsonObject)
            throws NumberFormatException, JSONException {
        // id, name and pic_url are required. The id string is parsed to int, so text such as "abc"
        // throws NumberFormatException.
        Category category = new Category(Integer.parseInt(jsonObject
                .getString("id")), jsonObject.getString("name"),
                jsonObject.getString("pic_url"));
        // 判断是否有pic_url_selected这个属性
        if(jsonObject.has("pic_url_selected")){
            category.setIconNotUrl(jsonObject.getString("pic_url_selected"));
        }
        return category;
    }

    /**
     * @Description 解析分类
     * @param message
     *            服务器返回的串
     * @return 分类的集合
     */
    public static ArrayList<Category> parseCategories(String message)
            throws JSONException {
        ArrayList<Category> categories = new ArrayList<Category>();
        JSONObject jsonObject = new JSONObject(message);
        jsonObject = jsonObject.getJSONObject("data");
        // The array sits one level down, inside the data object, not directly under data.
        JSONArray jsonArray = jsonObject.getJSONArray("categories");

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Category category = parseCategory(jsonArray.getJSONObject(i));
            categories.add(category);
        }

        return categories;
    }

}
