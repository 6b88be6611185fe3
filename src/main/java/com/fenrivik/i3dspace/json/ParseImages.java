/*
 * Extracts a list of image URLs from a reply whose data field is a JSON array, by splitting the
 * array's text by hand.
 */
package com.fenrivik.i3dspace.json;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析图片的url
 */
public class ParseImages {

    /**
     * @Description 解析图片url的列表
     */
    public static ArrayList<String> parseImageUrls(String message) throws JSONException{

        ArrayList<String> imageUrls = new ArrayList<String>();

        JSONObject jsonObject = new JSONObject(message);
        int ret = jsonObject.getInt("ret");
        // A non-zero ret gives an empty list rather than an exception.
        if (ret == 0){

            message = jsonObject.getString("data");
            if (message.contains("[") && message.contains("]")){
                // Drops the first and last characters, taken to be the brackets. For example,
                // ["a\/1.png","b.png"] becomes "a\/1.png","b.png", and each piece is then
                // unescaped and unquoted to a/1.png and b.png.
                message = message.substring(1, message.length() - 1);
                if (!message.trim().equals("")){
                    if (message.contains(",")){
                        String[] imageUrlArray = message.split(",");
                        int len = imageUrlArray.length;
                        for (int i = 0; i < len; i++){
                            imageUrlArray[i] = imageUrlArray[i].replace("\\/", "/");
                            imageUrlArray[i] = imageUrlArray[i].replace("\"", "");
                            imageUrls.add(imageUrlArray[i]);
                        }
                    }
                    else{
                        message = message.replace("\\/", "/");
                        message = message.replace("\"", "");
                        imageUrls.add(message);
                    }
                }
            }

        }

        return imageUrls;
    }

}
