/*
 * Lists one product category, chosen by the "message" argument: "veg" queries cat=1 and any other
 * value cat=2. onCreateView restores the saved bill total and cart from preferences and shows the
 * cart size. It then starts the first load and wires the cart button to MyCartFragment.
 * Productlist fetches page 1 with up to 100 items into a new adapter and installs a scroll
 * listener. When the list comes to rest on its last row, the listener runs Productlist1, which
 * advances the page counter p, fetches ten more items and appends them to the existing adapter.
 * Both tasks share product_arraylist, jsonobject and p, so only the UI thread reads results, after
 * doInBackground finishes.
 */
package info.myfm2.fixmymart;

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
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.jsonlazylistclasses.JSONParser;
import com.jsonlazylistclasses.Utils;

import info.myfm2.fixmymart.adapter.CategoryListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment{
	View rootView;
	/**
	 * Each task replaces this with a fresh list holding only the rows it fetched; each row maps
	 * the PRODUCT* keys to string values.
	 */
	ArrayList<HashMap<String, String>> product_arraylist;
	ListView product_listview;
	/**
	 * Static, so every onCreateView overwrites these with the newest instance's views and anything
	 * holding the class name sees those.
	 */
	public static TextView TxtListTotalBill;
	TextView TxtListTotalBillSymbol;	
	TextView TxtListTitle;
	public static TextView TxtCart;
	
	RelativeLayout RLMyCartTotal;
	public static ProgressBar progressBar;
	LinearLayout LLtext;
	LinearLayout LLLoading,llShowView;
	JSONObject jsonobject;
	JSONArray jsonarray;
	CategoryListViewAdapter product_adapter;
	
	/**
	 * Name of the preferences file that holds the bill total, the cart and the login data read by
	 * AddPhoneFragment.
	 */
	public static final String MY_PREF = "MyPreferences";
	
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	String strtext,st;
	
	Animation Bounce;
	
	/**
	 * The cart restored from preferences, keyed by integer id; this class only shows its size.
	 */
	Map<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * The page number last requested; it starts at 1 to match the first load and is advanced
	 * before every further page.
	 */
	int p=1;
	
	
	/**
	 * Keys of each product row's HashMap, one per field read from the server's product JSON.
	 */
	public static String 	PRODUCTID = "product_id",
			PRODUCTNAME = "product_name",
			PRODUCTURL = "product_url",
			PRODUCTRATE = "product_rate",
			PRODUCTAMOUNT = "product_amount",
			PRODUCTTYPE= "product_type";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_category, container, false);
		Bundle bundle = this.getArguments();
		// The arguments Bundle and its "message" string are required; a missing one throws on the
		// next lines.
		strtext = bundle.getString("message");
		Log.v("message", strtext);  
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);

		TxtListTitle = (TextView) rootView.findViewById(R.id.txtListTitle);
		TxtListTotalBill = (TextView) rootView.findViewById(R.id.txtListTotalBill);
		TxtListTotalBillSymbol = (TextView) rootView.findViewById(R.id.txtListTotalBillSymbol);
		TxtListTotalBillSymbol.setText("Total Bill : "+getResources().getString(R.string.Rs)+" ");
		if(strtext.equals("veg"))
		{
			TxtListTitle.setText("Fresh Vegetables");
			getActivity().getActionBar().setTitle("Vegetables");
		}else{
			TxtListTitle.setText("Juicy Fruits");
			getActivity().getActionBar().setTitle("Fruits");
		}
		
		SharedPreferences sdListTotalBill = getActivity().getSharedPreferences(MY_PREF,
				Context.MODE_PRIVATE);
		// The total is stored as text; a missing key yields "" and the label falls back to 0.0.
		String ListTotalBill = sdListTotalBill.getString("listTotalBill", "");
		System.out.println("ListTotalBill"+ListTotalBill);
		if(!ListTotalBill.equals("")){
			TxtListTotalBill.setText(ListTotalBill);
		}else{
			TxtListTotalBill.setText("0.0");
		}
		

		SharedPreferences sdCartItem = getActivity().getSharedPreferences(MY_PREF,
				Context.MODE_PRIVATE);
		String CartItem = sdCartItem.getString("dataspproduct", "");
		System.out.println("CartItem"+CartItem);
		// "{}" is how an empty Map prints, so it is treated the same as no saved cart.
		if(CartItem.toString().equals("{}")){
			CartItem = "";
		}
		if(!CartItem.toString().equals("")){
			System.out.println("01"+CartItem);
			// The saved value is a Map's toString form. "{3=2, 7=1}" loses its braces to give
			// "3=2, 7=1", is split on commas and then on "=", and after trimming yields 3→"2" and
			// 7→"1", a cart size of 2. Keys that are not integers throw NumberFormatException.
			CartItem = CartItem.substring(1, CartItem.length()-1);
			String[] keyValuePairs = CartItem.split(",");

			//use for comma separated key-value pair
			for(String pair : keyValuePairs)                        //iterate over the pairs
			{
				String[] entry = pair.split("=");                   //split the pairs to get key and value 
				map.put(Integer.parseInt(entry[0].trim()), entry[1].trim());          //add them to the hashmap and trim whitespaces
				System.out.println("map:"+map);
				System.out.println("mapItem:"+map.size());
			}
		}
	
		
		// Products load only when online; otherwise the offline screen replaces this one on the
		// back stack.
		if(Utils.isInternetAvail(getActivity())){
			new Productlist().execute();
		}else{
			fragment = new InternetConnectionFragment();
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			ft.replace(R.id.frame_container, fragment).addToBackStack(null);
			ft.commit();
		}

		TxtCart = (TextView) rootView.findViewById(R.id.txtCart);
		// Shows the number of distinct product ids in the cart, not the sum of their quantities.
		TxtCart.setText(String.valueOf(map.size()));
		
		RLMyCartTotal = (RelativeLayout) rootView.findViewById(R.id.llMyCartTotal);

		RLMyCartTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment = new MyCartFragment();
				fragmentManager = getFragmentManager();
				ft = fragmentManager.beginTransaction();
				// The "PRODUCT_FRAGMENT" tag lets the cart screen be found again through
				// findFragmentByTag.
				ft.replace(R.id.frame_container, fragment,"PRODUCT_FRAGMENT").addToBackStack(null);
				ft.commit();
			}
		});

		return rootView;
	}
	private class Productlist extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressBar is static, so this shows the spinner of the most recently created
			// instance.
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// The first request asks for page 1 with a limit of 100 items.
			product_arraylist = new ArrayList<HashMap<String, String>>();
			JSONParser jParser = new JSONParser();
			JSONArray json;
			if(strtext.equals("veg")){
				json = jParser.getJSONFromUrl("http://api.example/helper/product/cProductListMobile?cat=1&q=&order=asc&p=1&l=100");
			}else{
				json = jParser.getJSONFromUrl("http://api.example/helper/product/cProductListMobile?cat=2&q=&order=asc&p=1&l=100");
			}
			try {
				// A JSONException on any row ends the loop; rows already added stay in the list.
				for (int i = 0; i < json.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = json.getJSONObject(i);
					String st = jsonobject.getString("name");
					Log.v("St",jsonobject.getString("id")+"-"+st);
					// Retrive JSON Objects
					map.put(PRODUCTID, jsonobject.getString("id"));
					map.put(PRODUCTNAME, jsonobject.getString("name"));
					map.put(PRODUCTURL, jsonobject.getString("thumbnails"));
					// Rate, quantity and quantity type come from the nested "price" object rather
					// than the product's top level.
					map.put(PRODUCTRATE, jsonobject.getJSONObject("price").getString("price"));
					map.put(PRODUCTAMOUNT, jsonobject.getJSONObject("price").getString("quantity"));
					map.put(PRODUCTTYPE, jsonobject.getJSONObject("price").getString("quantity_type"));
					product_arraylist.add(map);
				}
			} catch (JSONException e) {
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
			// The list view is only populated here, after the data has arrived on the UI thread.
			product_listview = (ListView) rootView.findViewById(R.id.category_listview);

			product_listview.setDivider(null);
			product_listview.setDividerHeight(0);
			product_adapter = new CategoryListViewAdapter(getActivity(), product_arraylist);
			product_listview.setAdapter(product_adapter);
			product_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// scrolled to the last row: fetch the next page
					if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
						// The check holds every time scrolling stops with the last row visible, so
						// each such stop starts another page load and advances p once more.
						new Productlist1().execute();
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) { }
			});
			
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	private class Productlist1 extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Incremented on the worker thread before the request, so the first scroll to the
			// bottom asks for p=2 with a limit of 10.
			p++;
			System.out.println("ppppppppp"+p);
			// A fresh list holding only this page, so addItems appends just the new rows.
			product_arraylist = new ArrayList<HashMap<String, String>>();
			JSONParser jParser = new JSONParser();
			JSONArray json;
			if(strtext.equals("veg")){
				json = jParser.getJSONFromUrl("http://api.example/helper/product/cProductListMobile?cat=1&q=&order=asc&p="+p+"&l=10");
			}else{
				json = jParser.getJSONFromUrl("http://api.example/helper/product/cProductListMobile?cat=2&q=&order=asc&p="+p+"&l=10");
			}
			try {
				for (int i = 0; i < json.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = json.getJSONObject(i);
					String st = jsonobject.getString("name");
					Log.v("St",jsonobject.getString("id")+"-"+st);
					// Retrive JSON Objects
					map.put(PRODUCTID, jsonobject.getString("id"));
					map.put(PRODUCTNAME, jsonobject.getString("name"));
					map.put(PRODUCTURL, jsonobject.getString("thumbnails"));
					map.put(PRODUCTRATE, jsonobject.getJSONObject("price").getString("price"));
					map.put(PRODUCTAMOUNT, jsonobject.getJSONObject("price").getString("quantity"));
					map.put(PRODUCTTYPE, jsonobject.getJSONObject("price").getString("quantity_type"));
					product_arraylist.add(map);
				}
			} catch (JSONException e) {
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
			// An empty page prints as "[]" and triggers a short toast reading "0".
			if(product_arraylist.toString().equals("[]")){
				st = "0";
				Toast.makeText(getActivity(),st, Toast.LENGTH_SHORT).show();
			}
			
			product_listview = (ListView) rootView.findViewById(R.id.category_listview);
			
			// Remembered before the refresh so the scroll position can be restored afterwards.
			int position = product_listview.getFirstVisiblePosition();
	        CategoryListViewAdapter myExistingAdapter = null;
	        // getAdapter returns a wrapper when the list has header or footer views, so the
	        // wrapped CategoryListViewAdapter is unwrapped before appending.
	        if (product_listview.getAdapter() instanceof WrapperListAdapter)
	            myExistingAdapter = (CategoryListViewAdapter) ((WrapperListAdapter) product_listview.getAdapter()).getWrappedAdapter();
	        else if (product_listview.getAdapter() instanceof CategoryListViewAdapter)
	        	myExistingAdapter = (CategoryListViewAdapter) product_listview.getAdapter();
	        myExistingAdapter.addItems(product_arraylist);//append the newly loaded page to the list
	        myExistingAdapter.notifyDataSetChanged();
	        // Scrolls so that the row after the one previously at the top now sits at the top
	        // edge.
	        product_listview.setSelectionFromTop(position + 1, 0);
	        product_listview.setDivider(null);
	        product_listview.setDividerHeight(0);
			product_listview.setAdapter(product_adapter);
			
			// Hidden on the UI thread once this page has been handled.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
