/*
 * Builds Brand objects from server JSON, and for the brand-and-topic listing groups each topic
 * under its brand. The static brandTopicMap lives across calls and is keyed by brand id. As a
 * result, parseBrandTopic adds a brand only the first time its id is seen, and later replies
 * attach their topics to the entries that already exist.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Brand;
import com.fenrivik.i3dspace.entity.BrandTopic;
import com.fenrivik.i3dspace.entity.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析品牌
 */
public class ParseBrand {

    // 按品牌id归类品牌和话题
    public static HashMap<Integer, BrandTopic> brandTopicMap = new HashMap<Integer, BrandTopic>();

    /**
     * @Description 解析品牌
     * @param message 服务器返回的串
     * @return 品牌的集合
     */
    public static ArrayList<Brand> parseBrands(String message) throws JSONException{
        ArrayList<Brand> brands = new ArrayList<Brand>();
        JSONObject jsonObject = new JSONObject(message);
        JSONArray jsonArray = jsonObject.getJSONArray("data");

        int len = jsonArray.length();
        for (int i = 0; i < len; i++){
            Brand brand = parseBrand(jsonArray.getJSONObject(i));
            brands.add(brand);
        }

        return brands;
    }

    /**
     * @Description 解析单个品牌
     * @param jsonObject 服务器返回的串
     * @return 单个品牌
     */
    public static Brand parseBrand(JSONObject jsonObject) throws JSONException{
        // The id arrives as a string and is converted to int. Non-numeric text throws
        // NumberFormatException, which is unchecked and is not the declared JSONException.
        Brand brand = new Brand(
                Integer.parseInt(jsonObject.getString("id")),
                jsonObject.getString("name"),
                jsonObject.getString("logo"),
                jsonObject.getString("intro"));

        brand.setCollected(jsonObject.getInt("is_collected"));
        brand.setPic_url(jsonObject.getString("pic_url"));
        brand.setFollow(jsonObject.getInt("follow_num"));
        return brand;
    }

    /**
     * @Description 解析品牌和话题，结果加入brands和brandTopics
     * @param message 服务器返回的串
     */
    public static void parseBrandTopic(String message, ArrayList<Brand> brands, ArrayList<BrandTopic> brandTopics) throws JSONException{
        JSONObject jsonObject = new JSONObject(message);
        jsonObject = jsonObject.getJSONObject("data");

        JSONArray brandJsonArray = jsonObject.getJSONArray("brands");
        int len = brandJsonArray.length();
        // Brands are registered before topics are read, because each topic looks up its brand in
        // the map by id.
        for (int i = 0; i < len; i++){
            Brand brand = parseBrand(brandJsonArray.getJSONObject(i));
            // A brand already in the map, from this call or an earlier one, is skipped, so neither
            // output list gets it twice.
            if (!brandTopicMap.containsKey(brand.getPinPai_Id())){
                BrandTopic brandTopic = new BrandTopic(brand , new ArrayList<Topic>());
                brandTopicMap.put(brand.getPinPai_Id(), brandTopic);
                brandTopics.add(brandTopic);
                brands.add(brand);
            }
        }

        JSONArray topicJsonArray = jsonObject.getJSONArray("topics");
        len = topicJsonArray.length();
        for (int i = 0; i < len; i++){
            Topic topic = ParseTopic.parseTopic(topicJsonArray.getJSONObject(i));
            int key = Integer.parseInt(topicJsonArray.getJSONObject(i).getString("pid"));
            // A pid of 0 marks a topic with no brand. Each such topic gets its own entry with a
            // null brand, so two such topics give two separate BrandTopic entries.
            if (key == 0){
                BrandTopic brandTopic = new BrandTopic(null , new ArrayList<Topic>());
                brandTopic.getTopic().add(topic);
                brandTopics.add(brandTopic);
            }
            else{
                // A topic with a brand pid is appended to that brand's shared entry, which is
                // already in brandTopics, so the list gains no new element.
                brandTopicMap.get(key).getTopic().add(topic);
            }
        }
    }

}
