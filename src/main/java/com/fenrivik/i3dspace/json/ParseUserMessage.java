/*
 * Maps the "data" array of a JSON reply to UserMessage objects in array order. A missing "data"
 * key, or a missing id, msg or add_time in any element, throws JSONException and no partial list
 * is returned.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.UserMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUserMessage {

	public static ArrayList<UserMessage> parseUserMessages(String strs)
			throws JSONException {
		ArrayList<UserMessage> userMessages = new ArrayList<UserMessage>();

		JSONObject jsonObject = new JSONObject(strs);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject messageJsonObject = jsonArray.getJSONObject(i);
			UserMessage userMessage = parseUserMessage(messageJsonObject);
			userMessages.add(userMessage);
		}
		return userMessages;
	}

	public static UserMessage parseUserMessage(JSONObject object)
			throws JSONException {
		// All three fields are kept as strings; add_time is not parsed.
		return new UserMessage(object.getString("id"),
				object.getString("msg"), object.getString("add_time"));
	}

}
