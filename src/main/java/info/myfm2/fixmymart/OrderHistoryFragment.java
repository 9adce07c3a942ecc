/*
 * Lists the signed-in user's past orders. After the same login-flag and connectivity checks as the
 * invoice screen, OrderHistoryList fetches the user's carts by UserId and flattens every cart's
 * "orders" array into one list of string maps. That list goes to OrderHistoryListViewAdapter. When
 * the list is empty, the screen swaps to OrderHistoryEmptyFragment instead. A tap on the
 * cancellation text opens OrderCancellationFragment.
 */
package info.myfm2.fixmymart;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jsonlazylistclasses.JSONParser;
import com.jsonlazylistclasses.Utils;

import info.myfm2.fixmymart.adapter.OrderHistoryListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OrderHistoryFragment extends Fragment{
	public static final String MY_PREF = "MyPreferences";
	View rootView;
	TextView TxtOrderCancellation;
	/**
	 * Static, so all instances share one bar. Each onCreateView points it at the newest view's
	 * bar.
	 */
	public static ProgressBar progressBar;
	ListView order_history_listview;
	JSONObject jsonobject;
	JSONArray jsonarray;
	OrderHistoryListViewAdapter order_history_adapter;
	ArrayList<HashMap<String, String>> order_history_arraylist;
	Fragment fragment;
	String LoginStatus,UserId;
	FragmentManager fragmentManager;
	FragmentTransaction ft;

	public OrderHistoryFragment() {

	}

	/**
	 * Map keys the background task writes for each order. HISTORYID and HISTORYNAME are not
	 * written by this task.
	 */
	public static String HISTORYID = "history_id";
	public static String HISTORYNAME = "history_name";
	public static String HISTORYORDERID = "history_order_id";
	public static String HISTORYTOTALBILL = "history_total_price";
	public static String HISTORYDELIVERYDATE = "history_delivery_date";
	public static String HISTORYORDERDATE = "history_order_date";
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_order_history, container,
				false);
		getActivity().getActionBar().setTitle("Order History");
		SharedPreferences sdLoginStatus = getActivity().getSharedPreferences(MY_PREF,Context.MODE_PRIVATE);
		// A missing key reads as "", which fails the "login" test and leads to LoginFragment.
		LoginStatus = sdLoginStatus.getString("LogedIn", "");
		UserId = sdLoginStatus.getString("UserId", "");
		System.out.println("LoginStatus" + LoginStatus);
		progressBar=(ProgressBar) rootView.findViewById(R.id.pbOrderHistory);
		progressBar.setVisibility(View.INVISIBLE);
		TxtOrderCancellation=(TextView)rootView.findViewById(R.id.txtOrderCancellation);
			// The cancellation screen goes on the back stack, so Back returns to this list.
			TxtOrderCancellation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					fragment = new OrderCancellationFragment();
					fragmentManager = getFragmentManager();
					ft = fragmentManager.beginTransaction();
					ft.replace(R.id.frame_container, fragment).addToBackStack(null);
					ft.commit();
				}
			});

		
		order_history_listview=(ListView)rootView.findViewById(R.id.order_history_listview);

		if (LoginStatus.equals("login"))
		{
			if (Utils.isInternetAvail(getActivity())) {

				new OrderHistoryList().execute();
			} else {
				fragment = new InternetConnectionFragment();
				fragmentManager = getFragmentManager();
				ft = fragmentManager.beginTransaction();
				ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				ft.commit();
			}
		}else{
			fragment = new LoginFragment();
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			ft.replace(R.id.frame_container, fragment, "PRODUCT_FRAGMENT").addToBackStack(null);
			ft.commit();
		
		}
		return rootView;
	}


	private class OrderHistoryList extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A fresh list per run, filled here and read only in onPostExecute.
			order_history_arraylist = new ArrayList<HashMap<String, String>>();
			
			JSONParser jParser = new JSONParser();
			// UserId comes from preferences and is empty when absent, though that case is sent to
			// login before this task runs.
			JSONArray json = jParser.getJSONFromUrl("http://shop.example/helper/client/cGetClientCart?id="+UserId);
			try {
				for (int i = 0; i < json.length(); i++) {

					jsonobject = json.getJSONObject(i);
									
					JSONArray jsonarray_order=jsonobject.getJSONArray("orders");	
					System.out.println("jsonarray_order :"+jsonarray_order);

					// Orders from all carts go into one flat list, cart by cart, keeping the order
					// of the reply.
					for(int j=0;j<jsonarray_order.length();j++){
					HashMap<String, String> map = new HashMap<String, String>();

					JSONObject jsonobject = jsonarray_order.getJSONObject(j);
					System.out.println("jsonobject :"+jsonobject);
					
					
					map.put(HISTORYORDERDATE, jsonobject.getString("order_date"));
					map.put(HISTORYDELIVERYDATE,jsonobject.getString("delivery_date"));
					map.put(HISTORYTOTALBILL,jsonobject.getString("total_price"));
						map.put(HISTORYORDERID,jsonobject.getString("id"));
					order_history_arraylist.add(map);
				}
				}

			} catch (JSONException e) {
				// Parsing stops at the first missing key. Orders already added stay in the list.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			if (getActivity() == null) {
				return; // the screen was left before the answer came
			}
			System.out.println("order_history_arraylist"+order_history_arraylist);
			// Matches exactly an empty list: true when no cart held orders or when parsing failed
			// before the first order was added.
			if (order_history_arraylist.toString().equals("[]")) {
				fragment = new OrderHistoryEmptyFragment();
				fragmentManager = getFragmentManager();
				ft = fragmentManager.beginTransaction();
				ft.replace(R.id.frame_container, fragment, "PRODUCT_FRAGMENT").addToBackStack(null);
				ft.commit();
			} else {
				// Rows are drawn without dividers.
				order_history_listview.setDivider(null);
				order_history_listview.setDividerHeight(0);
				// pass results to listviewadapter class
				order_history_adapter = new OrderHistoryListViewAdapter(
						getActivity(), order_history_arraylist);

				// binds the Adapter to the ListView
				order_history_listview.setAdapter(order_history_adapter);
			}
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
