/*
 * Fetches a URL with a GET and reads the whole reply as UTF-8 text; getJSONFromUrl parses that
 * text as a JSON array, and the static get is also used by JSONfunctions for object replies.
 */
package com.jsonlazylistclasses;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONParser {
	// The JSONArray that a GET of the url answers; an empty one when the request or the reply fails
	public JSONArray getJSONFromUrl(String url) {
		try {
			return new JSONArray(get(url));
		} catch (IOException | JSONException e) {
			Log.e("JSONParser", url + ": " + e);
			return new JSONArray();
		}
	}

	static String get(String url) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets back a newline, which JSON parsing treats as whitespace.
				sb.append(line + "\n");
			}
			return sb.toString();
		} finally {
			// Closes the reader, and with it the connection stream, even when reading fails.
			reader.close();
		}
	}
}
