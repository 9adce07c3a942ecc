/*
 * Renders product rows, each a HashMap of string fields keyed by CategoryFragment constants, as
 * list items with image, name, amount and type, rate, and a quantity field with plus and minus
 * buttons. Quantities per product id are kept twice: map_product for what the field shows, and
 * EdtdataspProduct for what is saved to SharedPreferences under "dataspproduct" in Map.toString
 * form, which the constructor and both click handlers parse back. A logged-in tap changes the cart
 * counters and total bill shown by CategoryFragment and MainActivity, stores the bill under
 * "listTotalBill", and starts updateCart to post the new quantity. ListItemClick lets only one tap
 * be handled until that task finishes or the login screen is opened.
 */
package info.myfm2.fixmymart.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jsonlazylistclasses.ImageLoader;
import com.jsonlazylistclasses.Utils;

import info.myfm2.fixmymart.CategoryFragment;
import info.myfm2.fixmymart.MainActivity;
import info.myfm2.fixmymart.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * One row per list position, each mapping CategoryFragment keys to string values.
	 */
	ArrayList<HashMap<String, String>> data;
	/**
	 * The row being handled; getView and both click handlers reassign it, so it holds whichever
	 * ran last.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	ImageLoader imageLoader;
	/**
	 * These row views are adapter fields, not holder fields; each getView sets them and fills them
	 * at its own end.
	 */
	ImageView ProductImage,AddimageProduct,MinusimageProduct;
	TextView ProductTitle, ProductAmount,ProductRate;
	EditText EdtQuantityProduct;
	String Product_Id,LoginStatus,UserId,EdtQuantityUpdatedValue;
	String productimage, htmlproductname, htmlproductamount,
			htmlproducttype, htmlproductrate;
	Spanned productnameresult, productamountresult, producttyperesult,
			productrateresult,response_span;
	/**
	 * Product id to the quantity text the field shows; the constructor seeds it before overlaying
	 * stored entries.
	 */
	Map<Integer, String> map_product = new HashMap<Integer, String>();
	/**
	 * Product id to saved quantity; rebuilt from GetdataspProduct1 on every tap, and an entry is
	 * removed when its quantity reaches 0.
	 */
	Map<Integer, String> EdtdataspProduct = new HashMap<Integer, String>();
	/**
	 * Both constants name the same "MyPreferences" file the constructor reads login data from, so
	 * cart, bill and login keys share one file.
	 */
	public static final String MY_PREF_Product = "MyPreferences";
	public static final String MY_PREF_TotalBill = "MyPreferences";
	/**
	 * GetdataspProduct is cut down while the constructor parses it, while GetdataspProduct1 keeps
	 * the raw stored string and is re-read after each save; response holds the raw body, then the
	 * "msg" value.
	 */
	String GetdataspProduct,GetdataspProduct1,response = null;
	/**
	 * Set false when a tap starts; set true again in onPostExecute, on the login branch, or when
	 * minus finds an empty field.
	 */
	Boolean ListItemClick = true;

	public CategoryListViewAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
		imageLoader = new ImageLoader(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keys here are list positions (3 rows give 0, 1, 2 mapped to ""), while stored entries
		// use product ids and overwrite these where the numbers coincide.
		for (int i = 0; i < data.size(); i++) {
			map_product.put(i, "");
		}
		// A "LogedIn" value of "login" is what lets the plus and minus buttons reach the cart
		// path; UserId goes into the request body.
		SharedPreferences sdLoginStatus = context.getApplicationContext()
				.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		LoginStatus = sdLoginStatus.getString("LogedIn", "");
		UserId = sdLoginStatus.getString("UserId", "");
		System.out.println("LoginStatus" + LoginStatus);
		SharedPreferences sdproduct = context.getApplicationContext()
				.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		GetdataspProduct = sdproduct.getString("dataspproduct", "");
		GetdataspProduct1 = sdproduct.getString("dataspproduct", "");
		System.out.println("GetdataspsdProduct" + GetdataspProduct);
		// "{}" is the toString of an empty map, so it is treated as nothing stored.
		if(GetdataspProduct.toString().equals("{}")){
			GetdataspProduct ="";
			GetdataspProduct1 ="";
		}
		// The stored value is a Map.toString() of the form "{id=qty, id=qty}"
		if (!GetdataspProduct.equals("")) {
			// Example: "{12=3, 7=1}" becomes "12=3, 7=1", splits into "12=3" and " 7=1", and after
			// trimming gives 12 to "3" and 7 to "1"; a pair with no "=" or a non-numeric key
			// throws here.
			GetdataspProduct = GetdataspProduct.substring(1, GetdataspProduct.length() - 1);
			String[] keyValuePairs = GetdataspProduct.split(",");
			for (String pair : keyValuePairs){
				String[] entry = pair.split("=");
				map_product.put(Integer.parseInt(entry[0].trim()), entry[1].trim());
				System.out.println("map_product:" + map_product);
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Every position yields null here and 0 from getItemId, so row data is read from data directly
	 * in getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are always inflated anew; recycled views are not reused
		View view = null;
		final ViewHolder holder;
		// Everything below in this call reads this position's row through resultp.
		resultp = data.get(position);
		
		if(view==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.product_listview_item, null);
			
			holder.EdtQuantityProduct=(EditText) convertView.findViewById(R.id.edtquantityproduct);
			// The tag is the numeric product id; a PRODUCTID that is not an integer throws
			// NumberFormatException.
			holder.EdtQuantityProduct.setTag(Integer.valueOf(resultp.get(CategoryFragment.PRODUCTID)));
			// A product with no entry gives null, which leaves the field empty, the same as a
			// never-added product.
			holder.EdtQuantityProduct.setText(map_product.get(Integer.valueOf(resultp.get(CategoryFragment.PRODUCTID))));
			// A stored "0" shows as empty, so the plus handler treats the next tap as a first add.
			if(holder.EdtQuantityProduct.getText().toString().equals("0")){
				holder.EdtQuantityProduct.setText("");
			}
			System.out.println("FFFFFFFFFFFF:"+ map_product.get(Integer.valueOf(resultp.get(CategoryFragment.PRODUCTID))));
			holder.AddimageProduct=(ImageView) convertView.findViewById(R.id.imgAddProduct);
			holder.MinusimageProduct=(ImageView) convertView.findViewById(R.id.imgMinusProduct);
			ProductImage = (ImageView) convertView
					.findViewById(R.id.productimage);
			ProductTitle = (TextView) convertView
					.findViewById(R.id.producttitle);
			ProductAmount = (TextView) convertView
					.findViewById(R.id.productamount);
			ProductRate = (TextView) convertView
					.findViewById(R.id.productrate);
			 convertView.setTag(holder);		
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The quantity field's id is the product id, used as key in the quantity maps
		final int tag_position=(Integer) holder.EdtQuantityProduct.getTag();
		// Giving the field the product id as its view id lets the watchers and handlers read the
		// map key back with getId().
		holder.EdtQuantityProduct.setId(tag_position);
		productimage = resultp.get(CategoryFragment.PRODUCTURL);
		System.out.println(resultp.get(CategoryFragment.PRODUCTURL));

		// Every non-empty text is copied into map_product; emptying the field leaves the previous
		// value in the map.
		holder.EdtQuantityProduct.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				final int position_EdtQuantityProduct=holder.EdtQuantityProduct.getId();
				final EditText Caption = holder.EdtQuantityProduct;
				if (Caption.getText().toString().length() > 0) {
				map_product.put(position_EdtQuantityProduct, Caption.getText().toString());
				 
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				
			}

			

			@Override
			public void afterTextChanged(Editable s) {
				
			
			}
		});

		holder.AddimageProduct.setOnClickListener(new View.OnClickListener(){
			@Override
							public void onClick(View v) {
								
				if(ListItemClick){
					ListItemClick = false;							if (LoginStatus.equals("login")) {
												System.out.println("GetdataspProduct1 : "+GetdataspProduct1);
												// Re-read from data by this row's position, because
												// resultp may have been set by later getView calls.
												resultp = data.get(position);
												Product_Id = resultp.get(CategoryFragment.PRODUCTID);
												Log.v("LLAddToCart", resultp.get(CategoryFragment.PRODUCTID)+resultp.get(CategoryFragment.PRODUCTNAME));
												Log.v("LLAddToCartEDittext", holder.EdtQuantityProduct.getText().toString());
												
												// Merging the saved entries first keeps quantities
												// of other products when this map is written back
												// below.
												if (!GetdataspProduct1.equals("")) {
													String dataspProduct1sub = GetdataspProduct1.substring(1, GetdataspProduct1.length() - 1);
													String[] keyValuePairs = dataspProduct1sub.split(",");
													for (String pair : keyValuePairs)
													{
														String[] entry = pair.split("=");
														EdtdataspProduct.put(
																Integer.parseInt(entry[0].trim()),
																entry[1].trim());
													}
												}
												
												// An empty field means the product is not in the
												// cart yet, so both item counters go up by one
												// (TxtCart "2" to "3") and the quantity becomes 1;
												// otherwise only the quantity rises, e.g. "3" to
												// "4", since the counters count distinct products.
												if(holder.EdtQuantityProduct.getText().toString().equals("")){
													CategoryFragment.TxtCart.setText(String.valueOf(Integer.parseInt(CategoryFragment.TxtCart.getText().toString())+1));
													MainActivity.LLMyCartTxtItem.setText(String.valueOf(Integer.parseInt(MainActivity.LLMyCartTxtItem.getText().toString())+1));
													holder.EdtQuantityProduct.setText("1");
													int position_EdtQuantityProduct=holder.EdtQuantityProduct.getId();
													final EditText Caption = holder.EdtQuantityProduct;
													if (Caption.getText().toString().length() > 0) {
													EdtdataspProduct.put(position_EdtQuantityProduct, "1");
													}
												}
												else{
													holder.EdtQuantityProduct.setText(String.valueOf(Integer.parseInt(holder.EdtQuantityProduct.getText().toString())+1));
													
													int position_EdtQuantityProduct=holder.EdtQuantityProduct.getId();
													final EditText Caption = holder.EdtQuantityProduct;
													if (Caption.getText().toString().length() > 0) {
													EdtdataspProduct.put(position_EdtQuantityProduct, holder.EdtQuantityProduct.getText().toString());
													}
												}
																								
												Log.v("add", String.valueOf(position));

												// Adds one unit's rate to the shown bill: "150.0"
												// plus rate "40" gives "190.0"; both texts must
												// parse as floats.
												CategoryFragment.TxtListTotalBill.setText(String.valueOf(Float.parseFloat(resultp.get(CategoryFragment.PRODUCTRATE)) + Float.parseFloat(CategoryFragment.TxtListTotalBill
								.getText().toString())));
                                                // The bill text is stored so a later screen can read
                                                // it back from "listTotalBill".
                                                SharedPreferences spre_list_totalbill = context.getApplicationContext()
													.getSharedPreferences(MY_PREF_TotalBill, Context.MODE_PRIVATE);
										SharedPreferences.Editor edittotalbill = spre_list_totalbill.edit();
										edittotalbill.putString("listTotalBill", CategoryFragment.TxtListTotalBill.getText().toString());
										edittotalbill.commit();
										
								// Each tap adds one more watcher; they all write the same text
								// under the same key, so the extra ones only repeat that write.
								holder.EdtQuantityProduct.addTextChangedListener(new TextWatcher() {
																@Override
									public void onTextChanged(CharSequence s, int start, int before,int count) {
										
										int position_EdtQuantityProduct=holder.EdtQuantityProduct.getId();
										final EditText Caption = holder.EdtQuantityProduct;
										if (Caption.getText().toString().length() > 0) {
										map_product.put(position_EdtQuantityProduct, Caption.getText().toString());
										
										}
									}
															@Override
									public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {

										
									}

																@Override
									public void afterTextChanged(Editable s) {
									
									}
								});
																
												// Saves e.g. "{7=1, 12=4}", the form the constructor
												// parses, and re-reads it into GetdataspProduct1 so
												// the next tap merges from it.
												SharedPreferences spre = context
																.getApplicationContext()
																.getSharedPreferences(
																		MY_PREF_Product,
																		Context.MODE_PRIVATE);
												SharedPreferences.Editor edit = spre.edit();
												edit.putString("dataspproduct",
														EdtdataspProduct.toString());
												edit.commit();
												GetdataspProduct1 = spre.getString("dataspproduct", "");
												System.out.println("GetdataspProduct1Plus : "
																+ GetdataspProduct1);
											// Read just before updateCart is created, whose field
											// initializers copy it together with Product_Id.
											EdtQuantityUpdatedValue = holder.EdtQuantityProduct.getText().toString();
											System.out.println("EdtQuantityUpdatedValue : "
														+ EdtQuantityUpdatedValue);
												// ListItemClick stays false until this task's
												// onPostExecute.
												new updateCart().execute();
												
												
											}
										else {
											ListItemClick = true; // no update task runs to free the buttons
											Intent in = new Intent(context,MainActivity.class);
											in.putExtra("Login", "Login");
											context.startActivity(in);
										}
									}
						}
			}); 
		holder.MinusimageProduct.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(ListItemClick){
					ListItemClick = false;
					if (LoginStatus.equals("login")) {
												resultp = data.get(position);
												Product_Id = resultp.get(CategoryFragment.PRODUCTID);
												Log.v("LLAddToCart", resultp.get(CategoryFragment.PRODUCTID)+resultp.get(CategoryFragment.PRODUCTNAME));
												Log.v("LLAddToCart", holder.EdtQuantityProduct.getText().toString());
												
												if (!GetdataspProduct1.equals("")) {
													String dataspProduct1sub = GetdataspProduct1.substring(1, GetdataspProduct1.length() - 1);
													String[] keyValuePairs = dataspProduct1sub.split(",");
													for (String pair : keyValuePairs)
													{
														String[] entry = pair.split("=");
														EdtdataspProduct.put(
																Integer.parseInt(entry[0].trim()),
																entry[1].trim());
													}
												}
												// Nothing to remove, so the gate is released and no
												// request is sent; the preference write further down
												// still runs.
												if(holder.EdtQuantityProduct.getText().toString().equals("")){
													ListItemClick = true;
												}
												else{
												
																			// Removes one unit's rate: "190.0" minus rate "40"
																			// gives "150.0".
																			CategoryFragment.TxtListTotalBill.setText(String.valueOf(Float.parseFloat(CategoryFragment.TxtListTotalBill
												.getText().toString())-Float.parseFloat(resultp.get(CategoryFragment.PRODUCTRATE))));
																			SharedPreferences spre_list_totalbill = context.getApplicationContext()
													.getSharedPreferences(MY_PREF_TotalBill, Context.MODE_PRIVATE);
										SharedPreferences.Editor edittotalbill = spre_list_totalbill.edit();
										edittotalbill.putString("listTotalBill", CategoryFragment.TxtListTotalBill.getText().toString());
										edittotalbill.commit();
													// "1" becomes "0" here, which the watchers copy into
													// map_product.
													holder.EdtQuantityProduct.setText(String.valueOf(Integer.parseInt(holder.EdtQuantityProduct.getText().toString())-1));
													int position_EdtQuantityProduct=holder.EdtQuantityProduct.getId();
													final EditText Caption = holder.EdtQuantityProduct;
													if (Caption.getText().toString().length() > 0) {
													
													// At zero the product is dropped from the saved map,
													// so the stored string loses its entry.
													if(Caption.getText().toString().equals("0")){
													EdtdataspProduct.remove(position_EdtQuantityProduct);
													System.out.println("DDDDDDD : "+EdtdataspProduct);
													}
													else{
													EdtdataspProduct.put(position_EdtQuantityProduct, holder.EdtQuantityProduct.getText().toString());
													
													System.out.println("DDDDDDD2222 : "+EdtdataspProduct);
													}
												EdtQuantityUpdatedValue = holder.EdtQuantityProduct.getText().toString();
											System.out.println("EdtQuantityUpdatedValue : "
														+ EdtQuantityUpdatedValue);
												// The request is sent only from this non-empty
												// branch.
												new updateCart().execute();
												}
												}
												// The product leaves the cart, so the field is
												// emptied and both counters drop by one; map_product
												// keeps "0" because empty text is not copied, and
												// getView shows "0" as empty.
												if(holder.EdtQuantityProduct.getText().toString().equals("0")){
												holder.EdtQuantityProduct.setText("");
												CategoryFragment.TxtCart.setText(String.valueOf(Integer.parseInt(CategoryFragment.TxtCart.getText().toString())-1));
												MainActivity.LLMyCartTxtItem.setText(String.valueOf(Integer.parseInt(MainActivity.LLMyCartTxtItem.getText().toString())-1));
												}
												Log.v("minus", String.valueOf(position));
									
																		holder.EdtQuantityProduct.addTextChangedListener(new TextWatcher() {
																	@Override
									public void onTextChanged(CharSequence s, int start, int before,int count) {
										
										int position_EdtQuantityProduct=holder.EdtQuantityProduct.getId();
										final EditText Caption = holder.EdtQuantityProduct;
										if (Caption.getText().toString().length() > 0) {
										map_product.put(position_EdtQuantityProduct, Caption.getText().toString());
										
										}
									}
																@Override
									public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {
										
									}

																	@Override
									public void afterTextChanged(Editable s) {
										
									}
								});
																			// An empty map is saved as "" rather than "{}", so
																			// the parsing branches, which test for "", skip it.
																			if(EdtdataspProduct.toString().equals("{}")){
												System.out.println("GetdataspProduct1Minus123 : "
														+ GetdataspProduct1);
												SharedPreferences spre = context
																.getApplicationContext()
																.getSharedPreferences(
																		MY_PREF_Product,
																		Context.MODE_PRIVATE);
												SharedPreferences.Editor edit = spre.edit();
												edit.putString("dataspproduct","");
												edit.commit();
												GetdataspProduct1 = spre.getString("dataspproduct", "");
												}
												else{
																								SharedPreferences spre = context
																.getApplicationContext()
																.getSharedPreferences(
																		MY_PREF_Product,
																		Context.MODE_PRIVATE);
												SharedPreferences.Editor edit = spre.edit();
												edit.putString("dataspproduct",
														EdtdataspProduct.toString());
												edit.commit();
												GetdataspProduct1 = spre.getString("dataspproduct", "");
												}
												System.out.println("GetdataspProduct1Minus : "
																+ GetdataspProduct1);
												
												
											}
									
											else {
											ListItemClick = true; // no update task runs to free the buttons
											Intent in = new Intent(context,MainActivity.class);
											in.putExtra("Login", "Login");
											context.startActivity(in);
										}
							}
				
								}
						});
		 
		 
				// With the listeners set, the rest of getView fills this row's display fields from
				// resultp.
				Log.v("AllValues", holder.EdtQuantityProduct.getText().toString());
				System.out.println(resultp.get(CategoryFragment.PRODUCTURL));
				// Any exception from the image load is swallowed, so the row still shows its text.
				try{
				imageLoader.DisplayImage(productimage, ProductImage);}
				catch (Exception e) {
				}
				htmlproductname = resultp.get(CategoryFragment.PRODUCTNAME);
				// Fields may hold HTML, which fromHtml turns into styled text.
				productnameresult = Html.fromHtml(htmlproductname);
				ProductTitle.setText(productnameresult);
				htmlproductamount = resultp.get(CategoryFragment.PRODUCTAMOUNT);
				productamountresult = Html.fromHtml(htmlproductamount);
				htmlproducttype = resultp.get(CategoryFragment.PRODUCTTYPE);
				producttyperesult = Html.fromHtml(htmlproducttype);
				// String concatenation turns both Spanned values into plain strings, joined by one
				// space.
				ProductAmount.setText(productamountresult + " "
						+ producttyperesult);
				htmlproductrate = resultp.get(CategoryFragment.PRODUCTRATE);
				productrateresult = Html.fromHtml(htmlproductrate);
				// The rate is shown after the R.string.Rs text and a space.
				ProductRate.setText(context.getString(R.string.Rs)+" "+productrateresult);
				Product_Id = resultp.get(CategoryFragment.PRODUCTID);
				return convertView;
			}

			/**
			 * Holds the row's quantity field and plus and minus images, attached to the row view
			 * as its tag.
			 */
			public class ViewHolder {
				public ImageView MinusimageProduct;
			 public LinearLayout LLAddToCartProduct;
				EditText EdtQuantityProduct;
				ImageView AddimageProduct;


		}
			
		/**
		 * Appends rows to data, or takes the given list as data when none is held.
		 */
		public void addItems(ArrayList itemToAdd) {
		if (data != null) {
			data.addAll(itemToAdd);
		} else {
			data = itemToAdd;
		}
	}
			/**
			 * Posts one quantity change for one product and reports a failure from the reply.
			 */
			private class updateCart extends AsyncTask<Void, Void, Void> {
		// the tapped product and its quantity, taken before getView can set the shared fields again
		final String productId = Product_Id, quantity = EdtQuantityUpdatedValue;
		String status;
		/**
		 * Shows the shared progress bar and clears response_span so an earlier message is not
		 * shown for this request.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			CategoryFragment.progressBar.setVisibility(View.VISIBLE);
			response_span = null;
		}
		protected Void doInBackground(Void... params) {
			System.out.println("Edittext value"+quantity);
			// Form body e.g. "u=5&p=12&q=4", with the values put in as they are.
			String data = "u=" + UserId + "&"
					+ "p=" + productId + "&" + "q="
					+ quantity;
			// On an IOException status stays null, so onPostExecute takes the failure branch.
			try {
				URL url = new URL("http://shop.example/helper/cart/cUpdateMyCart");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestMethod("POST");
				// The request body is written and the writer closed before the reply is read.
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				wr.flush();
				wr.close();
				InputStreamReader is = new InputStreamReader(
						conn.getInputStream());
				BufferedReader reader = new BufferedReader(is);
				StringBuilder sb = new StringBuilder();

				String line = null;

				while ((line = reader.readLine()) != null) {

					sb.append(line + "\n");
				}
				// Lines are joined with newlines and the whole body parsed as one JSON object with
				// "status" and "msg"; response is then replaced by the msg text.
				response = sb.toString();
				System.out.print(response);
				is.close();
				reader.close();
				JSONObject jsonObj = new JSONObject(response);
				status = jsonObj.getString("status");
				response = jsonObj.getString("msg");
				response_span = Html.fromHtml(response);
				System.out.println(response);

			} catch (IOException e) {

			} 
			catch (JSONException e) {
		      e.printStackTrace();
	    	} 
			
              return null;
		}

		protected void onPostExecute(Void args) {
		// The buttons are released whatever the outcome; only a status of exactly "1" counts as
		// success.
		ListItemClick = true;
			CategoryFragment.progressBar.setVisibility(View.INVISIBLE);
			if (!"1".equals(status)) {
				Utils.showFailure(context, response_span);
			}
	}

}}
