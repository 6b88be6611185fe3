/*
 * Turns the server's app start-up JSON into an AppInitData. It holds the latest version and its
 * link, a contact number, loading-screen image URLs, the featured daren and its suggested
 * products, style-test questions with their options, and per-sign star readings. Besides filling
 * the returned object, parseAppInitDatas writes shared state: it stores the suggested products in
 * ActivityConstant.products and updates the Star objects held by StarConstant in place.
 * parseAppInitData reads only the version fields, from a flat object. When a required key is
 * absent, the org.json getters throw JSONException and parsing stops partway, so no object is
 * returned.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.StarConstant;
import com.fenrivik.i3dspace.entity.AppInitData;
import com.fenrivik.i3dspace.entity.Optionst;
import com.fenrivik.i3dspace.entity.Star;
import com.fenrivik.i3dspace.entity.StyleTesting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析应用初始化的数据
 */
public class ParseAppInit {

    /**
     * @Description 解析初始化的数据
     * @param message 服务器返回的串
     */
    public static AppInitData parseAppInitDatas(String message) throws JSONException{

        AppInitData appInitData = new AppInitData();
        JSONObject jsonObject = new JSONObject(message);

        JSONObject jsonObjectVersion = jsonObject.getJSONObject("last_version");
        appInitData.setAppVersion(jsonObjectVersion.getString("version"));
        appInitData.setAppIntroduction(jsonObjectVersion.getString("intro"));
        appInitData.setAppUrl(jsonObjectVersion.getString("link"));

        JSONObject jsonObjectContact = jsonObject.getJSONObject("app_contact");
        appInitData.setAppQQ(jsonObjectContact.getString("qq"));

        // getString on an array value gives back the array's JSON text, and that text is split by
        // hand below instead of being read as a JSONArray.
        message = jsonObject.getString("loading_images");
        // An empty array leaves the list null rather than empty, so readers of getLoadingImageUrls
        // have to allow for null.
        if (message == null || message.trim().equals("") || message.equals("[]")){
            appInitData.setLoadingImageUrls(null);
        }
        else{
            // Keeps the text between the last '[' and the last ']', unescapes '\/' and splits on
            // commas. For example, ["a\/1.jpg","b.jpg"] gives "a/1.jpg" and "b.jpg", and their
            // quotes are stripped in the loop.
            message = message.substring(message.lastIndexOf("[") + 1, message.lastIndexOf("]"));
            message = message.replace("\\/", "/");
            String[] loadImageUrls = message.split(",");
            int len = loadImageUrls.length;
            appInitData.setLoadingImageUrls(new ArrayList<String>());
            for (int i = 0; i < len; i++){
                appInitData.getLoadingImageUrls().add(loadImageUrls[i].replaceAll("\"", ""));
                System.out.println(loadImageUrls[i].replaceAll("\"", ""));
            }
        }

        //解析达人信息

        JSONObject jsonObjectSuggest = jsonObject.getJSONObject("suggest");
        JSONObject jsonObjectDaren = jsonObjectSuggest.getJSONObject("daren_info");
        appInitData.setDarenId(jsonObjectDaren.getString("daren_id"));
        appInitData.setDarenIconUrl(jsonObjectDaren.getString("head_url"));

        //解析今日达人推荐的商品信息
        JSONArray jsonArray = jsonObjectSuggest.getJSONArray("suit_info");
        appInitData.setProducts(ParseProducts.parseProducts(jsonArray));
        // The same list is also published through a static field, so it can be reached without
        // holding this AppInitData.
        ActivityConstant.products = appInitData.getProducts();
        appInitData.setWearingTip(jsonObjectSuggest.getString("wearing_tip"));

        //解析风格测试
        JSONArray styleTesting = jsonObject.getJSONArray("style_testing");
        ArrayList<StyleTesting> styleTestingList = new ArrayList<StyleTesting>();
        // Each question keeps its options in server order; a question with an empty options array
        // gets an empty list.
        for (int i = 0; i < styleTesting.length(); i++) {
            StyleTesting mStyleTesting = new StyleTesting();
            mStyleTesting.setId(styleTesting.getJSONObject(i).getString("id"));
            mStyleTesting.setQuestion(styleTesting.getJSONObject(i).getString("question"));
            JSONArray options = styleTesting.getJSONObject(i).getJSONArray("options");
            ArrayList<Optionst> optionstList = new ArrayList<Optionst>();
            for (int j = 0; j < options.length(); j++) {
                JSONObject optionsjson = options.getJSONObject(j);
                Optionst optionst = new Optionst();
                optionst.setOpt_id(optionsjson.getString("opt_id"));
                optionst.setOpt_pic_url(optionsjson.getString("opt_pic_url"));
                optionst.setOpt_title(optionsjson.getString("opt_title"));
                optionstList.add(optionst);
            }
            mStyleTesting.setOptions(optionstList);
            styleTestingList.add(mStyleTesting);
        }
        appInitData.setStyleTestings(styleTestingList);
        // 解析星座
        JSONArray jsonArrayStars = jsonObject.getJSONArray("astro_info");
        int count = jsonArrayStars.length();
        // Entries are matched to stars by position: the i-th JSON entry updates the i-th Star from
        // StarConstant. The server order must therefore follow that list's order, and the list
        // needs at least as many stars as there are entries.
        for (int i = 0; i < count; i++){
            Star star = StarConstant.getStars().get(i);
            JSONObject jsonObjectStar = jsonArrayStars.getJSONObject(i);
            star.setBusiness(jsonObjectStar.getInt("business"));
            star.setDetail(jsonObjectStar.getString("astro_detail"));
            star.setFinance(jsonObjectStar.getInt("finance"));
            star.setGeneral(jsonObjectStar.getInt("general"));
            star.setHealth(jsonObjectStar.getInt("healthy"));
            star.setJob(jsonObjectStar.getInt("job"));
            star.setLove(jsonObjectStar.getInt("love"));
            star.setLucky_color(jsonObjectStar.getString("lucky_color"));
            star.setLucky_number(jsonObjectStar.getInt("lucky_number"));
            star.setMatchStar(jsonObjectStar.getString("match_astro"));
        }

        return appInitData;
    }


    /**
     * @Description 解析版本更新信息
     * @param message 服务器返回的串
     */
    public static AppInitData parseAppInitData(String message) throws JSONException{
        // Reads version, intro and link from the top level of the given object; this method sets
        // no other AppInitData field.
        AppInitData appInitData = new AppInitData();
        JSONObject jsonObject = new JSONObject(message);

        appInitData.setAppVersion(jsonObject.getString("version"));
        appInitData.setAppIntroduction(jsonObject.getString("intro"));
        appInitData.setAppUrl(jsonObject.getString("link"));

        return appInitData;
    }

}
