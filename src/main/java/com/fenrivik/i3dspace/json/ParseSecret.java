/*
 * Parses shared outfits. Each one carries daren details and a goods array, which ParseProducts
 * turns into Products. parseSecrets reads a list from the data array. parseSecret(String) reads a
 * single item from a data object but still returns it in a list of at most one element.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.Secret;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析分享
 */
public class ParseSecret {

    /**
     * @Description 解析分享
     * @param message
     *            服务器返回的串
     * @return 分享的集合
     */
    public static ArrayList<Secret> parseSecrets(String message)
            throws JSONException {
        ArrayList<Secret> secrets = new ArrayList<Secret>();
        JSONObject jsonObject = new JSONObject(message);

        // 状态码为0，表示成功，解析data
        int ret = jsonObject.getInt("ret");
        // A non-zero ret gives an empty list; data is read only on success.
        if (ret == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                secrets.add(parseSecret(jsonArray.getJSONObject(i)));
            }
        }

        return secrets;
    }

    /**
     * @Description 解析分享详情
     * @param message
     *            服务器返回的串
     * @return ArrayList<Secret> 分享的集合
     */
    public static ArrayList<Secret> parseSecret(String message)
            throws JSONException {
        ArrayList<Secret> secrets = new ArrayList<Secret>();
        JSONObject jsonObject = new JSONObject(message);

        // 状态码为0，表示成功，解析data
        int ret = jsonObject.getInt("ret");
        if (ret == 0) {
            // Here data is an object, not an array, so on success the list holds exactly one
            // Secret.
            secrets.add(parseSecret(jsonObject.getJSONObject("data")));
        }

        return secrets;
    }

    /**
     * @Description 解析单个分享
     * @param jsonObject
     *            单个
     * @return Secret 单个
     */
    public static Secret parseSecret(JSONObject jsonObject) throws JSONException {
        // All seven text fields are required; a missing key throws JSONException before goods is
        // read.
        Secret secret = new Secret(jsonObject.getString("id"),
                jsonObject.getString("daren_id"),
                jsonObject.getString("head_url"),
                jsonObject.getString("nick"),
                jsonObject.getString("motto"), 
                jsonObject.getString("intro"),
                jsonObject.getString("title"));

        // 解析products
        JSONArray jsonArray = jsonObject.getJSONArray("goods");
        // goods must be an array; an empty one gives the Secret an empty product list.
        ArrayList<Product> products = ParseProducts.parseProducts(jsonArray);
        secret.setGoods(products);

        return secret;
    }

}
