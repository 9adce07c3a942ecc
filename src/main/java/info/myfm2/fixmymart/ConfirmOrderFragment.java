/*
 * Shows an order summary from the fragment arguments, lets the user pick one of three delivery
 * days, and submits the order to the server. The delivery-day listener keeps daydate and the
 * charge and total labels in step with the checked radio button. Placing the order checks the
 * stored login flag and connectivity, then runs ConfirmOrder, which POSTs a form body built from
 * those fields and labels. The worker thread leaves its result in the shared status, response_span
 * and UserId fields, and onPostExecute reads them. On status "1" the stored cart is cleared and
 * the thank-you screen opens; otherwise the server message appears in a dialog.
 */
package info.myfm2.fixmymart;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jsonlazylistclasses.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderFragment extends Fragment {
	TextView TxtSubTotal, TxtDeliveryChargeSymbol, TxtDeliveryCharge,
			TxtTotalAmountSymbol, TxtTotalAmount, TxtOrderItem;
	CheckBox Chktime1, Chktime2;
	Button BtnPlaceOrder;
	View rootView;
	RadioGroup RG_DeliveryDay;
	RadioButton RB_Day1, RB_Day2, RB_Day3;
	/**
	 * DeliveryDay starts at "1" while daydate below starts at tomorrow, which matches the second
	 * radio branch rather than the first.
	 */
	String ItemNumber, TotalBill, AddressId, UserId, PriceProductId, LoginStatus,DeliveryDay="1",daydate,dayname;
	String response = null;
	SharedPreferences sdConfirmOrder;
	String status;
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	Spanned response_span;
	ProgressBar PBConfirmOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_confirm_order, container,
				false);
		getActivity().getActionBar().setTitle("Place Order");

		PBConfirmOrder = (ProgressBar) rootView
				.findViewById(R.id.pbConfirOrder);
		PBConfirmOrder.setVisibility(View.INVISIBLE);
		// All five arguments must be present; TotalBill in particular must parse as a float, or
		// the total calculation below throws NumberFormatException.
		ItemNumber = getArguments().getString("item_number");
		TotalBill = getArguments().getString("total_bill");
		AddressId = getArguments().getString("address_id");
		UserId = getArguments().getString("user_id");
		PriceProductId = getArguments().getString("price_product_id");
		// Default delivery is the next day
		Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // daydate is the value later sent as delivery_date; the time part is the current clock
        // time shifted by whole days.
        daydate=sdf.format(c.getTime());
        SimpleDateFormat dayformate = new SimpleDateFormat("EE");
        dayname=dayformate.format(c.getTime());

		BtnPlaceOrder = (Button) rootView.findViewById(R.id.btnPlaceOrder);
		RG_DeliveryDay = (RadioGroup) rootView
				.findViewById(R.id.rg_DeliveryDay);
		RB_Day1 = (RadioButton) rootView.findViewById(R.id.rb_day1);
		RB_Day2 = (RadioButton) rootView.findViewById(R.id.rb_day2);
		RB_Day3 = (RadioButton) rootView.findViewById(R.id.rb_day3);

		TxtOrderItem = (TextView) rootView.findViewById(R.id.txtOrderItem);
		TxtOrderItem.setText(ItemNumber);

		TxtSubTotal = (TextView) rootView.findViewById(R.id.txtSubTotal);
		TxtDeliveryCharge = (TextView) rootView
				.findViewById(R.id.txtDeliveryCharge);
		TxtDeliveryChargeSymbol = (TextView) rootView
				.findViewById(R.id.txtDeliveryChargeSymbol);
		TxtTotalAmount = (TextView) rootView.findViewById(R.id.txtTotalAmount);
		TxtTotalAmountSymbol = (TextView) rootView
				.findViewById(R.id.txtTotalAmountSymbol);

		TxtSubTotal.setText(getResources().getString(R.string.Rs) + TotalBill);
		TxtDeliveryChargeSymbol.setText(getResources()
				.getString(R.string.Rs) + " ");
		TxtDeliveryCharge.setText("0");
		TxtTotalAmountSymbol.setText(getResources().getString(R.string.Rs));
		// The total is rebuilt from the charge label's text rather than a number field, so the
		// label is the single source for the charge; with TotalBill "200" and charge "0" this
		// shows "200.0".
		TxtTotalAmount.setText(String
				.valueOf(Float.parseFloat(TotalBill)
						+ Float.parseFloat(TxtDeliveryCharge.getText()
								.toString())));
		RG_DeliveryDay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the first two buttons, including -1 when nothing is checked,
				// falls through to the third-day branch.
				int selectedId = RG_DeliveryDay.getCheckedRadioButtonId();
				if (selectedId == RB_Day1.getId()) {
					RB_Day1.setTextColor(Color.parseColor("#ffffff"));
					RB_Day2.setTextColor(Color.parseColor("#009966"));
					RB_Day3.setTextColor(Color.parseColor("#009966"));
					DeliveryDay="1";
					// The first option is today: unlike the other branches, no days are added to
					// the calendar.
					Calendar c = Calendar.getInstance();
			        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        daydate=sdf.format(c.getTime());
			        SimpleDateFormat dayformate = new SimpleDateFormat("EE");
			        dayname=dayformate.format(c.getTime());
					// Same day delivery below 250 adds a delivery charge
					if (Float.parseFloat(TotalBill) < 250) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle("Delivery Charge");
						builder.setMessage("On same day delivery below Rs.250 bill Rs.49 delivery charge will be applied.");
						builder.setPositiveButton("Okay",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();
						TxtDeliveryCharge.setText("49");
						TxtTotalAmount.setText(String
								.valueOf(Float.parseFloat(TotalBill)
										+ Float.parseFloat(TxtDeliveryCharge
												.getText().toString())));
					}
				} else if (selectedId == RB_Day2.getId()) {
					RB_Day2.setTextColor(Color.parseColor("#ffffff"));
					RB_Day1.setTextColor(Color.parseColor("#009966"));
					RB_Day3.setTextColor(Color.parseColor("#009966"));
					DeliveryDay="2";
					Calendar c = Calendar.getInstance();
			        // The second option is tomorrow, the same date the screen starts with.
			        c.add(Calendar.DATE, 1);
			        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        daydate=sdf.format(c.getTime());
			        SimpleDateFormat dayformate = new SimpleDateFormat("EE");
			        dayname=dayformate.format(c.getTime());
			        TxtDeliveryCharge.setText("0");
					TxtTotalAmount.setText(String
							.valueOf(Float.parseFloat(TotalBill)
									+ Float.parseFloat(TxtDeliveryCharge
											.getText().toString())));
				} else {
					RB_Day3.setTextColor(Color.parseColor("#ffffff"));
					RB_Day1.setTextColor(Color.parseColor("#009966"));
					RB_Day2.setTextColor(Color.parseColor("#009966"));
					DeliveryDay="3";
					Calendar c = Calendar.getInstance();
			        // The third option is two days ahead, always with no delivery charge.
			        c.add(Calendar.DATE, 2);
			        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        daydate=sdf.format(c.getTime());
			        SimpleDateFormat dayformate = new SimpleDateFormat("EE");
			        dayname=dayformate.format(c.getTime());
					TxtDeliveryCharge.setText("0");
					TxtTotalAmount.setText(String
							.valueOf(Float.parseFloat(TotalBill)
									+ Float.parseFloat(TxtDeliveryCharge
											.getText().toString())));
				}
			}
		});
		BtnPlaceOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sdLoginStatus = getActivity()
						.getSharedPreferences("MyPreferences",
								Context.MODE_PRIVATE);
				// A missing key yields "", so any user without the exact value "login" is sent to
				// the login screen instead.
				LoginStatus = sdLoginStatus.getString("LogedIn", "");
				System.out.println("LoginStatus" + LoginStatus);
				if (LoginStatus.equals("login")) {
					if (Utils.isInternetAvail(getActivity())) {
						// Each tap starts a new task; nothing here stops a second order being sent
						// while one is in progress.
						new ConfirmOrder().execute();
					} else {
						fragment = new InternetConnectionFragment();
						fragmentManager = getFragmentManager();
						ft = fragmentManager.beginTransaction();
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
		});
		return rootView;

	}

	private class ConfirmOrder extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PBConfirmOrder.setVisibility(View.VISIBLE);
			// Clearing the result fields stops a previous attempt's status or message from being
			// shown for this one.
			status = null;
			response_span = null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			OutputStreamWriter writer = null;
			BufferedReader reader = null;
			InputStreamReader isr = null;
			URL url;
			// The total and charge are read from the labels, so they reflect the last delivery-day
			// choice; daydate and PriceProductId come from the fields set earlier.
			String parameters = "uid="+UserId+"&sid="+AddressId+"&delivery_date="+daydate+"&total="+TxtTotalAmount.getText().toString()+"&delivery_charge="+TxtDeliveryCharge.getText().toString()+"&note=asdfgh"+"&details="+PriceProductId;
			System.out.println("parameters :" + "http://sampleshop.example/helper/cart/cConfirmOrder?"+parameters);
			try {
				url = new URL("http://sampleshop.example/helper/cart/cConfirmOrder?");
				
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// With setDoOutput(true) and POST, the parameters travel in the request body, not
				// in the query string of the URL.
				connection.setRequestMethod("POST");
				
				try {
					writer = new OutputStreamWriter(
							connection.getOutputStream());
					// The body must be written and the writer closed before getInputStream, which
					// completes the request and waits for the response.
					writer.write(parameters.trim());
					writer.flush();
					writer.close();
					isr = new InputStreamReader(connection.getInputStream());
					reader = new BufferedReader(isr);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					// Each line gets a trailing newline, so the JSON text keeps its line breaks
					// before parsing.
					response = sb.toString();
					System.out.println("Main Response : " + response);
					isr.close();
					reader.close();
					JSONObject jsonObj = new JSONObject(response);
					
					// status is read before msg, so a response with "status" but no "msg" leaves
					// status set and response_span null, and the dialog falls back to its generic
					// text.
					status = jsonObj.getString("status");
					response = jsonObj.getString("msg");
					if (status.equals("1")) {
						// On success the server's uid replaces UserId for the rest of this
						// fragment's life.
						UserId = jsonObj.getString("uid");
					}
					// Html.fromHtml turns any markup in the message into styled text for the
					// dialog.
					response_span = Html.fromHtml(response);
					System.out.println(response);

				} catch (IOException ex) {

				}
			} catch (IOException e1) {

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			if (getActivity() == null) {
				return; // the screen was left before the answer came
			}
			PBConfirmOrder.setVisibility(View.INVISIBLE);
			// Comparing with the literal first keeps a null status from throwing.
			if ("1".equals(status)) {
				sdConfirmOrder = getActivity().getSharedPreferences(
						"MyPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sdConfirmOrder.edit();
				
				// Removing this key and "listTotalBill" below empties the stored cart; commit
				// writes synchronously, so the keys are gone before the next screen reads them.
				editor.remove("dataspproduct");
				editor.commit();

				sdConfirmOrder = getActivity().getSharedPreferences(
						"MyPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edittotalbill = sdConfirmOrder
						.edit();

				edittotalbill.remove("listTotalBill");
				edittotalbill.commit();
				// The cart counter is a static view on MainActivity, reset to match the emptied
				// cart.
				MainActivity.LLMyCartTxtItem.setText("0");
				fragment = new ThankyouFragment();
				fragmentManager = getFragmentManager();
				ft = fragmentManager.beginTransaction();
				// The thank-you screen is added under the tag "HOME_FRAGMENT" and to the back
				// stack.
				ft.replace(R.id.frame_container, fragment,
						"HOME_FRAGMENT").addToBackStack(null);
				ft.commit();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("Sample Shop");
				builder.setMessage(response_span == null ? "Something wrong" : response_span);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}

		}
	}
}
