/*
 * Shows a contact form and sends its contents to the server. The send button checks the fields in
 * a fixed order and shows an error on the first one that fails, then either starts SendMesage or,
 * when offline, opens the no-connection screen. SendMesage builds a GET URL from the URL-encoded
 * fields, fetches JSON through JSONfunctions, and stores "msg" and "status" in fields.
 * onPostExecute reads them to show a success dialog that clears the form, or a generic error
 * dialog.
 */
package info.myfm2.fixmymart;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jsonlazylistclasses.JSONfunctions;
import com.jsonlazylistclasses.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment {
	Spinner SpnPhone1, SpnPhone2, SpnEmailId;
	EditText EdtName, EdtPhone, EdtEmailId, EdtMessage;
	ArrayAdapter<CharSequence> Adapter;
	View rootView;
	JSONObject jsonobject;
	JSONArray jsonarray;
	Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction ft;
	String status,sucstr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contact, container, false);
		getActivity().getActionBar().setTitle("Get In Toych");
		
		EdtName = (EditText) rootView.findViewById(R.id.edtName);
		EdtPhone = (EditText) rootView.findViewById(R.id.edtPhoneNumber);
		EdtEmailId = (EditText) rootView.findViewById(R.id.edtEmailId);
		EdtMessage = (EditText) rootView.findViewById(R.id.edtMessage);
		
		SpnPhone1 = (Spinner) rootView.findViewById(R.id.spnPhone1);
		// One adapter, loaded from the contact_arrays resource, backs both spinners.
		Adapter = ArrayAdapter.createFromResource(getActivity()
				.getApplicationContext(), R.array.contact_arrays,
				R.layout.spinner_item);
		SpnPhone1.setAdapter(Adapter);

		SpnEmailId = (Spinner) rootView.findViewById(R.id.spnEmailId);
		SpnEmailId.setAdapter(Adapter);

		TextView BtnSend = (TextView) rootView.findViewById(R.id.btnSend);
		// The ripple drawable is applied only on API 21 and above; older versions keep the
		// layout's background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			BtnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));
		}
		BtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = EdtEmailId.getText().toString();
				// The else-if chain flags one field per tap; the phone check counts characters
				// only, so any ten characters pass.
				if(EdtName.length()==0){
					EdtName.setError("Please enter your name");
				}else if(EdtPhone.length()<10){
					EdtPhone.setError("Please enter valid contact number");
				}else if(EdtEmailId.length()==0){
					EdtEmailId.setError("Please enter valid email");
				}
				else if (!isValidEmail(email)){
					EdtEmailId.setError("Please enter valid email");
				}
				else if(EdtMessage.length()==0){
					EdtMessage.setError("Please enter message");
				}
				else {
					if(Utils.isInternetAvail(getActivity())){
						new SendMesage().execute();

					}
					else{
						fragment = new InternetConnectionFragment();
						fragmentManager = getFragmentManager();
						ft = fragmentManager.beginTransaction();
						ft.replace(R.id.frame_container, fragment)
								.addToBackStack(null);
						ft.commit();
					}				}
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

	private class SendMesage extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resetting status means a request that fails before "status" is read shows the error
			// dialog rather than an earlier success.
			status = null;
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				
				// Each field is URL-encoded as UTF-8; the phone number is sent under the "subject"
				// parameter.
				jsonobject = JSONfunctions.getJSONfromURL("http://sampleshop.example/contact/cSendContactUs?"+ "name="+ URLEncoder.encode(EdtName.getText().toString(), "UTF-8")+ "&subject=" + 
						URLEncoder.encode(EdtPhone.getText().toString(), "UTF-8") + "&email="+URLEncoder.encode(EdtEmailId.getText().toString(),"UTF-8")+ "&msg="+URLEncoder.encode(EdtMessage.getText().toString(),"UTF-8"));
				// "msg" is read before "status", so a JSONException on "msg" leaves status null
				// and the error dialog shows.
				sucstr = jsonobject.getString("msg");
				status = jsonobject.getString("status");
				Log.v("msg",sucstr);
				String status = jsonobject.getString("status");
				System.out.println("asasasas"+status);

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void args) { 
			if(getActivity()==null){
				return; // the screen was left before the answer came
			}
			// Any status other than "1", including null, shows the generic error; the form is
			// cleared only when the success dialog's OK is pressed.
			if("1".equals(status)){
				AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
				builder.setTitle("Message Sent");
				builder.setMessage(sucstr);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								EdtName.setText("");
								EdtEmailId.setText("");
								EdtMessage.setText("");
								EdtPhone.setText("");
							}
						});
				builder.show();
			}else{
				AlertDialog.Builder serverfail = new AlertDialog.Builder(
						getActivity());
				serverfail.setTitle("Error");
				serverfail.setMessage("Something wrong");
				serverfail.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				serverfail.show();
			}
		} 
	}
}
