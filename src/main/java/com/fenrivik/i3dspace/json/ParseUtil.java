/*
 * Reports whether a server reply means success: true only when the parsed ResponseInfo code is 0,
 * with JSON errors passed to the caller.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.ResponseInfo;

import org.json.JSONException;

public class ParseUtil {

	public static boolean parseUpdateUserInfo(String strs) throws JSONException {

		ResponseInfo info = ParseResponseInfo.parseResponseInfo(strs);
		if (info.getCode() == 0)
			return true;
		else
			return false;
	}

}
