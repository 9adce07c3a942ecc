/*
 * Small helpers shared by screens: a connectivity check to make before network work, and a
 * one-button error dialog.
 */
package com.jsonlazylistclasses;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
	// true when the active network is connected
	public static boolean isInternetAvail(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as offline.
		return info != null && info.isConnected();
	}

	// Tells the user that a request failed: the server's message, or "Something wrong" when none came
	public static void showFailure(Context context, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Error");
		builder.setMessage(message == null ? "Something wrong" : message);
		// A null listener makes OK only dismiss the dialog.
		builder.setPositiveButton("OK", null);
		builder.show();
	}
}
