/*
 * Collects a name, email, mobile number and password, validates them on the main thread, and posts
 * them as a form-encoded body from the SignUp task. The task stores the server's status and HTML
 * message in fields that onPostExecute reads to show a dialog. Confirming that dialog with status
 * "1" clears the form and moves to LoginFragment, while any other outcome leaves the form as
 * typed. onPreExecute resets status and response_span first, so an earlier attempt's reply never
 * shows in the next dialog.
 */
package info.myfm2.fixmymart;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jsonlazylistclasses.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment {
	View rootView;
	TextView TxtGetLogIn;
	EditText EdtUserName,EdtUserEmailId,EdtContactNumber,EdtPassword;
	Button BtnSignUp;
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	/**
	 * response first holds the raw body and is then replaced by the msg field; status holds the
	 * server's status string or null.
	 */
	String response=null,status;
	 Spanned response_span;
	 ProgressBar progressBar;
	 Animation Bounce;
	 LinearLayout LLLoading,llShowView,LLtext;
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_signup, container, false);
			getActivity().getActionBar().setTitle("Sign Up");
			progressBar=(ProgressBar)rootView.findViewById(R.id.pbSignUp);
			progressBar.setVisibility(View.INVISIBLE);
			EdtUserName=(EditText)rootView.findViewById(R.id.edtUserName);
			EdtUserEmailId=(EditText)rootView.findViewById(R.id.edtUserEmailId);
			EdtContactNumber=(EditText)rootView.findViewById(R.id.edtContactNumber);
			EdtPassword=(EditText)rootView.findViewById(R.id.edtPassword);
		    TxtGetLogIn=(TextView)rootView.findViewById(R.id.txtGetLogIn);
		    // Goes to the login screen, with a back-stack entry so Back returns to this form.
		    TxtGetLogIn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fragment=new LoginFragment();
					fragmentManager = getFragmentManager();
					ft = fragmentManager.beginTransaction();
					ft.replace(R.id.frame_container, fragment).addToBackStack(null);
					ft.commit();
				}
			});
		    BtnSignUp=(Button)rootView.findViewById(R.id.btnSignUp);
		    BtnSignUp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The checks run in order, and the first failure sets an error on that field
					// and stops; for example, an empty name together with a bad email marks only
					// the name. Connectivity is checked only once all fields pass.
					String strEmail=EdtUserEmailId.getText().toString();
					if(EdtUserName.length()==0){
						EdtUserName.setError("Please enter your name");
					}else if(EdtUserEmailId.length()==0){
						// An empty email gets the same message as a malformed one.
						EdtUserEmailId.setError("Please enter valid email");
					}else if(!isValidEmail(strEmail)){
						EdtUserEmailId.setError("Please enter valid email");
					}else if(EdtContactNumber.length()==0){
						EdtContactNumber.setError("Please enter your valid contact number");
					}else if(EdtPassword.length()==0){
						EdtPassword.setError("Please enter correct password");
					}else if(Utils.isInternetAvail(getActivity())){
						new SignUp().execute();
					}else {
						fragment=new InternetConnectionFragment();
				    	 fragmentManager=getFragmentManager();
				    	 ft=fragmentManager.beginTransaction();
				    	 ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				    	 ft.commit();
					}
				}
			});
		    return rootView;
	 }
	    private boolean isValidEmail(String email)
		{
			String EMAIL_PATTERN="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
			Pattern pattern=Pattern.compile(EMAIL_PATTERN);
			Matcher matcher=pattern.matcher(email);
			return matcher.matches();
		}
	    // Form-encodes a value for the request body
	    private String encode(String value)
		{
			try {
				// Encodes so that no value can split the key=value&... body; for example "a b&c"
				// becomes "a+b%26c".
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform supports UTF-8, so this branch is not expected to run.
				return value;
			}
		}
	 private class SignUp extends AsyncTask<Void, Void, Void> {
	    	@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
				status=null;
				response_span=null;
    	}
	    @Override
		protected Void doInBackground(Void... params) {
	    	try {
	    		// Builds name=…&email=…&mobile=…&password=…, with each value encoded separately.
	    		String data="name="+encode(EdtUserName.getText().toString())+"&email="+encode(EdtUserEmailId.getText().toString())+"&mobile="
	    				 +encode(EdtContactNumber.getText().toString())+"&password="+encode(EdtPassword.getText().toString());
								     
		    	   String urlString="http://shop.example/sign_up/cFormUserSignup?";
		    	   URL url=null;
		    	   // open a URL connection to the server
		    	   
		    	    try {
						url=new URL(urlString);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				        // Needed before getOutputStream can be used to write a request body.
				        conn.setDoOutput(true);
				     // Specify the content type.
				        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				        conn.setRequestMethod("POST");
						// After encoding the body is plain ASCII, so the writer's default charset
						// does not change it.
						OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());    
						wr.write(data);
						wr.flush();
						wr.close();
						 // For HTTP error status codes getInputStream throws IOException, which
						 // lands in the catch below and leaves response_span null.
						 InputStreamReader in = new InputStreamReader(conn.getInputStream());
						 BufferedReader buff = new BufferedReader(in);
					     String line;
					     StringBuilder text = new StringBuilder();
					     // readLine strips line endings, so each line is re-terminated with \n.
					     while ((line = buff.readLine()) != null) {
					         text.append(line + "\n");
					      }
					      response=text.toString();
					      System.out.print(response);
					      in.close();
					      buff.close();
					    
					    // The reply must be a JSON object with status and msg; if msg is missing,
					    // status is already set but response_span stays null, and the dialog shows
					    // the generic text.
					    JSONObject jsonObj=new JSONObject(response);
					    status=jsonObj.getString("status");
					    response=jsonObj.getString("msg");
					    // Renders any markup in msg as styled text in the dialog.
					    response_span=  Html.fromHtml(response);
					   System.out.println(response);
					} catch (IOException e) {
						// A failed request leaves no message: the dialog says Something wrong
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			return null;
	    	
	    }
	    @Override
		protected void onPostExecute(Void result) {
	    	if(getActivity()==null) {
	    		return; // the screen was left before the answer came
	    	}
	    	progressBar.setVisibility(View.INVISIBLE);
	    	AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			builder.setTitle("Fix My Mart");
			// A null span means no usable reply arrived, so a generic message is shown instead.
			builder.setMessage(response_span==null ? "Something wrong" : response_span);
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Comparing from the literal side keeps a null status from throwing.
					if(!"1".equals(status)) {
						dialog.dismiss(); // a refused sign-up keeps the form
						return;
					}
					// The fields are cleared after the switch to login is committed, so returning
					// with Back shows an empty form.
					fragment=new LoginFragment();
					fragmentManager = getFragmentManager();
					ft = fragmentManager.beginTransaction();
					ft.replace(R.id.frame_container, fragment).addToBackStack(null);
					ft.commit();
					EdtUserName.setText("");
					EdtUserEmailId.setText("");
					EdtContactNumber.setText("");
					EdtPassword.setText("");
					dialog.dismiss();
				}
			});
			builder.show();		
		}
	 }
	 
}
