/*
 * Works like JSONParser.getJSONFromUrl but for replies that are a JSON object; a reply that is an
 * array fails to parse and yields an empty object.
 */
package com.jsonlazylistclasses;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {
	// The JSONObject that a GET of the url answers; an empty one when the request or the reply fails
	public static JSONObject getJSONfromURL(String url) {
		try {
			return new JSONObject(JSONParser.get(url));
		} catch (IOException | JSONException e) {
			Log.e("JSONfunctions", url + ": " + e);
			return new JSONObject();
		}
	}
}
