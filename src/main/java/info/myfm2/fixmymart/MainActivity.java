/*
 * Hosts every screen in frame_container and keeps the shared header in step with
 * SharedPreferences. onCreate reads login state and cart contents from MY_PREF. The header's
 * Login/Logout text either opens login or logs out, and showFragment is the one path that swaps
 * screens onto the back stack. Logging out clears the preferences locally and asks the server, in
 * the background, to clear the cart.
 */
package info.myfm2.fixmymart;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The one activity: a header (welcome text, Login/Logout, cart count) above frame_container, where
 * every screen is shown. The options menu reaches the screens that no other screen opens.
 */
public class MainActivity extends Activity {
	/**
	 * Static so that other code and the tests can reach the header views; they point at the views
	 * of the most recent onCreate.
	 */
	public static TextView TxtWelcome, TxtLogin, LLMyCartTxtItem;
	public static final String MY_PREF = "MyPreferences";
	/**
	 * Each entry's index is its menu item id and its order, and onOptionsItemSelected maps those
	 * same indexes to screens, so the two must change together.
	 */
	static final String[] MENU = { "Home", "My Cart", "My Profile", "Order History", "Help Center",
			"Contact Us", "About Us", "Legal", "Privacy Policy" };
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TxtWelcome = (TextView) findViewById(R.id.txtWelcome);
		TxtLogin = (TextView) findViewById(R.id.txtLogin);
		LLMyCartTxtItem = (TextView) findViewById(R.id.llMyCartTxtItem);

		SharedPreferences sd = getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
		// Logged in only when LogedIn holds exactly login; a missing key reads as empty and means
		// logged out.
		final boolean logedIn = sd.getString("LogedIn", "").equals("login");
		TxtWelcome.setText(logedIn ? "Welcome, " + sd.getString("UserName", "") : "Welcome To Fix My Mart");
		TxtLogin.setText(logedIn ? "Logout" : "Login");
		// "dataspproduct" is a Map.toString() "{id=qty, id=qty}", one pair per product in the cart
		String CartItem = sd.getString("dataspproduct", "");
		// For example, {6=2, 7=1} splits on commas into two pieces, so the count shows 2; an empty
		// string or {} shows 0.
		LLMyCartTxtItem.setText(String.valueOf(CartItem.equals("") || CartItem.equals("{}") ? 0
				: CartItem.split(",").length));

		TxtLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again at click time because the login state may have changed since
				// onCreate.
				SharedPreferences sd = getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
				if (sd.getString("LogedIn", "").equals("login")) {
					// Taken before clear() below wipes the preferences, because Logout needs it.
					String UserId = sd.getString("UserId", "");
					sd.edit().clear().commit();
					LLMyCartTxtItem.setText("0");
					TxtLogin.setText("Login");
					TxtWelcome.setText("Welcome To Fix My Mart");
					new Logout().execute(UserId);
					showFragment(new HomeFragment());
				} else {
					showFragment(new LoginFragment());
				}
			}
		});
		findViewById(R.id.llMyCart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(new MyCartFragment());
			}
		});

		// Only whether the extra exists matters; if both are present, Login wins.
		if (getIntent().hasExtra("Login")) {
			fragment = new LoginFragment();
		} else if (getIntent().hasExtra("EmptyCart")) {
			fragment = new MyCartEmptyFragment();
		} else {
			fragment = new HomeFragment();
		}
		// This first screen is not put on the back stack, so Back from it leaves the activity.
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU.length; i++) {
			menu.add(Menu.NONE, i, i, MENU[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0: showFragment(new HomeFragment()); break;
		case 1: showFragment(new MyCartFragment()); break;
		case 2: showFragment(new ProfileFragment()); break;
		case 3: showFragment(new OrderHistoryFragment()); break;
		case 4: showFragment(new HelpCenterFragment()); break;
		case 5: showFragment(new ContactFragment()); break;
		case 6: showFragment(new AboutFragment()); break;
		case 7: showFragment(new LegalFragment()); break;
		case 8: showFragment(new PrivacyPolicyFragment()); break;
		default: return super.onOptionsItemSelected(item);
		}
		return true;
	}

	void showFragment(Fragment fragment) {
		fragmentManager = getFragmentManager();
		ft = fragmentManager.beginTransaction();
		// Every later screen change goes on the back stack, so Back returns to the screen before
		// it.
		ft.replace(R.id.frame_container, fragment).addToBackStack(null);
		ft.commit();
	}

	// Asks the server to empty the cart of the user who logged out
	private class Logout extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... UserId) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL("http://shop.example/helper/cart/cClearCart?").openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write("uid=" + UserId[0]);
				wr.close();
				// Asking for the response completes the POST; its body is dropped and any failure
				// is ignored, so the logout in the app never waits on the server.
				conn.getInputStream().close();
			} catch (IOException e) {
			}
			return null;
		}
	}
}
