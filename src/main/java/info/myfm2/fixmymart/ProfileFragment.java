/*
 * Shows the signed-in user's profile: name, email, and one row per saved phone number and address,
 * each with an edit icon. onCreateView reads the login flag and user id from the MyPreferences
 * store. Only when the flag is "login" and a connection is available does it start ProfileDetail;
 * otherwise it swaps frame_container for a login or no-connection screen. ProfileDetail fetches
 * the profile off the main thread and leaves it in the shared jsonobject field, from which
 * onPostExecute builds the rows. Every navigation replaces frame_container and pushes onto the
 * back stack, so Back returns to this screen.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jsonlazylistclasses.JSONParser;
import com.jsonlazylistclasses.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment{ 
	View rootView;
	TextView TxtAddNewNumber,TxtAddNewAddress;
	/**
	 * Shared by every click handler below; each navigation overwrites all three before committing,
	 * so none of them keeps a meaning between clicks.
	 */
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	EditText EdtUserName,EdtEmailId,EdtPhone,EdtAddress;
	Button BtnEditProfile;
	String LoginStatus,UserId;
	JSONArray jsonarray;
	/**
	 * Written by ProfileDetail on the background thread and read in its onPostExecute; holds the
	 * object picked from the most recent fetch.
	 */
	JSONObject jsonobject;
	LinearLayout LLAddress,LLPhone;
	/**
	 * Shown by ProfileDetail.onPreExecute and hidden again on every exit path of onPostExecute.
	 */
	ProgressBar PBProfile;
	RelativeLayout RlChangePassword;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_profile, container, false);
    	getActivity().getActionBar().setTitle("My Profile");
    	
    	RlChangePassword=(RelativeLayout)rootView.findViewById(R.id.RlChangePassword);
    	// Opens the change-password screen in the same container, with a back-stack entry so Back
    	// returns here.
    	RlChangePassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				fragment=new ChangePasswordFragment();
				fragmentManager=getFragmentManager();
				ft=fragmentManager.beginTransaction();
				ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				ft.commit();
			}
		});
    	EdtUserName=(EditText)rootView.findViewById(R.id.edtUserName);
    	EdtEmailId=(EditText)rootView.findViewById(R.id.edtEmailId);
    	TxtAddNewNumber=(TextView)rootView.findViewById(R.id.txtAddNewNumber);
		TxtAddNewAddress=(TextView)rootView.findViewById(R.id.txtAddNewAddress);
		LLAddress=(LinearLayout)rootView.findViewById(R.id.llAddress);
		LLPhone=(LinearLayout)rootView.findViewById(R.id.llPhone);
		PBProfile=(ProgressBar)rootView.findViewById(R.id.pbProfile);
		// Stays hidden unless a fetch is running.
		PBProfile.setVisibility(View.INVISIBLE);
		// Both reads default to the empty string, so a missing key counts as logged out and gives
		// an empty user id.
		SharedPreferences sdLoginStatus=getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		LoginStatus=sdLoginStatus.getString("LogedIn", "");
		UserId=sdLoginStatus.getString("UserId", "");
		System.out.println("LoginStatus"+LoginStatus);
		// Only the exact string "login" passes; any other value, including the empty default,
		// sends the user to LoginFragment instead.
		if(LoginStatus.equals("login")){
			 if(Utils.isInternetAvail(getActivity()))
			   {
				 new ProfileDetail().execute();
			   }
			   else
			   {
				 fragment=new InternetConnectionFragment();
		    	 fragmentManager=getFragmentManager();
		    	 ft=fragmentManager.beginTransaction();
		    	 ft.replace(R.id.frame_container, fragment).addToBackStack(null);
		    	 ft.commit();
			   }
			}else{
				fragment=new LoginFragment();
				fragmentManager=getFragmentManager();
				ft=fragmentManager.beginTransaction();
				// Only this navigation adds its fragment under a tag, PRODUCT_FRAGMENT, so that
				// LoginFragment can be looked up by that tag through the FragmentManager.
				ft.replace(R.id.frame_container, fragment,"PRODUCT_FRAGMENT").addToBackStack(null);
				ft.commit();	
		}
		
		
		// These listeners are set whichever branch ran above, because commit is asynchronous and
		// this view is still returned and attached.
		TxtAddNewNumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fragment=new AddPhoneFragment();
				fragmentManager = getFragmentManager();
				ft = fragmentManager.beginTransaction();
				ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				ft.commit();
			}
		});
		
		TxtAddNewAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fragment=new ProfileAddressFragment();
				fragmentManager = getFragmentManager();
				ft = fragmentManager.beginTransaction();
				ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				ft.commit();
			}
		});
    	return rootView;
    }
    /**
     * Carries its result through the outer class's jsonobject field rather than through the
     * AsyncTask result type, which is Void.
     */
    private class ProfileDetail extends AsyncTask<Void, Void, Void> {
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();		
			 PBProfile.setVisibility(View.VISIBLE);
    	}
    	 @Override
 		protected Void doInBackground(Void... params) {
 			// Getting JSON from URL
    		 JSONParser jParser = new JSONParser();
    		 // The stored user id is appended as the u query parameter as is, with no encoding.
    		 JSONArray json = jParser.getJSONFromUrl("http://shop.example/helper/account/cGetProfileDetails?u="+UserId);
    		 try {
    		     
    		     // Each pass overwrites jsonobject, so it ends up holding the last element; an
    		     // empty array leaves the field as it was before the fetch.
    		     for (int i = 0; i < json.length(); i++) {
    		    	jsonobject= json.getJSONObject(i);
    		     }
    		 }
    		     catch (JSONException e) {
    		         // On a parse error jsonobject keeps its earlier value, and onPostExecute then
    		         // works from that.
    		         Log.e("Error", e.getMessage());
    		         e.printStackTrace();
    		     }
    		 return null;
    	}
    	 @Override
 		protected void onPostExecute(Void result) {
    		 // the screen was left before the answer came, or no profile came back
    		 if (getActivity() == null || jsonobject == null) {
    			 PBProfile.setVisibility(View.INVISIBLE);
    			 return;
    		 }
    		 try {
				// A missing key makes getString throw, which jumps to the catch below: no further
				// rows are built, but the spinner is still hidden.
				EdtUserName.setText(jsonobject.getString("name"));
				EdtEmailId.setText(jsonobject.getString("email"));
				// Each phone entry becomes a rounded horizontal row; the number's weight of 1
				// takes up the spare width, which pushes the edit icon to the right edge.
				JSONArray jsonarray=jsonobject.getJSONArray("phone");
				for(int i=0;i<jsonarray.length();i++){
					final JSONObject jsonobj=jsonarray.getJSONObject(i);
					LinearLayout ll=new LinearLayout(getActivity());
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setBackgroundResource(R.drawable.rounded_edittext_profile);
					ll.setPadding(15, 15, 15, 15);
					// An empty TextView added after each row, used only as vertical spacing
					// between rows.
					TextView txtspace=new TextView(getActivity());
					txtspace.setText("");
					TextView txtContactNo=new TextView(getActivity());
					LinearLayout.LayoutParams txtlp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					txtlp.weight=1.0f;
					txtlp.gravity=Gravity.LEFT;
					txtlp.gravity=Gravity.CENTER_VERTICAL;
					txtContactNo.setLayoutParams(txtlp);
					txtContactNo.setText(jsonobj.getString("phone"));
					txtContactNo.setTextColor(Color.parseColor("#555555"));
					ll.addView(txtContactNo);
					ImageView EditImage=new ImageView(getActivity());
					LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.gravity=Gravity.RIGHT;
					EditImage.setLayoutParams(llp);
					EditImage.setBackgroundResource(R.drawable.edit_icon);
					// The entry's id string is parsed into the view id, so "12" gives the icon id
					// 12.
					EditImage.setId(Integer.parseInt(jsonobj.getString("id")));
					ll.addView(EditImage);
					// jsonobj is final and per iteration, so each icon opens EditPhoneFragment
					// with its own entry's id and phone as string arguments.
					EditImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							try {
								Bundle bundle=new Bundle();
								bundle.putString("id", jsonobj.getString("id"));
								bundle.putString("phone", jsonobj.getString("phone"));
								Fragment fragment=new EditPhoneFragment();
								fragment.setArguments(bundle);
								FragmentManager fragmentManager=getFragmentManager();
								FragmentTransaction ft=fragmentManager.beginTransaction();
								ft.replace(R.id.frame_container, fragment).addToBackStack(null);
								ft.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					// Rows are appended after whatever LLPhone already holds.
					LLPhone.addView(ll);
					LLPhone.addView(txtspace);
					}
				// Addresses follow the same row pattern as the phone numbers above.
				JSONArray jsonarrayAddress=jsonobject.getJSONArray("address");
				for(int i=0;i<jsonarrayAddress.length();i++){
					final JSONObject jsonobj=jsonarrayAddress.getJSONObject(i);
					LinearLayout ll=new LinearLayout(getActivity());
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setBackgroundResource(R.drawable.rounded_edittext_profile);
					ll.setPadding(15, 15, 15, 15);		
					TextView txtspace=new TextView(getActivity());
					txtspace.setText("");
					TextView txtAddress=new TextView(getActivity());
					LinearLayout.LayoutParams txtlp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					txtlp.weight=1.0f;
					txtlp.gravity=Gravity.LEFT;
					txtlp.gravity=Gravity.CENTER_VERTICAL;
					txtAddress.setLayoutParams(txtlp);
					// Joins six fields with bare commas and no spaces, so fields A to F display as
					// "A,B,C,D,E,F".
					txtAddress.setText(jsonobj.getString("street")+","+jsonobj.getString("landmark")+","+
					         jsonobj.getString("areas")+","+jsonobj.getString("city")+","+jsonobj.getString("states")
					         +","+jsonobj.getString("zipcode"));
					txtAddress.setTextColor(Color.parseColor("#555555"));
					ll.addView(txtAddress);
					ImageView EditImage=new ImageView(getActivity());
					LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.gravity=Gravity.RIGHT;
					EditImage.setLayoutParams(llp);
					EditImage.setBackgroundResource(R.drawable.edit_icon);
					EditImage.setId(Integer.parseInt(jsonobj.getString("id")));
					ll.addView(EditImage);
					EditImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							try {
								Bundle bundle=new Bundle();
								// The id and all six address fields are passed so that the edit
								// screen can be filled in without fetching them again.
								bundle.putString("id", jsonobj.getString("id"));
								bundle.putString("street", jsonobj.getString("street"));
								bundle.putString("landmark", jsonobj.getString("landmark"));
								bundle.putString("areas", jsonobj.getString("areas"));
								bundle.putString("city", jsonobj.getString("city"));
								bundle.putString("states", jsonobj.getString("states"));
								bundle.putString("zipcode", jsonobj.getString("zipcode"));
								Fragment fragment=new ProfileAddressEditFragment();
								fragment.setArguments(bundle);
								FragmentManager fragmentManager=getFragmentManager();
								FragmentTransaction ft=fragmentManager.beginTransaction();
								ft.replace(R.id.frame_container, fragment).addToBackStack(null);
								ft.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					LLAddress.addView(ll);
					LLAddress.addView(txtspace);
				  }
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
 			// Reached after success and after a JSON error alike, so the spinner never stays
 			// visible once rows are built or abandoned.
 			PBProfile.setVisibility(View.INVISIBLE);
    	 }
    }
    
}
