/*
 * Reads a comment list from the data array of a server reply, building one Comment per element in
 * order.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Comment;
import com.fenrivik.i3dspace.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析评论
 */
public class ParseComment {

    /**
     * @Description 解析单个评论
     * @param jsonObject 服务器返回的串
     * @return 单个评论
     */
    public static Comment parseComment(JSONObject jsonObject) throws JSONException {
        // The reply carries no comment id, so -1 is passed in its place, and the last constructor
        // argument is left null.
        Comment comment = new Comment(
                -1,
                jsonObject.getString("nick"),
                jsonObject.getString("head_url"),
                jsonObject.getString("comments"),
                null);
        // The raw add_time text goes through StringUtil.parseTime before it is stored.
        comment.setCreateTime(StringUtil.parseTime(jsonObject.getString("add_time")));
        return comment;
    }

    /**
     * @Description 解析评论
     * @param message 服务器返回的串
     * @return 评论的集合
     */
    public static ArrayList<Comment> parseComments(String message) throws JSONException{
        ArrayList<Comment> comments = new ArrayList<Comment>();
        JSONObject jsonObject = new JSONObject(message);
        // data must be an array; an object or a string there makes getJSONArray throw
        // JSONException.
        JSONArray jsonArray = jsonObject.getJSONArray("data");

        int len = jsonArray.length();
        for (int i = 0; i < len; i++){
            Comment comment = parseComment(jsonArray.getJSONObject(i));
            comments.add(comment);
        }

        return comments;
    }


}
