/*
 * Sends a phone number for the logged-in user to the server and returns to the profile when the
 * server accepts it. The click listener checks for an empty field and for connectivity; without a
 * connection it opens InternetConnectionFragment. The AddPhone task clears the previous result,
 * posts the number on a worker thread and parses status, msg and uid into fields. On the UI thread
 * it then either shows the message as a failure or swaps in ProfileFragment. Those fields are the
 * only channel between the background and UI halves of the task.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jsonlazylistclasses.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPhoneFragment extends Fragment {
	View rootView;
	EditText EdtPhone;
	TextView TxtAddPhone;
	ProgressBar PBAddPhone;
	/**
	 * Both are read from preferences in onCreateView; UserId is sent as uid and is overwritten by
	 * the server's uid after a parsed reply.
	 */
	String LoginStatus,UserId;
	/**
	 * response first holds the raw reply body and is then replaced by its "msg" value;
	 * response_span is that message rendered from HTML for display.
	 */
	String response = null;
	Spanned response_span;
	Animation Bounce;
	String status;
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_phone, container, false);
		getActivity().getActionBar().setTitle("My Profile");
		EdtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
		TxtAddPhone = (TextView) rootView.findViewById(R.id.txtAddPhone);
		PBAddPhone = (ProgressBar) rootView.findViewById(R.id.pbAddPhone);
		PBAddPhone.setVisibility(View.INVISIBLE);
		
		// Missing keys come back as "", so a user with no saved id posts an empty uid.
		SharedPreferences sdLoginStatus = getActivity().getSharedPreferences(CategoryFragment.MY_PREF,
				Context.MODE_PRIVATE);
		LoginStatus = sdLoginStatus.getString("LogedIn", "");
		UserId = sdLoginStatus.getString("UserId", "");
		System.out.println("LoginStatus"+LoginStatus);
		
		TxtAddPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only emptiness is checked; any other text, including spaces, is sent unchanged.
				if(EdtPhone.length() == 0){
					EdtPhone.setError("Please enter contct number");
				}else if(Utils.isInternetAvail(getActivity())){
					new AddPhone().execute();
				}else{
					fragment = new InternetConnectionFragment();
					fragmentManager = getFragmentManager();
					ft = fragmentManager.beginTransaction();
					// Put on the back stack so pressing back returns to this form once a
					// connection exists.
					ft.replace(R.id.frame_container, fragment).addToBackStack(null);
					ft.commit();
				}
			}
		});
		
		
		return rootView;
	}
	private class AddPhone extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PBAddPhone.setVisibility(View.VISIBLE);
			// Clearing both before each run means a request that fails before parsing ends with
			// status null, which onPostExecute reports as a failure instead of reusing an earlier
			// result.
			status = null;
			response_span = null;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// The number is wrapped as a one-element JSON array; input 98765 becomes ["98765"],
			// which URLEncoder then turns into %5B%2298765%22%5D in the form body.
			String json_phone = "["+"\""+EdtPhone.getText().toString() +"\""+"]";
			String parameters;
			try {
				// the phone number is user input, so it is form-encoded
				parameters = "uid=" + UserId
						+ "&phone=" + URLEncoder.encode(json_phone, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported by the Java platform, so this path is not expected; if
				// taken, status stays null and a failure is shown.
				return null;
			}
			System.out.println("parameters :"+parameters);
			try {
				HttpURLConnection connection;
				OutputStreamWriter wr;
				try {
					// setDoOutput lets a body be written, and the form content type matches the
					// key=value&key=value string built above.
					URL url = new URL("http://api.example/helper/account/cAddPhoneNumber?");
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestMethod("POST");
					wr = new OutputStreamWriter(connection.getOutputStream());
				} catch (IOException e) {
					// Failing to connect returns before any result field is set, so the UI shows
					// the failure path with a null message.
					return null;
				}

				try {
					wr.write( parameters );
					wr.flush();
					wr.close();
					// Asking for the input stream sends the request and waits for the reply;
					// HttpURLConnection throws IOException here for error status codes, which
					// lands in the empty catch below.
					InputStreamReader isr = new InputStreamReader(connection.getInputStream());
					BufferedReader reader = new BufferedReader(isr);
					String line = null;
					StringBuilder sb = new StringBuilder();
					while((line = reader.readLine())!=null)
					{
						// A newline is added after each line; JSON parsing ignores it.
						sb.append(line+"\n");
					}
					response = sb.toString();
					System.out.println("Main Response : "+response);
					isr.close();
					reader.close();
					// status, msg and uid are read in that order and getString throws when a key
					// is missing. If uid is absent, status and response_span have already been
					// set, so the outcome still follows the server's status.
					JSONObject job = new JSONObject(response);
					status = job.getString("status");
					response = job.getString("msg");
					response_span = Html.fromHtml(response);
					UserId = job.getString("uid");
					System.out.println(response);
				} catch (IOException e) {
					// request failed; status stays unset and onPostExecute says so
				}
			} catch(JSONException e){
				// The outer catch covers only JSON parsing; network errors are absorbed by the
				// inner catch.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void args) {
			// After the fragment is detached getActivity returns null, and touching views or the
			// fragment manager would fail.
			if (getActivity() == null) {
				return; // the screen was left before the answer came
			}
			PBAddPhone.setVisibility(View.INVISIBLE);
			// Written with the literal first, so a null status left by an early return counts as
			// failure without a NullPointerException.
			if (!"1".equals(status)) {
				Utils.showFailure(getActivity(), response_span);
				return;
			}
			Fragment fragment = new ProfileFragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Not added to the back stack, so pressing back from the profile does not return to
			// the phone form.
			ft.replace(R.id.frame_container, fragment);
			ft.commit();
		}
	}
}
