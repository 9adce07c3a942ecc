/*
 * Shows each cart entry (a map of strings keyed by MyCartFragment constants) as a row with image,
 * title, unit price line, line total and quantity box, and lets a logged-in user raise or lower
 * the quantity. Each tap updates the row, its entry in data, the two bill TextViews on
 * MyCartFragment and the quantities stored under "dataspproduct", then starts updateCart to post
 * the user, product and new quantity. The ListItemClick flag is shared by all rows and blocks
 * further taps until updateCart finishes or the logged-out branch clears it. Stored quantities use
 * a map's toString form, "{id=qty, ...}", which the constructor and both click handlers parse back
 * by stripping the braces and splitting on commas and equals signs.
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

import info.myfm2.fixmymart.MainActivity;
import info.myfm2.fixmymart.MyCartFragment;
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

public class MyCartListViewAdapter extends BaseAdapter {
	
	/**
	 * Both constants name the same "MyPreferences" file that is also opened by its literal name,
	 * so the login data, stored quantities and bill total all share one preferences file.
	 */
	public static final String MY_PREF_TotalBill = "MyPreferences";
	public static final String MY_PREF_Product = "MyPreferences";
	Context context;

	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	/**
	 * Holds the entry last bound or tapped; getView and both click handlers reassign it, so its
	 * value always reflects the most recent call.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	String response = null;
	Spanned response_span;
	/**
	 * Product_Id and EdtQuantityUpdatedValue are set just before each updateCart is created, and
	 * the task copies them at construction.
	 */
	String Product_Id;
	String productimage;
	String EdtQuantityUpdatedValue;
	String LoginStatus;
	String UserId;
	String htmlproductname;
	String htmlproductprice;
	String htmlproductamount;
	String htmlproductrate;
	String htmlproducttype;
	Spanned productnameresult;
	Spanned productpriceresult;
	Spanned productamountresult;
	Spanned productrateresult;
	Spanned producttyperesult;
	/**
	 * GetdataspProduct is parsed and cut down in the constructor, while GetdataspProduct1 keeps
	 * the braces so the click handlers can strip them again; the handlers re-read it after every
	 * write.
	 */
	String GetdataspProduct;
	String GetdataspProduct1;

	ImageView ProductImage;
	ImageView AddimageProduct;
	ImageView MinusimageProduct;

	EditText EdtQuantityProduct;
	TextView ProductTitle;
	TextView ProductAmount;
	TextView ProductRate;
	TextView ProductRateTitle;
	ImageLoader imageLoader;
	/**
	 * Seeded with row positions mapped to "", then filled with product-id keys from storage and
	 * from the text watchers, so its keys mix positions and product ids.
	 */
	Map<Integer, String> map_product = new HashMap<Integer, String>();
	/**
	 * Product id to quantity string, serialized as a whole into "dataspproduct" after each tap.
	 */
	Map<Integer, String> EdtdataspProduct = new HashMap<Integer, String>();
	/**
	 * Single gate for every row's plus and minus buttons, so only one update can run at a time.
	 */
	Boolean ListItemClick = true;

	public MyCartListViewAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
		imageLoader = new ImageLoader(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Gives every row position an empty entry before stored values are merged in.
		for (int i = 0; i < data.size(); i++) {
			map_product.put(i, "");
		}
		// get the value of Loginized or not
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
		// "{}" is what an empty map prints, so it counts the same as nothing stored.
		if (GetdataspProduct.toString().equals("{}")) {
			GetdataspProduct = "";
			GetdataspProduct1 = "";
		}

		if (!GetdataspProduct.equals("")) {
			// Example: "{12=3, 40=1}" becomes "12=3, 40=1", then the pairs "12=3" and " 40=1", and
			// after trimming map_product gets 12→"3" and 40→"1". A key that is not an integer, or
			// a pair without "=", throws here.
			GetdataspProduct = GetdataspProduct.substring(1,
					GetdataspProduct.length() - 1);
			String[] keyValuePairs = GetdataspProduct.split(",");
			// iterate over the pairs
			for (String pair : keyValuePairs) {
				String[] entry = pair.split("=");
				map_product.put(Integer.parseInt(entry[0].trim()),
						entry[1].trim());
				System.out.println("map_product:" + map_product);
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Both return placeholders for every position, so callers read entries from data directly.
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

		// every row is inflated anew; convertView is not reused
		View vi = null;

		final ViewHolder holder;

		// Every row reads its values from this entry; PRODUCTID must be a numeric string or the
		// Integer.valueOf calls below throw.
		resultp = data.get(position);

		if (vi == null) {

			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.mycart_listview_item, null);

			holder.EdtQuantityProduct = (EditText) vi
					.findViewById(R.id.edtquantityproduct);
			holder.EdtQuantityProduct.setTag(Integer.valueOf(resultp
					.get(MyCartFragment.PRODUCTID)));
			holder.EdtQuantityProduct.setText(resultp
					.get(MyCartFragment.PRODUCTTOTALQUANTITY));
			System.out
					.println("FFFFFFFFFFFF:"
							+ map_product.get(Integer
									.valueOf(resultp
											.get(MyCartFragment.PRODUCTID))));
			holder.AddimageProduct = (ImageView) vi
					.findViewById(R.id.imgAddProduct);
			holder.MinusimageProduct = (ImageView) vi
					.findViewById(R.id.imgMinusProduct);

			holder.ProductRate = (TextView) vi.findViewById(R.id.productrate);
			holder.ProductRate.setTag(Integer.valueOf(resultp
					.get(MyCartFragment.PRODUCTID)));
			holder.ProductRate.setText(resultp
					.get(MyCartFragment.PRODUCTTOTALPRICE));

			// These views are adapter fields rather than holder fields, so they point to the row
			// inflated last; they are only filled later in this same call.
			ProductImage = (ImageView) vi.findViewById(R.id.productimage);

			ProductTitle = (TextView) vi.findViewById(R.id.producttitle);

			ProductAmount = (TextView) vi.findViewById(R.id.productamount);

			ProductRateTitle = (TextView) vi.findViewById(R.id.productratetitle);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}
		// The product id becomes the EditText's view id, so the watchers and click handlers, which
		// capture holder, can tell which product the box belongs to by calling getId.
		int tag_position = (Integer) holder.EdtQuantityProduct.getTag();
		holder.EdtQuantityProduct.setId(tag_position);

		productimage = resultp.get(MyCartFragment.PRODUCTURL);
		System.out.println(resultp.get(MyCartFragment.PRODUCTURL));

		// Records each non-empty text in map_product under the product id; empty text is skipped,
		// so clearing the box keeps the last value.
		holder.EdtQuantityProduct
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						int position = holder.EdtQuantityProduct.getId();
						final EditText Caption = holder.EdtQuantityProduct;
						if (Caption.getText().toString().length() > 0) {
							map_product.put(position, Caption.getText()
									.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		holder.AddimageProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ListItemClick) {

					ListItemClick = false;

					if (LoginStatus.equals("login")) {
						System.out.println("GetdataspProduct1 : "
								+ GetdataspProduct1);

						resultp = data.get(position);
						Product_Id = resultp.get(MyCartFragment.PRODUCTID);
						Log.v("LLAddToCart", resultp.get(MyCartFragment.PRODUCTID) + resultp.get(MyCartFragment.PRODUCTNAME));
						Log.v("LLAddToCartEDittext", holder.EdtQuantityProduct.getText().toString());
						// Reloads the stored quantities first, so entries written by other rows
						// are kept when the map is saved again below.
						if (!GetdataspProduct1.equals("")) {
							String value = GetdataspProduct1.substring(1,
									GetdataspProduct1.length() - 1);
							final String[] keyValuePairs = value.split(",");
							for (String pair : keyValuePairs) {
								String[] entry = pair.split("=");
								EdtdataspProduct.put(Integer.parseInt(entry[0]
										.trim()), entry[1].trim());
							}
						}
						// The box must hold an integer; setText also fires the watcher from
						// getView, which copies the new value into map_product.
						holder.EdtQuantityProduct.setText(String.valueOf(Integer.parseInt(holder.EdtQuantityProduct
								.getText().toString()) + 1));
						System.out.println("1 :"+data);
						System.out.println("100 :"+String.valueOf(data.get(position)));
						data.get(position).put(MyCartFragment.PRODUCTTOTALQUANTITY, String.valueOf(Integer.parseInt(holder.EdtQuantityProduct.getText().toString())));
						// Line total becomes the shown total plus the unit rate, read before
						// ProductRate is updated further down. Example: rate "25.5", shown "51.0",
						// quantity 2→3 gives "76.5", and both bill views rise by 25.5.
						data.get(position).put(MyCartFragment.PRODUCTTOTALPRICE, String.valueOf(Float.parseFloat(holder.ProductRate.getText().toString()) + (Float.parseFloat(resultp.get(MyCartFragment.PRODUCTRATE)))));
						System.out.println("2 :"+data);
						MyCartFragment.TxtTotalBill.setText(String.valueOf(Float.parseFloat(MyCartFragment.TxtTotalBill.getText().toString()) + (Float.parseFloat(resultp.get(MyCartFragment.PRODUCTRATE)))));
						MyCartFragment.TxtTotalBill1.setText(String.valueOf(Float.parseFloat(MyCartFragment.TxtTotalBill1.getText().toString()) + (Float.parseFloat(resultp.get(MyCartFragment.PRODUCTRATE)))));
						holder.ProductRate.setText(String.valueOf(Float.parseFloat(holder.ProductRate.getText().toString()) + (Float.parseFloat(resultp.get(MyCartFragment.PRODUCTRATE)))));
						
						// The view id is the product id, so the stored map stays keyed by product
						// id, not by position.
						int position2 = holder.EdtQuantityProduct.getId();
						final EditText Caption = holder.EdtQuantityProduct;
						if (Caption.getText().toString().length() > 0) {
							EdtdataspProduct.put(position2,
									holder.EdtQuantityProduct.getText()
											.toString());
						}

						Log.v("add", String.valueOf(position));
						// Keeps the new bill total under "listTotalBill" so it can be read after
						// this screen is gone.
						SharedPreferences spre_list_totalbill = context.getSharedPreferences(MY_PREF_TotalBill, Context.MODE_PRIVATE);
						SharedPreferences.Editor edittotalbill = spre_list_totalbill.edit();
						edittotalbill.putString("listTotalBill",MyCartFragment.TxtTotalBill.getText().toString());
						edittotalbill.commit();

						
						// Each tap adds one more watcher to the same box, each doing the same
						// write to map_product.
						holder.EdtQuantityProduct
								.addTextChangedListener(new TextWatcher() {

									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {
										int position = holder.EdtQuantityProduct
												.getId();
										final EditText Caption = holder.EdtQuantityProduct;
										if (Caption.getText().toString()
												.length() > 0) {
											map_product.put(position, Caption
													.getText().toString());
										}
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {

									}

									@Override
									public void afterTextChanged(Editable s) {

									}
								});

						SharedPreferences spre = context.getApplicationContext()
								.getSharedPreferences("MyPreferences",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = spre.edit();
						// The map's toString output is the "{id=qty, ...}" form that the
						// constructor and the handlers parse.
						edit.putString("dataspproduct",
								EdtdataspProduct.toString());
						edit.commit();
						// Re-reads the saved string so the next tap on any row starts from what
						// was just written.
						GetdataspProduct1 = spre.getString("dataspproduct", "");
						System.out.println("GetdataspProduct1Plus : "
								+ GetdataspProduct1);

						EdtQuantityUpdatedValue = holder.EdtQuantityProduct
								.getText().toString();
						System.out.println("EdtQuantityUpdatedValue : "
								+ EdtQuantityUpdatedValue);
						new updateCart().execute();

					} else {
						ListItemClick = true; // no update task runs to free the buttons
						// Logged-out users are sent to MainActivity with a "Login" extra instead
						// of changing the cart.
						Intent in = new Intent(context, MainActivity.class);
						in.putExtra("Login", "Login");
						context.startActivity(in);
					}
				}
			}
		});

		holder.MinusimageProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ListItemClick) {

					ListItemClick = false;

					if (LoginStatus.equals("login")) {

						resultp = data.get(position);
						Product_Id = resultp.get(MyCartFragment.PRODUCTID);
						Log.v("LLAddToCart", resultp.get(MyCartFragment.PRODUCTID) + resultp.get(MyCartFragment.PRODUCTNAME));
						Log.v("LLAddToCart", holder.EdtQuantityProduct.getText().toString());

						if (!GetdataspProduct1.equals("")) {
							String value = GetdataspProduct1.substring(1,
									GetdataspProduct1.length() - 1);
							final String[] keyValuePairs = value.split(",");
							for (String pair : keyValuePairs) {
								String[] entry = pair.split("=");
								EdtdataspProduct.put(Integer.parseInt(entry[0]
										.trim()), entry[1].trim());
							}
						}
						
						// At quantity "1" this yields "0", which the branch below treats as
						// removing the product.
						holder.EdtQuantityProduct.setText(String.valueOf(Integer.parseInt(holder.EdtQuantityProduct
								.getText().toString()) - 1));
						System.out.println("1 :"+data);
						System.out.println("100 :"+String.valueOf(data.get(position)));
						data.get(position).put(MyCartFragment.PRODUCTTOTALQUANTITY, String.valueOf(Integer.parseInt(holder.EdtQuantityProduct.getText().toString())));
						// Same arithmetic as the plus handler with the unit rate subtracted, e.g.
						// a shown line total of "51.0" with rate "25.5" becomes "25.5".
						data.get(position).put(MyCartFragment.PRODUCTTOTALPRICE, String.valueOf(Float.parseFloat(holder.ProductRate.getText().toString()) - (Float.parseFloat(resultp.get(MyCartFragment.PRODUCTRATE)))));
						System.out.println("2 :"+data);
						MyCartFragment.TxtTotalBill.setText(String.valueOf(Float.parseFloat(MyCartFragment.TxtTotalBill.getText().toString()) - (Float.parseFloat(resultp.get(MyCartFragment.PRODUCTRATE)))));
						MyCartFragment.TxtTotalBill1.setText(String.valueOf(Float.parseFloat(MyCartFragment.TxtTotalBill1.getText().toString()) - (Float.parseFloat(resultp.get(MyCartFragment.PRODUCTRATE)))));
						holder.ProductRate.setText(String.valueOf(Float.parseFloat(holder.ProductRate.getText().toString()) - (Float.parseFloat(resultp.get(MyCartFragment.PRODUCTRATE)))));
						
						int position2 = holder.EdtQuantityProduct.getId();
						final EditText Caption = holder.EdtQuantityProduct;
						if (Caption.getText().toString().length() > 0) {
							// At zero the product leaves the stored map, both cart counters drop
							// by one, and its entry is removed from data before the list is
							// redrawn.
							if (Caption.getText().toString().equals("0")) {
								EdtdataspProduct
										.remove(Integer.valueOf(position2));
								System.out.println("DDDDDDD : "
										+ EdtdataspProduct);
								MainActivity.LLMyCartTxtItem
										.setText(String
												.valueOf(Integer
														.parseInt(MainActivity.LLMyCartTxtItem
																.getText()
																.toString()) - 1));

								MyCartFragment.TxtMyCartTitle
										.setText(String
												.valueOf(Integer
														.parseInt(MyCartFragment.TxtMyCartTitle
																.getText()
																.toString()) - 1));
                                data.remove(position);
                                notifyDataSetChanged();
							} else {

								// A non-zero quantity replaces the stored value for this product
								// id.
								EdtdataspProduct.put(position2,
										holder.EdtQuantityProduct
												.getText().toString());
								System.out.println("DDDDDDD2222 : "
										+ EdtdataspProduct);
							}

							EdtQuantityUpdatedValue = holder.EdtQuantityProduct
									.getText().toString();
							System.out.println("EdtQuantityUpdatedValue : "
									+ EdtQuantityUpdatedValue);
							// The update runs in both branches, so a removal posts quantity "0"
							// for the product.
							new updateCart().execute();
                            SharedPreferences spre_list_totalbill = context.getSharedPreferences(MY_PREF_TotalBill, Context.MODE_PRIVATE);
					    	SharedPreferences.Editor edittotalbill = spre_list_totalbill.edit();
					    	edittotalbill.putString("listTotalBill",MyCartFragment.TxtTotalBill.getText().toString());
					    	edittotalbill.commit();
						}

						// Clears a "0" to an empty box, which the watchers ignore, so map_product
						// keeps its previous value.
						if (holder.EdtQuantityProduct.getText().toString()
								.equals("0")) {
							holder.EdtQuantityProduct.setText("");
						}

						Log.v("minus", String.valueOf(position));
						holder.EdtQuantityProduct
								.addTextChangedListener(new TextWatcher() {

									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {
										int position = holder.EdtQuantityProduct
												.getId();
										final EditText Caption = holder.EdtQuantityProduct;
										if (Caption.getText().toString()
												.length() > 0) {
											map_product.put(position, Caption
													.getText().toString());
										}
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {

									}

									@Override
									public void afterTextChanged(Editable s) {

									}
								});
						// Stores "" rather than "{}" because the handlers skip parsing only for an
						// empty string; parsing "{}" would pass an empty key to Integer.parseInt.
						if (EdtdataspProduct.toString().equals("{}")) {
								System.out.println("GetdataspProduct1Minus123 : " + GetdataspProduct1);
								SharedPreferences spre = context.getApplicationContext()                                                          .getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = spre.edit();
								edit.putString("dataspproduct", "");
								edit.commit();
								GetdataspProduct1 = spre.getString("dataspproduct", "");
								
						} else {
								SharedPreferences spre = context.getApplicationContext()
											      .getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = spre.edit();
								edit.putString("dataspproduct", EdtdataspProduct.toString());
								edit.commit();
								GetdataspProduct1 = spre.getString("dataspproduct", "");
						}
						System.out.println("GetdataspProduct1Minus : "
								+ GetdataspProduct1);
						// When the cart title count reaches "0", MainActivity is opened with an
						// "EmptyCart" extra.
						if (MyCartFragment.TxtMyCartTitle.getText().toString().equals("0")) {
								Intent in = new Intent(context,MainActivity.class);
								in.putExtra("EmptyCart", "EmptyCart");
								context.startActivity(in);
						}

					} else {

						ListItemClick = true; // no update task runs to free the buttons
						Intent in = new Intent(context, MainActivity.class);
						in.putExtra("Login", "Login");
						context.startActivity(in);
					}

				}
			}
		});

		Log.v("AllValues", holder.EdtQuantityProduct.getText().toString());

		System.out.println(resultp.get(MyCartFragment.PRODUCTURL));
		// Any failure while loading the image is ignored, leaving the image view as inflated.
		try {
			imageLoader.DisplayImage(productimage, ProductImage);
		} catch (Exception e) {
		}

		// Names and prices can carry HTML markup, so each is rendered through Html.fromHtml before
		// display.
		htmlproductname = resultp.get(MyCartFragment.PRODUCTNAME);
		productnameresult = Html.fromHtml(htmlproductname);

		ProductTitle.setText(productnameresult);

		htmlproductprice = resultp.get(MyCartFragment.PRODUCTRATE);
		productpriceresult = Html.fromHtml(htmlproductprice);

		htmlproductamount = resultp.get(MyCartFragment.PRODUCTAMOUNT);
		productamountresult = Html.fromHtml(htmlproductamount);

		htmlproducttype = resultp.get(MyCartFragment.PRODUCTTYPE);
		producttyperesult = Html.fromHtml(htmlproducttype);
		// Unit line is the Rs string resource followed by rate, " / ", amount and type, e.g. rate
		// "40", amount "1", type "kg" gives the Rs string then "40 / 1 kg".
		ProductAmount.setText(context.getString(R.string.Rs)
				+ productpriceresult + " / " + productamountresult + " "
				+ producttyperesult);

		htmlproductrate = resultp.get(MyCartFragment.PRODUCTTOTALPRICE);
		productrateresult = Html.fromHtml(htmlproductrate);

		ProductRateTitle.setText(context.getString(R.string.Rs) + " ");
		
		// Leaves Product_Id at the row bound last; the click handlers set it again before starting
		// an update.
		Product_Id = resultp.get(MyCartFragment.PRODUCTID);

		return vi;
	}

	/**
	 * Posts one quantity change to the cart service in the background, then re-enables the buttons
	 * and reports a failure if the reply is not a success.
	 */
	private class updateCart extends AsyncTask<Void, Void, Void> {
		// the tapped product and its quantity, taken before getView can set the shared fields again
		final String productId = Product_Id, quantity = EdtQuantityUpdatedValue;
		/**
		 * Stays null when the request or JSON parsing fails, which onPostExecute reports as a
		 * failure.
		 */
		String status;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyCartFragment.progressBar.setVisibility(View.VISIBLE);
			// Cleared so a failed call never shows the message from an earlier reply.
			response_span = null;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			System.out.println("Edittext value" + quantity);
			// Form body such as "u=7&p=12&q=3", matching the Content-Type header set below.
			String parameters = "u=" + UserId + "&p=" + productId + "&q="+ quantity;
			try {
				OutputStreamWriter wr = null;
				URL url;
				try {
					url = new URL("http://cart-service.example/helper/cart/cUpdateMyCart");
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

					connection.setRequestMethod("POST");
					wr = new OutputStreamWriter(connection.getOutputStream());

					wr.write(parameters);
					wr.flush();
					wr.close();

					// Collects the whole reply line by line before parsing it as JSON.
					InputStreamReader isr = new InputStreamReader(connection.getInputStream());
					BufferedReader reader = new BufferedReader(isr);
					StringBuilder sb = new StringBuilder();
					String line = null;

					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					response = sb.toString();
					System.out.print(response);
					isr.close();
					reader.close();
					// The reply must be a JSON object with "status" and "msg"; msg replaces
					// response and is rendered as HTML for the failure message.
					JSONObject jsonObj = new JSONObject(response);
					status = jsonObj.getString("status");
					response = jsonObj.getString("msg");
					response_span = Html.fromHtml(response);
					System.out.println(response);
				} catch (IOException e1) {
// A network failure leaves status and response_span null, so onPostExecute shows a failure with no
// message.
return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			// Re-opens the plus and minus buttons on every outcome, including failures.
			ListItemClick = true;
			MyCartFragment.progressBar.setVisibility(View.INVISIBLE);
			// Any status other than "1", null included, shows the failure dialog.
			if (!"1".equals(status)) {
				Utils.showFailure(context, response_span);
			}

		}
	}

/**
 * Holds the row views that the watchers and click handlers capture, so each acts on its own row
 * while the adapter's shared view fields point at the row inflated last.
 */
public class ViewHolder {
		ImageView AddimageProduct;
		ImageView MinusimageProduct;
		EditText EdtQuantityProduct;
		public LinearLayout LLAddToCartProduct;
		TextView ProductRate;
	}
}
