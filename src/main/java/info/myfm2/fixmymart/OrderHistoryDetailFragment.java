/*
 * Shows one invoice. It takes the invoice id from the fragment's arguments and checks the stored
 * login flag and connectivity. It then either fetches the invoice or swaps the frame container to
 * a login or no-connection screen. The fetch runs in OrderInvoice: its background step parses the
 * reply into the fragment's string fields and the item array. Its UI step reads those same fields
 * to fill the dates, address and totals and to build a table of item rows. Those fields are the
 * only link between the two steps, so the UI step may read them only after the background step has
 * returned.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jsonlazylistclasses.JSONParser;
import com.jsonlazylistclasses.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryDetailFragment extends Fragment {
	View rootView;
	/**
	 * Apart from InvoiceId, which comes from the arguments, these are set by the background parse
	 * and stay null until the parse reaches them.
	 */
	String InvoiceId,OrderDate,DeliveryDate,TotalBill,DeliveryCharge,SubTotal,Address;
	ProgressBar PBInvoice;
	TextView Txtinvoic_add,TxtOrderDate, TxtDeliveryDate, TxtSubTotal,TxtDeliveryCharge, TxtTotal;
	JSONObject jsonobject;
	/**
	 * jsonarray_order holds the "details" entries of the last invoice object parsed, and
	 * onPostExecute builds one table row per entry.
	 */
	JSONArray jsonarray,jsonarray_order;
	ArrayList<HashMap<String, String>> order_history_arraylist;
	LinearLayout LLitems;
	Animation Bounce;
	Fragment fragment;
	String LoginStatus, UserId;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_order_history_detail,
				container, false);
		// Precondition: the fragment is created with an arguments bundle holding the id under
		// "invoice". The id is appended to the request URL as is.
		InvoiceId=  getArguments().getString("invoice");
		System.out.println("InvoiceId"+InvoiceId);
		
		getActivity().getActionBar().setTitle("Invoice");
		PBInvoice=(ProgressBar) rootView.findViewById(R.id.pbInvoice);
		// Hidden until OrderInvoice.onPreExecute shows it. Both exits of onPostExecute hide it
		// again.
		PBInvoice.setVisibility(View.INVISIBLE);
		Txtinvoic_add=(TextView)rootView.findViewById(R.id.txtinvoic_add);
		TxtOrderDate=(TextView)rootView.findViewById(R.id.txtOrderDate);
		TxtDeliveryDate=(TextView)rootView.findViewById(R.id.txtDeliveryDate);
		TxtSubTotal=(TextView)rootView.findViewById(R.id.txtSubTotal);
		TxtDeliveryCharge=(TextView)rootView.findViewById(R.id.txtDeliveryCharge);
		TxtTotal=(TextView)rootView.findViewById(R.id.txtTotal);
		LLitems=(LinearLayout)rootView.findViewById(R.id.llitems);
		
		SharedPreferences sdLoginStatus = getActivity().getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
		// A missing key reads as the empty string, which fails the "login" test below and sends
		// the user to LoginFragment.
		LoginStatus = sdLoginStatus.getString("LogedIn", "");
		UserId = sdLoginStatus.getString("UserId", "");
		System.out.println("LoginStatus" + LoginStatus);

		if (LoginStatus.equals("login")) {
			if (Utils.isInternetAvail(getActivity())) {

				new OrderInvoice().execute();
			} else {
				fragment = new InternetConnectionFragment();
				fragmentManager = getFragmentManager();
				ft = fragmentManager.beginTransaction();
				// The swap goes on the back stack, so Back leaves the no-connection screen and
				// returns here.
				ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				ft.commit();
			}
		} else {
			fragment = new LoginFragment();
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			ft.replace(R.id.frame_container, fragment, "PRODUCT_FRAGMENT").addToBackStack(null);
			ft.commit();
		}

		return rootView;
	}

	/**
	 * doInBackground runs off the UI thread and touches no views. onPreExecute and onPostExecute
	 * run on the UI thread and do all view work.
	 */
	private class OrderInvoice extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PBInvoice.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			order_history_arraylist = new ArrayList<HashMap<String, String>>();
			
			JSONParser jParser = new JSONParser();
			JSONArray json = jParser.getJSONFromUrl("http://shop.example/helper/cart/mInvoice?id="+InvoiceId);
			try {
				// Every element of the reply writes the same fields, so when the reply holds
				// several objects the values of the last one win.
				for (int i = 0; i < json.length(); i++) {

					jsonobject = json.getJSONObject(i);
									
					// Read first, so a missing "details" key throws before any other field of this
					// element is set.
					jsonarray_order=jsonobject.getJSONArray("details");	
					System.out.println("jsonobject :"+jsonobject);


					OrderDate = jsonobject.getString("order_date");
					DeliveryDate = jsonobject.getString("delivery_date");
					// Joins six keys of the "address" object with ", " in the order street,
					// landmark, areas, city, states, zipcode. Any missing key throws and leaves
					// the later fields unset.
					Address=jsonobject.getJSONObject("address").getString("street")+", "+
							jsonobject.getJSONObject("address").getString("landmark")+", "+
							jsonobject.getJSONObject("address").getString("areas")+", "+
							jsonobject.getJSONObject("address").getString("city")+", "+
							jsonobject.getJSONObject("address").getString("states")+", "+
							jsonobject.getJSONObject("address").getString("zipcode");
					
							
					TotalBill=jsonobject.getString("total_price");
					DeliveryCharge=jsonobject.getString("delivery_charge");
					// Total minus delivery charge, kept as a float string: "250" and "30" give
					// "220.0". Because it is set last, it is non-null only if every earlier field
					// of an element parsed, which the check in onPostExecute relies on.
					SubTotal = String.valueOf((Float
							.parseFloat(TotalBill) - Float
							.parseFloat(DeliveryCharge)));

				}

			} catch (JSONException e) {
				// Parsing stops at the first bad key. Fields set before it keep their values.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
				// the screen was left before the answer came, or the invoice lacked a field (SubTotal is worked out last)
				if (getActivity() == null || SubTotal == null) {
					PBInvoice.setVisibility(View.INVISIBLE);
					return;
				}
				// Keeps only the text before the first space, so a date-time value shows just its
				// date part.
				TxtOrderDate.setText(OrderDate.substring(0,OrderDate.indexOf(' ')));
				TxtDeliveryDate.setText(DeliveryDate.substring(0, DeliveryDate.indexOf(' ')));
				Txtinvoic_add.setText(Address);
				// Each amount is shown after the R.string.Rs text and a space.
				TxtTotal.setText(getResources().getString(R.string.Rs)+" "+TotalBill);
				TxtSubTotal.setText(getResources().getString(R.string.Rs)+" "+SubTotal);
				TxtDeliveryCharge.setText(getResources().getString(R.string.Rs)+" "+DeliveryCharge);
				//Add view for table heading for Order cart items
				LinearLayout ll1 = new LinearLayout(getActivity());
				// ll1 is the header row of the item table. Its four titles match the four columns
				// of each item row below.
				ll1.setOrientation(LinearLayout.HORIZONTAL);
				ll1.setPadding(0, 15, 0, 15);

				TextView product_title = new TextView(getActivity());
		        // All four columns have weight 1, so the leftover width is split evenly over their
		        // base widths. The title column starts from 100 px, the others from their text
		        // width.
		        LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(100,LinearLayout.LayoutParams.WRAP_CONTENT);
		        params01.weight=1;
		        params01.gravity=Gravity.LEFT;
		        params01.gravity=Gravity.CENTER_VERTICAL;
		        product_title.setLayoutParams(params01);
		        product_title.setText("Product");
		        product_title.setTextColor(Color.parseColor("#222222"));
				ll1.addView(product_title);
				TextView price_title = new TextView(getActivity());
				LinearLayout.LayoutParams params03 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params03.weight=1;
				params03.gravity=Gravity.CENTER_VERTICAL;
				price_title.setLayoutParams(params03);
				price_title.setText("Price");
				price_title.setTextColor(Color.parseColor("#222222"));
				ll1.addView(price_title);
				
				
				TextView unit_title = new TextView(getActivity());
				LinearLayout.LayoutParams params04 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params04.weight=1;
				params04.gravity=Gravity.LEFT;
				params04.gravity=Gravity.CENTER_VERTICAL;
				unit_title.setLayoutParams(params04);
				unit_title.setText("Unit");
				unit_title.setTextColor(Color.parseColor("#222222"));
				ll1.addView(unit_title);
				TextView totalprice_title = new TextView(getActivity());
				LinearLayout.LayoutParams params05 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params05.weight=1;
				params05.gravity=Gravity.RIGHT;
				params05.gravity=Gravity.CENTER_VERTICAL;
				totalprice_title.setLayoutParams(params05);
				totalprice_title.setText("Total");
				totalprice_title.setTextColor(Color.parseColor("#222222"));
				ll1.addView(totalprice_title);
				
				// A 2 px grey rule under the header. Item rows get a 1 px rule instead.
				View v = new View(getActivity());
				v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				v.setPadding(0, 20, 0, 0);
				v.setBackgroundColor(Color.parseColor("#B3B3B3"));
				LLitems.addView(ll1);
				LLitems.addView(v);
				
				
				//Add Items In Order cart
				for(int j=0;j<jsonarray_order.length();j++){
					// A local that shadows the field of the same name and holds one entry of the
					// items array.
					JSONObject jsonobject;
					try {
						jsonobject = jsonarray_order.getJSONObject(j);
						
					LinearLayout ll2 = new LinearLayout(getActivity());
					ll2.setOrientation(LinearLayout.HORIZONTAL);
					ll2.setPadding(0, 15, 0, 15);
					
					// ll3 is the first column: a vertical stack of the product name above quantity
					// and quantity_type, e.g. "2" and "kg" show as "2 kg".
					LinearLayout ll3 = new LinearLayout(getActivity());
					LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsll.weight=1;
					paramsll.gravity=Gravity.LEFT;
					paramsll.gravity=Gravity.CENTER_VERTICAL;
					
					
					
					ll3.setLayoutParams(paramsll);
					ll3.setOrientation(LinearLayout.VERTICAL);
					

					TextView product = new TextView(getActivity());
			        // The name gets a 120 px base width before weighting.
			        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120,LinearLayout.LayoutParams.WRAP_CONTENT);
			        params.weight=1;
			        params.gravity=Gravity.LEFT;
			        params.gravity=Gravity.CENTER_VERTICAL;
			        product.setLayoutParams(params);
					product.setText(jsonobject.getString("product_name").toString());
					product.setTextColor(Color.parseColor("#666666"));
					ll3.addView(product);
					
					TextView weight = new TextView(getActivity());
					LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params4.weight=1;
					params4.gravity=Gravity.LEFT;
					params4.gravity=Gravity.CENTER_VERTICAL;
					weight.setLayoutParams(params4);
					weight.setText(jsonobject.getString("quantity").toString()+" "+jsonobject.getString("quantity_type").toString());
					weight.setTextColor(Color.parseColor("#666666"));
					ll3.addView(weight);
					ll2.addView(ll3);
					
					TextView price = new TextView(getActivity());
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.weight=1;
					params1.gravity=Gravity.LEFT;
					params1.gravity=Gravity.CENTER_VERTICAL;
					price.setLayoutParams(params1);
					price.setText(getResources().getString(R.string.Rs)+" "+jsonobject.getString("price").toString());
					price.setTextColor(Color.parseColor("#666666"));
					ll2.addView(price);
					
					TextView unit = new TextView(getActivity());
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params2.weight=1;
					params2.gravity=Gravity.LEFT;
					params2.gravity=Gravity.CENTER_VERTICAL;
					unit.setLayoutParams(params2);
					// The unit column shows total_quantity, while the stacked line in the first
					// column shows quantity and quantity_type.
					unit.setText(jsonobject.getString("total_quantity").toString());
					unit.setTextColor(Color.parseColor("#666666"));
					ll2.addView(unit);
					
					TextView totalprice = new TextView(getActivity());
					LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params3.weight=1;
					params3.gravity=Gravity.RIGHT;
					params3.gravity=Gravity.CENTER_VERTICAL;
					totalprice.setLayoutParams(params3);
					totalprice.setText(getResources().getString(R.string.Rs)+" "+jsonobject.getString("total_price").toString());
					totalprice.setTextColor(Color.parseColor("#666666"));
					ll2.addView(totalprice);
					
					
					View v1 = new View(getActivity());
					v1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
					v1.setPadding(0, 20, 0, 0);
					v1.setBackgroundColor(Color.parseColor("#B3B3B3"));
					// Rows are attached only after every key has been read. An entry with a
					// missing key throws before this point and adds nothing to the table.
					LLitems.addView(ll2);
					LLitems.addView(v1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Reached after the loop even when some entries were skipped, so the bar always
				// goes away once a full invoice is shown.
				PBInvoice.setVisibility(View.INVISIBLE);
		}
	
	}


}
