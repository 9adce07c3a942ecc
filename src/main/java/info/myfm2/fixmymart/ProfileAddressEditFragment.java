/*
 * Shows an empty address form and, when the saved login flag says "login", checks the six fields
 * and posts them to the server to add a new address for the user. The click listener checks the
 * login flag, then each field in turn, then connectivity, and only then starts AddAddress. If the
 * user is not logged in, MainActivity opens instead; if there is no connection,
 * InternetConnectionFragment opens. AddAddress passes its result back to the fragment through
 * shared fields: onPreExecute clears status and response_span, doInBackground fills them from the
 * JSON reply, and onPostExecute reads them to either show the message or open ProfileFragment.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAddressEditFragment extends Fragment
{

	View rootView;
	EditText edtStreet, edtLandmark, edtArea, edtCity, edtState, edtZip;
	Button btnAddAddress;
	FragmentTransaction ft;
	FragmentManager fragmentManager;
	Fragment fragment;
	String response = null, status, UserId;
	JSONObject jsonobject;
	JSONArray jsonarray;
	Spanned response_span;
	String LoginStatus;
	ProgressBar PBAddress;
	String AddressId, Street, Landmark, Area, City, State, Zip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_profile_edit_address,
				container, false);

		// For Title

		getActivity().getActionBar().setTitle("My Profile");

		PBAddress = (ProgressBar) rootView.findViewById(R.id.pbAddress);
		PBAddress.setVisibility(View.INVISIBLE);

		edtStreet = (EditText) rootView.findViewById(R.id.edtStreet);
		edtLandmark = (EditText) rootView.findViewById(R.id.edtLandmark);
		edtArea = (EditText) rootView.findViewById(R.id.edtArea);
		edtCity = (EditText) rootView.findViewById(R.id.edtCity);
		edtState = (EditText) rootView.findViewById(R.id.edtState);
		edtZip = (EditText) rootView.findViewById(R.id.edtZip);

	

		// my data
				AddressId = getArguments().getString("id");
				Street = getArguments().getString("street");
				Landmark = getArguments().getString("landmark");
				Area = getArguments().getString("areas");
				City = getArguments().getString("city");
				State = getArguments().getString("states");
				Zip = getArguments().getString("zipcode");
				// setting data to inputbox
				edtStreet.setText(Street);
				edtLandmark.setText(Landmark);
				edtArea.setText(Area);
				edtCity.setText(City);
				edtState.setText(State);
				edtZip.setText(Zip);

		btnAddAddress = (Button) rootView.findViewById(R.id.btnAddAddress);

		// For Login Status
		SharedPreferences sdLoginStatus = getActivity().getSharedPreferences(
				"MyPreferences", Context.MODE_PRIVATE);
		LoginStatus = sdLoginStatus.getString("LogedIn", "");
		UserId = sdLoginStatus.getString("UserId", "");
		System.out.println("LoginStatus" + LoginStatus);

		btnAddAddress.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (LoginStatus.equals("login"))
				{

					if (edtStreet.length() == 0)
					{
						edtStreet.setError("Please enter strret name");
					}

					else if (edtLandmark.length() == 0)
					{
						edtLandmark.setError("Please enter landmark name");
					}

					else if (edtArea.length() == 0)
					{
						edtArea.setError("Please enter your area name");
					}

					else if (edtCity.length() == 0)
					{
						edtCity.setError("Please enter city name");
					}

					else if (edtState.length() == 0)
					{
						edtState.setError("Please enter state name");
					}

					else if (edtZip.length() == 0)
					{
						edtZip.setError("Please enter zip code");
					}

					else
					{
						// For Internet
						boolean Status = Utils.isInternetAvail(getActivity());
						if (Status)
						{

							new UpdateAddress().execute();

						}

						else
						{
							fragment = new InternetConnectionFragment();
							fragmentManager = getFragmentManager();
							ft = fragmentManager.beginTransaction();
							ft.replace(R.id.frame_container, fragment)
									.addToBackStack(null);
							ft.commit();
						}
					}
				}

				else
				{
					// Start Main Activity
					Intent in = new Intent(getActivity(), MainActivity.class);
					in.putExtra("Login", "Login");
					startActivity(in);
				}

			}
		});
		return rootView;

	}

	// Encodes a form value so that characters like '&' or '=' stay inside it
	private static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}

	// Updates the address
	private class UpdateAddress extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			// Show the Progress Bar Here
			super.onPreExecute();
			PBAddress.setVisibility(View.VISIBLE);
			status = null;
			response_span = null;

		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			String parameters = "uid=" + UserId + "&street="
					+ encode(edtStreet.getText().toString()) + "&landmark="
					+ encode(edtLandmark.getText().toString()) + "&area="
					+ encode(edtArea.getText().toString()) + "&city="
					+ encode(edtCity.getText().toString()) + "&state="
					+ encode(edtState.getText().toString()) + "&zip="
					+ encode(edtZip.getText().toString())+"&aid="+AddressId;
			System.out.println("parameters :" + parameters);

			try
			{
				URL url = new URL(
						"http://shop.example/helper/account/cUpdateAddress?");

				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				connection.setRequestMethod("POST");

				OutputStreamWriter request = new OutputStreamWriter(
						connection.getOutputStream());

				request.write(parameters);
				request.flush();
				request.close();

				InputStreamReader isr = new InputStreamReader(
						connection.getInputStream());
				BufferedReader reader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null)
				{

					// Read Server Response

					// Append server response in string
					sb.append(line + "\n");

				}

				response = sb.toString();
				System.out.println("Main Response : " + response);

				isr.close();
				reader.close();

				JSONObject jsonObj = new JSONObject(response);
				
				status = jsonObj.getString("status");
				response = jsonObj.getString("msg");
				response_span = Html.fromHtml(response);
				UserId = jsonObj.getString("uid");

				System.out.println(response);

			} catch (IOException ex)
			{
			} catch (JSONException e)
			{

				e.printStackTrace();
			}

			
			return null;
		}

		@Override
		protected void onPostExecute(Void args)
		{
			if (getActivity() == null)
			{
				return; // the screen was left before the answer came
			}
			// Dismiss the progress bar and, once saved, open My Profile

			// Progress Stopped
			PBAddress.setVisibility(View.INVISIBLE);
			if (!"1".equals(status))
			{
				Utils.showFailure(getActivity(), response_span);
				return;
			}

			Fragment fragment = new ProfileFragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.frame_container, fragment);
			ft.commit();

		}
	}

}
