/*
 * Shows the login form, checks the email and password on the device, then posts them as form data
 * in a background task and reads back a JSON reply. The fields status, response, response_span,
 * UserId and UserName carry the result from doInBackground to onPostExecute. On status "1" the
 * login flag and user data go into shared preferences, the activity's login and welcome texts are
 * changed, and the home screen replaces this one. A reply whose message is the not-yet-approved
 * text opens the account activation screen. Any other outcome shows a dialog with the reply's
 * message, or a generic one when none was parsed.
 */
package info.myfm2.fixmymart;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jsonlazylistclasses.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment
{
	EditText EdtEmailId,EdtPassword;
	Button BtnLogin;
	TextView TxtGetRegistered,TxtForgotPassword;
	View rootView;
	ProgressBar progressBar;
	/**
	 * Holds the whole reply body first, then is overwritten with the JSON "msg" value.
	 */
	String response=null;
	/**
	 * UserId and UserName are filled only when status is "1"; status stays null when the request
	 * or the parsing fails before it is read.
	 */
	String status,UserId,UserName;
	/**
	 * Null means no message was parsed, and onPostExecute then shows the generic dialog text.
	 */
	Spanned response_span;
	 Fragment fragment;
     FragmentManager fragmentManager;
 	FragmentTransaction ft;
 	Animation Bounce;
 	/**
 	 * The same preference file name appears in MyCartFragment, which reads the keys written here.
 	 */
 	public static final String MY_PREF = "MyPreferences";

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState)
     {
         rootView = inflater.inflate(R.layout.fragment_login, container, false);
         getActivity().getActionBar().setTitle("Login");
         progressBar=(ProgressBar)rootView.findViewById(R.id.pbLogin);
         progressBar.setVisibility(View.INVISIBLE);
         EdtEmailId=(EditText)rootView.findViewById(R.id.edtEmailId);
         EdtPassword=(EditText)rootView.findViewById(R.id.edtPassword);
         TxtGetRegistered=(TextView)rootView.findViewById(R.id.txtGetRegistered);
         TxtGetRegistered.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					fragment = new SignUpFragment();
					fragmentManager = getFragmentManager();
			 		ft = fragmentManager.beginTransaction(); // to manage change of fragment
			 		// Added to the back stack so Back returns to this login form.
			 		ft.replace(R.id.frame_container, fragment).addToBackStack(null);
			 		ft.commit();
				}
			});
         TxtForgotPassword=(TextView)rootView.findViewById(R.id.txtForgotPassword);
         TxtForgotPassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					fragment = new ForgotPasswordFragment();
					fragmentManager = getFragmentManager();
			 		ft = fragmentManager.beginTransaction(); // to manage change of fragment
			 		ft.replace(R.id.frame_container, fragment).addToBackStack(null);
			 		ft.commit();			
				}
			});
         
         BtnLogin=(Button)rootView.findViewById(R.id.btnLogin);
         BtnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email=EdtEmailId.getText().toString();			
				// The empty check comes first so an empty field gets the error without running the
				// regex; both email errors use the same text.
				if(EdtEmailId.length()==0)
				{
					EdtEmailId.setError("Please enter valid email");
				}
				else if (!isValidEmail(email))
				{
					EdtEmailId.setError("Please enter valid email");
				}
				else if(EdtPassword.length()==0)
				{
					EdtPassword.setError("Please enter correct password");
				}
				else
				{
					if(Utils.isInternetAvail(getActivity()))
					{
						// A new task is made on each click, since an AsyncTask instance can be
						// executed only once.
						new Login().execute();
					}
					else
					{
						// Without a connection no request is sent and the offline screen replaces
						// this one.
						fragment = new InternetConnectionFragment();
						fragmentManager = getFragmentManager();
				 		ft = fragmentManager.beginTransaction(); // to manage change of fragment
				 		ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				 		ft.commit();
					}
				}
		
			}
		});
     

         return rootView;
     }

     private boolean isValidEmail(String email) {
         String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                 + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

         Pattern pattern = Pattern.compile(EMAIL_PATTERN);
         Matcher matcher = pattern.matcher(email);
         return matcher.matches();
     }
   
     
     /**
      * Runs the login request off the UI thread; its results reach onPostExecute only through the
      * outer fragment's fields.
      */
     private class Login extends AsyncTask<Void, Void, Void>
     {
    protected void onPreExecute() {
    	 super.onPreExecute();
    	 progressBar.setVisibility(View.VISIBLE);
    	 // Reset so that the result of an earlier attempt cannot be reused if this request fails.
    	 status=null;
    	 response_span=null;
     }
     
     @Override
     protected Void doInBackground(Void... params) {
    	  String url ="http://fixmymart.com/sign-in/cFrmUserLogin/?";
		 URL urlObject;
		 
		try {
	    	 // Both values are URL-encoded as UTF-8, so an & or = typed in the password cannot
	    	 // split the form body.
	    	 String data = "email=" + URLEncoder.encode(EdtEmailId.getText().toString(), "UTF-8")+
					 		 "&password="+URLEncoder.encode(EdtPassword.getText().toString(), "UTF-8");
	          urlObject = new URL(url);
	          HttpURLConnection connection = (HttpURLConnection)urlObject.openConnection();
	          // setDoOutput is needed before the body can be written.
	          connection.setDoOutput(true);
	          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");           
	          connection.setRequestMethod("POST");
	          // The body is written and closed before getInputStream, which completes the request
	          // and reads the answer.
	          OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
	              request.write(data);
	             
	           request.flush();
	              request.close();           
	           InputStreamReader isr=new InputStreamReader(connection.getInputStream());
	           BufferedReader reader = new BufferedReader(isr);     
	            String line = null;
	           StringBuilder sb = new StringBuilder();
	              while ((line = reader.readLine()) != null)
	              {                    
	                 // readLine drops line endings, so one newline is added back per line.
	                 sb.append(line + "\n");
	           }
	          response = sb.toString();
	          System.out.println("Main Response : " + response);
	          isr.close();           reader.close();


	         // The reply must hold "status" and "msg"; a missing key throws JSONException, which
	         // is caught below and leaves response_span null.
	         JSONObject  jsonObj = new JSONObject(response);
	         status = jsonObj.getString("status");// response status ex: 0 or 1
             response = jsonObj.getString("msg");
            if(status.equals("1"))
            {
            	UserId=jsonObj.getString("uid");
            	UserName=jsonObj.getString("uname");
            }
             
   		  // The message may contain HTML; the styled text is shown in the dialog, and its plain
   		  // string is compared below.
   		  response_span=Html.fromHtml(response);
          System.out.println("response_span"+response_span);
	     } catch(IOException error) {          
	        return null;
	   } catch (JSONException e) {
	       e.printStackTrace();
	}
		return null;
     }
     
     protected void onPostExecute(Void args) {
    	 if(getActivity()==null) {
    		 return; // the screen was left before the answer came
    	 }
    	 progressBar.setVisibility(View.INVISIBLE);
    	 // Written this way round so a null status gives false instead of throwing.
    	 if("1".equals(status))
    	 {
    		 SharedPreferences spre = getActivity().getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
		  		  SharedPreferences.Editor edit = spre.edit();
		  		  // The value "login" under "LogedIn" is what MyCartFragment checks before loading
		  		  // the cart.
		  		  edit.putString("LogedIn", "login");
		  		  edit.putString("UserId", UserId);
		  		  edit.putString("UserName", UserName);
		  		  edit.commit();
		  		MainActivity.TxtLogin.setText("Logout");
		   		MainActivity.TxtWelcome.setText("Welcome, "+UserName);
		   		fragment = new HomeFragment();
	             fragmentManager = getFragmentManager();
	     		ft = fragmentManager.beginTransaction(); // to manage change of fragment
	     		ft.replace(R.id.frame_container, fragment).addToBackStack(null);
	     		ft.commit();           // to commit the change of fragment
	     		// Clears the typed credentials from the form after a successful login.
	     		EdtEmailId.setText("");
	     		EdtPassword.setText("");
    	
    		  
    	 }
    	 else
    	 {
    		 // no message when the request or the parsing failed: the dialog says Something wrong
    		 String st=response_span == null ? "" : response_span.toString();
    		 // Exact text match after trimming; any other wording goes to the dialog.
    		 if(st.trim().equals("Your account has not been approved by admin yet"))
 			{
    			 fragment = new AccountActivateFragment();
					fragmentManager = getFragmentManager();
			 		ft = fragmentManager.beginTransaction(); // to manage change of fragment
			 		ft.replace(R.id.frame_container, fragment).addToBackStack(null);
			 		ft.commit();
 			}
    		 else
    		 {
 	    	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 	  		  	builder.setTitle("Fix My Mart");
 			  	// Server failure messages are shown as sent; the generic text appears only when
 			  	// nothing was parsed.
 			  	builder.setMessage(response_span == null ? "Something wrong" : response_span);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
					
		     		builder.show();
    		 }
	     
    	 }
     }
     }
}
