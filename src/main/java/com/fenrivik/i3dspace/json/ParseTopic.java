/*
 * Converts a JSON reply whose "data" array holds topic objects into Topic instances, one per
 * element in array order; parseTopic does the per-object mapping.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseTopic {

	public static ArrayList<Topic> parseTopics(String strs)
			throws JSONException {
		ArrayList<Topic> topics = new ArrayList<Topic>();

		JSONObject jsonObject = new JSONObject(strs);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject topicJsonObject = jsonArray.getJSONObject(i);
			Topic topic = parseTopic(topicJsonObject);
			topics.add(topic);
		}
		return topics;
	}

	public static Topic parseTopic(JSONObject object) throws JSONException {
		// id and template arrive as strings and are parsed to int, so non-numeric text throws
		// NumberFormatException. Note that intro is passed before title.
		return new Topic(
				Integer.parseInt(object.getString("id")),
				object.getString("pic_url"),
				Integer.parseInt(object.getString("template")),
				object.getString("intro"), object.getString("title"),
				object.getString("bulletin"));
	}

}
