/*
 * Validates the three password fields on a button press, reads the login state from the
 * "MyPreferences" store, and then does one of three things. It posts the change to the server in a
 * background task, opens a connection-error screen, or opens the login screen. ChangePassword
 * hands its result to the UI thread through the outer fields response, status and response_span.
 * When the server answers with status "1", confirming the dialog wipes all stored preferences,
 * resets the shared header views in MainActivity and starts Logout to clear the server-side cart.
 * Every confirmation ends on HomeFragment.
 */
package info.myfm2.fixmymart;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jsonlazylistclasses.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {
	View rootView;
	ProgressBar progressBar;
	EditText EdtOldPassword, EdtNewPassword, EdtConfirmPassword;
	Button BtnChangePsw;
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	SharedPreferences sd;
	String LoginStatus, UserId;
	String response = null;
	String status;
	Spanned response_span;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_change_password,
				container, false);
		getActivity().getActionBar().setTitle("Change Password");

		progressBar = (ProgressBar) rootView.findViewById(R.id.pbChangePsw);
		progressBar.setVisibility(View.INVISIBLE);

		EdtOldPassword = (EditText) rootView.findViewById(R.id.edtOldPassword);
		EdtNewPassword = (EditText) rootView.findViewById(R.id.edtNewPassword);
		EdtConfirmPassword = (EditText) rootView
				.findViewById(R.id.edtConfirmPassword);

		BtnChangePsw = (Button) rootView.findViewById(R.id.btnChangePsw);
		BtnChangePsw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Preferences are read at click time rather than in onCreateView, so a login or
				// logout that happened after the fragment opened is still seen.
				SharedPreferences sdLoginStatus = getActivity()
						.getSharedPreferences("MyPreferences",
								Context.MODE_PRIVATE);

				LoginStatus = sdLoginStatus.getString("LogedIn", "");
				UserId = sdLoginStatus.getString("UserId", "");
				System.out.println("LoginStatus" + LoginStatus);
				// Checks run in order and only the first empty or mismatched field gets an error.
				// For example, new "abc" with confirm "abd" passes the three length checks and
				// fails the equality test below. A field holding only spaces has a nonzero length
				// and passes.
				if (EdtOldPassword.length() == 0) {
					EdtOldPassword.setError("Please enter old password");
				} else if (EdtNewPassword.length() == 0) {
					EdtNewPassword.setError("Please enter new password");
				} else if (EdtConfirmPassword.length() == 0) {
					EdtConfirmPassword
							.setError("Please enter new password to confirm.");
				} else if (!EdtNewPassword.getText().toString()
						.equals(EdtConfirmPassword.getText().toString())) {
					EdtConfirmPassword
							.setError("Please enter same new password to confirm.");
				} else {
					// Only the exact value "login" counts as logged in. A missing key falls back
					// to the default and routes to LoginFragment.
					if (LoginStatus.equals("login")) {
						// Check Internet Connection
						boolean isInternetAvailable = Utils
								.isInternetAvail(getActivity());
						if (isInternetAvailable) {
							new ChangePassword().execute();
						} else { // If Internet Not Avaliable
							fragment = new InternetConnectionFragment();
							fragmentManager = getFragmentManager();
							ft = fragmentManager.beginTransaction();
							// Adding to the back stack lets Back return to this form after the
							// connection problem is shown.
							ft.replace(R.id.frame_container, fragment)
									.addToBackStack(null);
							ft.commit();
						}
					} else {
						fragment = new LoginFragment();
						fragmentManager = getFragmentManager();
						ft = fragmentManager.beginTransaction();
						ft.replace(R.id.frame_container, fragment,
								"PRODUCT_FRAGMENT").addToBackStack(null);
						ft.commit();
					}
				}
			}
		});

		return rootView;

	}

	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	// Change Password AsyncTask
	private class ChangePassword extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress bar before sending http request
			progressBar.setVisibility(View.VISIBLE);
			// Resetting before each request means a failed or unparseable response leaves
			// response_span null, so the dialog shows its fallback text. It also leaves status
			// null, so the OK button does not log the user out on a stale result.
			status = null;
			response_span = null;
		}

		@Override
		protected Void doInBackground(Void... unused) {

			// Only the passwords are form-encoded, so "a+b&c" is sent as "a%2Bb%26c". UserId is
			// appended as stored.
			try {
				// form-encode the passwords so characters like '+' or '&' survive
				String parameters = "user_id=" + UserId + "&old="
						+ URLEncoder.encode(EdtOldPassword.getText().toString(), "UTF-8")
						+ "&password="
						+ URLEncoder.encode(EdtNewPassword.getText().toString(), "UTF-8");

				// Defined URL where to send data
				URL url = new URL("http://shop.example/helper/account/cFormUpdatePassword?");
				// Send POST data request

				URLConnection conn = url.openConnection();
				((HttpURLConnection)conn).setRequestMethod("POST");
				// Output must be enabled before getOutputStream can be used to write the POST
				// body.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(parameters);
				wr.flush();
				wr.close();

				// Get the server response

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null) {

					// Append server response in string
					sb.append(line + "\n");
				}

				// Append Server Response To Content String

				response = sb.toString();
				System.out.print(response);

				// Closing streams
				reader.close();
				JSONObject jsonObj;
				// The reply must be a JSON object with string fields "msg" and "status". If
				// "status" is missing, getString throws after response already holds the message,
				// and response_span stays null.
				jsonObj = new JSONObject(response);
				response = jsonObj.getString("msg");
				status = jsonObj.getString("status");
				// The message may contain HTML markup, which is rendered as styled text in the
				// dialog.
				response_span = Html.fromHtml(response);
				System.out.println("response_span : " + response_span);
			} catch (IOException e) {
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// getActivity returns null once the fragment is detached, so returning here avoids
			// building a dialog without a context.
			if (getActivity() == null) {
				return; // the screen was left before the answer came
			}

			progressBar.setVisibility(View.INVISIBLE);

			// Show Response Json On Screen (activity)

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			// set title
			alertDialogBuilder.setTitle("Fix My Mart");
			// set dialog message
			alertDialogBuilder.setMessage(response_span == null ? "Something wrong" : response_span);

			// set positive button
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Set New Fragments

							if ("1".equals(status)) {
								sd = getActivity().getSharedPreferences(
										"MyPreferences", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sd.edit();
								// Clearing removes every key, including LogedIn and UserId, so the
								// next button press sends the user to LoginFragment.
								editor.clear();
								editor.commit();
								MainActivity.LLMyCartTxtItem.setText("0");
								MainActivity.TxtLogin.setText("Login");
								MainActivity.TxtWelcome
										.setText("Welcome To Fix My Mart");
								// Logout reads the UserId field captured at click time, so it
								// still has the id even though preferences were just cleared.
								new Logout().execute();
							}

							// This runs whatever the status, so the user always leaves the form
							// after pressing OK.
							fragment = new HomeFragment();
							fragmentManager = getFragmentManager();
							ft = fragmentManager.beginTransaction();
							ft.replace(R.id.frame_container, fragment)
									.addToBackStack(null);
							ft.commit();

							EdtOldPassword.setText("");
							EdtNewPassword.setText("");
							EdtConfirmPassword.setText("");
							dialog.dismiss();
						}
					});

			// show alert dialog
			alertDialogBuilder.show();
		}
	}

	// Logout AsyncTask
	private class Logout extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// The id is sent without encoding, under the key "uid".
			String parameters = "uid=" + UserId;
			try {
				// Defined URL where to send data
				URL url = new URL("http://shop.example/helper/cart/cClearCart?");
				// Send POST data request

				URLConnection conn = url.openConnection();
				((HttpURLConnection)conn).setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(parameters);
				wr.flush();
				wr.close();

				// Get the server response

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null) {

					// Append server response in string
					sb.append(line + "\n");
				}

				// Append Server Response To Content String
				response = sb.toString();
				System.out.println("Main Response : " + response);

				// Closing streams
				reader.close();
				JSONObject jsonObj;
				jsonObj = new JSONObject(response);
				// This overwrites the same shared status, response and response_span fields that
				// ChangePassword uses. Its onPostExecute does nothing, so the result is never
				// shown.
				status = jsonObj.getString("status");
				response = jsonObj.getString("msg");
				response_span = Html.fromHtml(response);
				System.out.println("response_span" + response_span);
			} catch (IOException ex) {
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

		}
	}

}
