/*
 * Shows the logged-in user's cart. It reads the login flag and user id from the shared preferences
 * written at login; a missing login opens the login screen, and no connection opens the offline
 * screen. Otherwise a background task fetches the cart as a JSON array for the user id, builds one
 * row map per item, adds up the item totals and collects a product/price id pair per item.
 * onPostExecute then either opens the empty-cart screen or fills the list with the item count and
 * total bill. Tapping the total bar passes the count, total and id pairs to the address chooser.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jsonlazylistclasses.JSONParser;
import com.jsonlazylistclasses.Utils;

import info.myfm2.fixmymart.adapter.MyCartListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCartFragment extends Fragment
{
	View rootView;
	public static final String MY_PREF = "MyPreferences";
	String LoginStatus,UserId;
	/**
	 * Keys of each row map handed to MyCartListViewAdapter.
	 */
	public static String PRODUCTID = "product_id",PRODUCTNAME = "product_name",PRODUCTURL = "product_url",PRODUCTRATE = "product_rate",PRODUCTAMOUNT = "product_amount",
PRODUCTTYPE="product_type",PRODUCTTOTALQUANTITY="product_total_quantity",PRODUCTTOTALPRICE="product_total_price";
    Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	 public static ProgressBar progressBar;
	 public static TextView TxtMyCartTitle,TxtTotalBill,TxtTotalBill1;
	 TextView TxtTotalBillSymbol,TxtTotalBillSymbol1;
	 RelativeLayout RLMyCartTotal;
	 ArrayList<HashMap<String, String>> cart_product_arraylist;
	 ListView cart_product_listview;
	 MyCartListViewAdapter cart_product_adapter;
	 JSONArray jsonarray;
	 JSONObject jsonobject;
	 /**
	  * One string per cart item, each the text of a two-entry map; replaced with a new list on
	  * every load.
	  */
	 ArrayList<String> al_price_id = new ArrayList<String>();
	 Map<Integer,String> map = new HashMap<Integer,String>();

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		rootView = inflater.inflate(R.layout.fragment_mycart, container, false);
		
		getActivity().getActionBar().setTitle("My Cart");
		
		SharedPreferences sdLoginStatus = getActivity().getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
	  	LoginStatus = sdLoginStatus.getString("LogedIn", "");
	  	UserId = sdLoginStatus.getString("UserId", "");
	  	System.out.println("LoginStatus"+LoginStatus);
		
		progressBar=(ProgressBar)rootView.findViewById(R.id.pbMyCart);
		progressBar.setVisibility(View.INVISIBLE);

		TxtMyCartTitle=(TextView)rootView.findViewById(R.id.txtMyCartTitle);
		TxtTotalBill=(TextView)rootView.findViewById(R.id.txtTotalBill);
		TxtTotalBill1=(TextView)rootView.findViewById(R.id.txtTotalBill1);
		TxtTotalBillSymbol=(TextView)rootView.findViewById(R.id.txtTotalBillSymbol);
		TxtTotalBillSymbol.setText(getResources().getString(R.string.Rs)+" ");
		TxtTotalBillSymbol1=(TextView)rootView.findViewById(R.id.txtTotalBillSymbol1);
		TxtTotalBillSymbol1.setText(getResources().getString(R.string.Rs)+" ");
		RLMyCartTotal=(RelativeLayout)rootView.findViewById(R.id.rlMyCartTotal);
		
		cart_product_listview = (ListView)rootView.findViewById(R.id.mycart_listview);
		
		// Exactly "login" counts as logged in; an absent key reads as "" and goes to the login
		// screen.
		if(LoginStatus.equals("login"))
		{
			if(Utils.isInternetAvail(getActivity()))
			{
				new CartProductlist().execute();
				// The listener is set only when the cart is being loaded.
				RLMyCartTotal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// TxtMyCartTitle holds the item count set in onPostExecute, so an empty
						// count does not open the next screen.
						if(!TxtMyCartTitle.getText().toString().equals("0"))
	        			{
	                		Bundle bundle =new Bundle();
	                		bundle.putString("item_number", TxtMyCartTitle.getText().toString());
	                		bundle.putString("total_bill", TxtTotalBill.getText().toString());
	                		// A list holding {"pid"=5, "product_price_id"=9} prints as [{"pid"=5,
	                		// "product_price_id"=9}] and becomes [{"pid":5,
	                		// "product_price_id":9}]; key order follows HashMap iteration.
	                		bundle.putString("price_product_id", al_price_id.toString().replace("=", ":"));
	                		fragment = new ChooseAddressFragment();
	                		fragment.setArguments(bundle);
	    			 		fragmentManager = getFragmentManager();
	    			 		ft = fragmentManager.beginTransaction(); // to manage change of fragment
	    			 		ft.replace(R.id.frame_container, fragment).addToBackStack(null);
	    			 		ft.commit();
	        			}
					}
				});
			}
			else
			{
				fragment = new InternetConnectionFragment();
	 			fragmentManager = getFragmentManager();
	     		ft = fragmentManager.beginTransaction(); // to manage change of fragment
	     		ft.replace(R.id.frame_container, fragment).addToBackStack(null);
	     		ft.commit();
			}
		}
		else
		{
			fragment = new LoginFragment();
 			fragmentManager = getFragmentManager();
     		ft = fragmentManager.beginTransaction(); // to manage change of fragment
     		ft.replace(R.id.frame_container, fragment, "PRODUCT_FRAGMENT").addToBackStack(null);
     		ft.commit();
		}
		
		return rootView;
	}
	
	private class CartProductlist extends AsyncTask<Void, Void, Void>
    {
    	/**
    	 * Fresh for each task instance, so every load sums from 0.
    	 */
    	float TotalBill=0,ProductAmount=0;

    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			}

		@Override
		protected Void doInBackground(Void... params) 
		{
		// Both lists are replaced at the start, so reloading never appends to old rows.
		cart_product_arraylist = new ArrayList<HashMap<String, String>>();
		al_price_id = new ArrayList<String>();
        JSONParser jParser = new JSONParser();
        // Each element needs id, name, thumbnails and a price object with price, quantity,
        // quantity_type, total_quantity, total_price, product_id and price_id.
        JSONArray json = jParser.getJSONFromUrl("http://fixmymart.com/helper/cart/cViewMyCart?u="+UserId);
        try{
        	// A JSONException on any element stops the loop; items read before it stay in the list
        	// and the total.
        	for(int i = 0; i < json.length(); i++){
            	// This local map shadows the field of the same name.
            	HashMap < String, String > map = new HashMap < String, String > ();
            	HashMap<String,String> priceid = new HashMap<String,String>();                
               jsonobject = json.getJSONObject(i);
               String st=jsonobject.getString("name");
               Log.v("St",jsonobject.getString("id")+"-"+st); 
               
                map.put(PRODUCTID, jsonobject.getString("id"));
                map.put(PRODUCTNAME, jsonobject.getString("name"));
                
                map.put(PRODUCTURL, jsonobject.getString("thumbnails"));
                
                map.put(PRODUCTRATE, jsonobject.getJSONObject("price").getString("price"));
                map.put(PRODUCTAMOUNT, jsonobject.getJSONObject("price").getString("quantity"));
                map.put(PRODUCTTYPE, jsonobject.getJSONObject("price").getString("quantity_type"));
                map.put(PRODUCTTOTALQUANTITY, jsonobject.getJSONObject("price").getString("total_quantity"));
                map.put(PRODUCTTOTALPRICE, jsonobject.getJSONObject("price").getString("total_price"));
                // The keys include literal quotes, so the map's text shows quoted names.
                priceid.put("\"pid\"", jsonobject.getJSONObject("price").getString("product_id"));
                priceid.put("\"product_price_id\"", jsonobject.getJSONObject("price").getString("price_id"));
                cart_product_arraylist.add(map);
                // For example total_price values "120.50" and "30" give a TotalBill of 150.5.
                ProductAmount = Float.parseFloat(jsonobject.getJSONObject("price").getString("total_price"));
        	    TotalBill= TotalBill+ProductAmount;
        	    al_price_id.add(priceid.toString());
        	    System.out.println("priceid : "+priceid);
        	    System.out.println("al_price_id : "+al_price_id.toString().replace("=", ":"));
               
              }
           }catch (JSONException e) {
    			 Log.e("Error", e.getMessage());
    			 e.printStackTrace();
    		 }
		return null;
		}
		
		protected void onPostExecute(Void args) 
		{
			if(getActivity()==null)
			{
				return; // the screen was left before the answer came
			}
			System.out.println("cart_product_arraylist"+cart_product_arraylist);

			 // The list's text is "[]" only when no item was added, whether the cart was empty or
			 // parsing failed on the first element.
			 if(cart_product_arraylist.toString().equals("[]"))
			 {
				 fragment = new MyCartEmptyFragment();
					fragmentManager = getFragmentManager();
					ft = fragmentManager.beginTransaction(); // to manage change of fragment
					ft.replace(R.id.frame_container, fragment, "PRODUCT_FRAGMENT").addToBackStack(null);         // to set fragment in fragment container in FrameLayout
					ft.commit();           // to commit the change of fragment 
			 }else{

            // Removes the dividers between cart rows.
            cart_product_listview.setDivider(null);
			cart_product_listview.setDividerHeight(0);
			cart_product_adapter =  new MyCartListViewAdapter(getActivity(), cart_product_arraylist);
			cart_product_listview.setAdapter(cart_product_adapter);
			TxtMyCartTitle.setText(String.valueOf(cart_product_arraylist.size()));
			// String.valueOf on a float always shows a decimal part: 150.5 stays "150.5" and 150
			// becomes "150.0".
			TxtTotalBill.setText(String.valueOf(TotalBill));
			TxtTotalBill1.setText(String.valueOf(TotalBill));
			   }
			// Hidden on both paths, including after switching to the empty-cart screen.
			progressBar.setVisibility(View.INVISIBLE);
		  }
		}

}
