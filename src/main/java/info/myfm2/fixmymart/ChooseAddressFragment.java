/*
 * Lists the user's saved delivery addresses as tappable rows and forwards the chosen one to
 * ConfirmOrderFragment, along with the order values it received. onCreateView reads item_number,
 * total_bill and price_product_id from its arguments and UserId from preferences. It then starts
 * ProfileDetail when a connection is available, or shows InternetConnectionFragment otherwise.
 * ProfileDetail fetches the profile in the background and keeps it in the jsonobject field. Its
 * onPostExecute then builds one row per address, or shows the empty state with a button leading to
 * ProfileAddressFragment.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jsonlazylistclasses.JSONParser;
import com.jsonlazylistclasses.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressFragment extends Fragment {
	View rootView;
	JSONArray jsonarray;
	JSONObject jsonobject;
	TextView TxtPoints1;
	Animation Bounce;
	String LoginStatus, UserId, ItemNumber, TotalBill, PriceProductId;
	LinearLayout LLChooseAddress, LLNoAddress;
	ProgressBar PBChooseAddress;
	Button BtnAddddress;
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_choose_address,
				container, false);
		getActivity().getActionBar().setTitle("Delivery Address");

		TxtPoints1 = (TextView) rootView.findViewById(R.id.txtPoint1);
		LLChooseAddress = (LinearLayout) rootView
				.findViewById(R.id.llChooseAddress);
		LLNoAddress = (LinearLayout) rootView.findViewById(R.id.llNoAddress);
		BtnAddddress = (Button) rootView.findViewById(R.id.btnAddddress);
		PBChooseAddress = (ProgressBar) rootView
				.findViewById(R.id.pbChooseAddress);
		PBChooseAddress.setVisibility(View.INVISIBLE);

		/******** get arguments from bundle ********/

		ItemNumber = getArguments().getString("item_number");
		// These keys must be set in the bundle by the caller. A missing key yields null, which is
		// passed on unchanged to ConfirmOrderFragment.
		TotalBill = getArguments().getString("total_bill");
		PriceProductId = getArguments().getString("price_product_id");

		SharedPreferences sdLoginStatus = getActivity()
				.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

		LoginStatus = sdLoginStatus.getString("LogedIn", "");
		// An absent key yields the default, and the profile request is still sent with it.
		UserId = sdLoginStatus.getString("UserId", "");
		System.out.println("LoginStatus" + LoginStatus);

		// Check Internet Connection
		boolean isInternetAvailable = Utils.isInternetAvail(getActivity());
		if (isInternetAvailable) {
			new ProfileDetail().execute();
		} else { // If Internet Not Avaliable
			fragment = new InternetConnectionFragment();
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			ft.replace(R.id.frame_container, fragment).addToBackStack(null);
			ft.commit();
		}

		return rootView;
	}

	// Choose Address AsyncTask
	private class ProfileDetail extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress bar before sending http request

			PBChooseAddress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... unused) {

			JSONParser jParser = new JSONParser();
			JSONArray json = jParser
					.getJSONFromUrl("http://shop.example/helper/account/cGetProfileDetails?u="
							+ UserId);
			try {
				// Only the last element survives the loop. For an array of two profiles, the
				// second one is used. An empty array leaves jsonobject null, which onPostExecute
				// treats as no profile.
				for (int i = 0; i < json.length(); i++) {
					jsonobject = json.getJSONObject(i);
				}

			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// the screen was left before the answer came, or no profile came back
			if (getActivity() == null || jsonobject == null) {
				// The spinner is hidden before returning so it does not keep spinning when nothing
				// will be drawn.
				PBChooseAddress.setVisibility(View.INVISIBLE);
				return;
			}

			try {
				JSONArray jsonarrayAddress = jsonobject.getJSONArray("address");
				System.out.println("jsonarrayAddress" + jsonarrayAddress);

				// Comparing the serialized array with "[]" is the empty-list test. The add-address
				// button only gets a listener in this branch.
				if (jsonarrayAddress.toString().equals("[]")) {
					LLNoAddress.setVisibility(View.VISIBLE);

					BtnAddddress.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Fragment fragment = new ProfileAddressFragment();
							FragmentManager fragmentManager = getFragmentManager();
							FragmentTransaction ft = fragmentManager.beginTransaction();
							ft.replace(R.id.frame_container, fragment)
									.addToBackStack(null);
							ft.commit();
						}
					});
				} else {
					// Each address becomes a horizontal row holding one TextView, followed by a
					// blank TextView used as vertical spacing.
					for (int k = 0; k < jsonarrayAddress.length(); k++) {
						JSONObject jsonobj = jsonarrayAddress.getJSONObject(k);
						// set orientation for linear layout dynamically
						final LinearLayout ll2 = new LinearLayout(
								getActivity());
						ll2.setOrientation(LinearLayout.HORIZONTAL);

						// set layout for linear layout dynamically
						ll2.setBackgroundResource(R.drawable.rounded_edittext_profile);
						ll2.setPadding(15, 15, 15, 15);
						TextView space = new TextView(getActivity());
						space.setText("");

						// set text view layout parameters in linear layout
						final TextView address = new TextView(getActivity());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						params.weight = 1.0f;
						params.gravity = Gravity.LEFT;
						// This assignment replaces the LEFT set on the line above, so the
						// effective gravity is CENTER_VERTICAL.
						params.gravity = Gravity.CENTER_VERTICAL;
						address.setLayoutParams(params);

						// The six fields are joined with commas. If any field is missing,
						// getString throws, the catch below stops the loop, and rows already added
						// stay on screen.
						address.setText(jsonobj.getString("street") + ","
								+ jsonobj.getString("landmark") + ","
								+ jsonobj.getString("areas") + ","
								+ jsonobj.getString("city") + ","
								+ jsonobj.getString("states") + ","
								+ jsonobj.getString("zipcode"));
						address.setTextColor(Color.parseColor("#555555"));
						// The address id is stored as the view id. A row with id "42" gets view id
						// 42, which the click handler turns back into the string "42" for
						// address_id.
						int addressInt = Integer
								.parseInt(jsonobj.getString("id"));
						address.setId(addressInt);
						ll2.addView(address);
						LLChooseAddress.addView(ll2);
						LLChooseAddress.addView(space);

						// The ripple background is only applied on Lollipop and later.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							address.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.ripple));
						}

						address.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.v("ID", String.valueOf(address.getId()));
								System.out.println(ItemNumber + "-" + TotalBill);
								// Forwards the chosen address together with every value this
								// fragment received, so ConfirmOrderFragment has the full order.
								Bundle bundle = new Bundle();

								bundle.putString("address_id",
										String.valueOf(address.getId()));
								bundle.putString("item_number", ItemNumber);
								bundle.putString("total_bill", TotalBill);
								bundle.putString("user_id", UserId);
								bundle.putString("price_product_id",
										PriceProductId);
								fragment = new ConfirmOrderFragment();
								fragment.setArguments(bundle);
								fragmentManager = getFragmentManager();
								ft = fragmentManager.beginTransaction();
								ft.replace(R.id.frame_container, fragment)
										.addToBackStack(null);
								ft.commit();
							}
						});
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Reached both after the rows are built and after a JSON error, so the spinner is
			// hidden in either case.
			PBChooseAddress.setVisibility(View.INVISIBLE);
		}
	}

}
