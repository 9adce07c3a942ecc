/*
 * Shared base for the app tests under Robolectric. Before each test it starts ShopServer and
 * routes HTTP through it. The helpers start MainActivity, drive views on the current screen, read
 * dialogs and preferences, and set up or read server data. Helpers that click then run the main
 * looper, so the UI has settled before a test checks it.
 */
package info.myfm2.fixmymart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jsonlazylistclasses.JSONParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ShopServer;

/** Starts the stand-in shop server, points the app's HTTP at it and drives MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	ShopServer shop;
	MainActivity activity;

	@Before
	public void startShop() throws Exception {
		// The proxy port is taken from shop.port(), not from the value passed here.
		shop = new ShopServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(shop.port()));
		// AsyncTask background work then runs inline on the calling thread, so a click finishes
		// its request before returning and idle() runs what the task posted.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	MainActivity start(Intent intent) {
		// setup() takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	MainActivity start() {
		return start(new Intent());
	}

	// The seeded, approved user of the stand-in: id 1
	void logIn() {
		// Must run before start(), since onCreate reads these values to build the header.
		prefs().edit().putString("LogedIn", "login").putString("UserId", "1").putString("UserName", "Asha Patel").commit();
	}

	SharedPreferences prefs() {
		// Same file name as MainActivity.MY_PREF.
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
	}

	// Holds back the requests started from here on, so that a test can leave a screen before they answer
	static List<Runnable> holdRequests() {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	// Runs the held requests, then what they hand to the main thread
	static void release(List<Runnable> held) {
		// The inline executor is restored first, so tasks that the held ones start also run at
		// once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		held.forEach(Runnable::run);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment screen() {
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	void menu(int entry) {
		shadowOf(activity).clickMenuItem(entry);
		idle();
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		// Looks only in the current screen's view, so header views are reached through
		// MainActivity's static fields instead.
		return (T) screen().getView().findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	// The row of a list at that position, scrolled into view
	View row(ListView list, int position) {
		list.setSelection(position);
		idle();
		// Children are numbered from the first visible row: position 12, with row 10 first
		// visible, is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	void click(View v) {
		v.performClick();
		idle();
	}

	void click(int id) {
		click(view(id));
	}

	void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	// Fills the sign-up form and sends it
	void signUp(String name, String email, String mobile, String password) {
		type(R.id.edtUserName, name);
		type(R.id.edtUserEmailId, email);
		type(R.id.edtContactNumber, mobile);
		type(R.id.edtPassword, password);
		click(R.id.btnSignUp);
	}

	CharSequence error(int id) {
		return ((EditText) view(id)).getError();
	}

	AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	String dialogMessage() {
		// The latest dialog may be an earlier one that is already closed, so it must be showing.
		assertTrue("a dialog is showing", dialog().isShowing());
		return shadowOf(dialog()).getMessage().toString();
	}

	void ok() {
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	// Sets up server data the way a client does
	String post(String path, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	// What the stand-in server holds, read the way the app reads it
	JSONArray server(String path) {
		return new JSONParser().getJSONFromUrl("http://shop.example/" + path);
	}
}
