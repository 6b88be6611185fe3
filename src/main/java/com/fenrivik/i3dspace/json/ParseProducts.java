/*
 * Turns product JSON into Product objects for list and detail views. Both list entry points build
 * each element with parseProduct. One of them checks the ret status of a full reply; the other
 * takes a JSONArray already taken from a reply, such as one nested in a larger object.
 * parseDetailProducts skips the status check and uses parseDetailProduct, which adds the shop link
 * and collect status when present.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析商品
 */
public class ParseProducts {

    /**
     * @Description 解析商品
     * @param message
     *            服务器返回的串
     * @return 商品的集合
     */
    public static ArrayList<Product> parseProducts(String message)
            throws JSONException {
        ArrayList<Product> products = new ArrayList<Product>();
        JSONObject jsonObject = new JSONObject(message);

        // 状态码为0，表示成功，解析data
        int ret = jsonObject.getInt("ret");
        // Any non-zero ret returns an empty list without reading data.
        if (ret == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                products.add(parseProduct(jsonArray.getJSONObject(i)));
            }
        }

        return products;
    }

    /**
     * @Description 解析商品
     * @param jsonArray
     *            商品的json数组
     * @return 商品的集合
     */
    public static ArrayList<Product> parseProducts(JSONArray jsonArray)
            throws JSONException {
        // The caller has already located the array, so no status code is checked here.
        ArrayList<Product> products = new ArrayList<Product>();

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            products.add(parseProduct(jsonArray.getJSONObject(i)));
        }

        return products;
    }

    /**
     * @Description 解析商品详情
     * @param message
     *            服务期返回的串
     */
    public static ArrayList<Product> parseDetailProducts(String message)
            throws JSONException {
        ArrayList<Product> products = new ArrayList<Product>();
        JSONObject jsonObject = new JSONObject(message);
        // Unlike parseProducts(String), this method does not read ret, so an error reply without a
        // data array throws JSONException.
        JSONArray jsonArray = jsonObject.getJSONArray("data");

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Product product = parseDetailProduct(jsonArray.getJSONObject(i));
            products.add(product);
        }

        return products;
    }

    /**
     * @Description 解析单个商品
     * @param jsonObject
     *            单个商品的json
     * @return Product 单个商品
     */
    public static Product parseProduct(JSONObject jsonObject) throws JSONException {
        Product product;

        // id, title, pic_url, price, width, height, category and 3d_url are all required. id,
        // width, height and category arrive as strings and are parsed to int, so a value such as
        // "12.5" throws NumberFormatException.
        product = new Product(
                Integer.parseInt(jsonObject.getString("id")),
                jsonObject.getString("title"),
                jsonObject.getString("pic_url"),
                jsonObject.getString("price"));

        product.setIconWidth(Integer.parseInt(jsonObject.getString("width")));

        product.setIconHeight(Integer.parseInt(jsonObject.getString("height")));
        // 判断是否有root_category字段
        if (jsonObject.has("root_category")) {
            product.setRootCategoryId(Integer.parseInt(jsonObject.getString("root_category")));
        }
        // 判断是否包含suit_category_id
        if (jsonObject.has("suit_category_id")) {
            product.setSuitCategoryId(Integer.parseInt(jsonObject.getString("suit_category_id")));
        }
        if (jsonObject.has("clean_pic_url")) {
            product.setCleanImageUrl(jsonObject.getString("clean_pic_url"));
        }

        product.setCategoryId(Integer.parseInt(jsonObject.getString("category")));

        product.setZip3DUrl(jsonObject.getString("3d_url"));

        return product;
    }

    /**
     * @Description 解析单个商品
     * @param jsonObject
     *            单个商品的json
     * @return Product 单个商品
     */
    public static Product parseDetailProduct(JSONObject jsonObject) throws JSONException {
        // Reuses the list parser so a detail product has every list field, then adds the fields
        // that only detail replies may carry.
        Product product = parseProduct(jsonObject);

        if (jsonObject.has("link")) {
            product.setTaobaoUrl(jsonObject.getString("link"));
        }

        // The collect status is kept as the raw string, not converted to a number.
        if (jsonObject.has("is_collected")) {
            product.setCollectStatus(jsonObject.getString("is_collected"));
        }

        return product;
    }

}
