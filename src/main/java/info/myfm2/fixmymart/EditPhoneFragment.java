/*
 * Lets a signed-in user change one stored phone number. onCreateView fills the field from the
 * fragment arguments "id" and "phone", reads the login values from shared preferences, and on tap
 * either starts an EditPhone task or, with no connection, shows InternetConnectionFragment. The
 * task posts the phone id and the new number, then parses the JSON reply into the shared status
 * and response_span fields. onPostExecute reads those fields on the main thread and either shows
 * the failure message or replaces the screen with ProfileFragment. The fragment needs an arguments
 * bundle holding "id" and "phone" before it is shown.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class EditPhoneFragment extends Fragment{

    View rootView;
    EditText EdtPhone;
    TextView TxtAddPhone;
    Fragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction ft;
    /**
     * Read from "MyPreferences" in onCreateView; UserId is overwritten later by the "uid" value of
     * a parsed reply.
     */
    String LoginStatus, UserId;
    String phone_id, phone;
    ProgressBar PBAddPhone;
    /**
     * Holds the raw reply body first, then only the "msg" text taken from it.
     */
    String response = null;
    String status;
    /**
     * Styled form of the "msg" text; it stays null when no reply with "msg" was parsed.
     */
    Spanned response_span;

    Animation Bounce;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_phone, container, false);

        // set the title bar title
        getActivity().getActionBar().setTitle("My Profile");

        EdtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
        TxtAddPhone = (TextView) rootView.findViewById(R.id.txtAddPhone);
        PBAddPhone = (ProgressBar) rootView.findViewById(R.id.pbAddPhone);
        PBAddPhone.setVisibility(View.INVISIBLE);

        // getArguments is used without a check, so showing this fragment without arguments fails
        // here.
        Bundle bundle = this.getArguments();
        phone_id = bundle.getString("id");
        phone = bundle.getString("phone");
        EdtPhone.setText(phone);

        // Getting login status from shared preferences
        SharedPreferences sdLoginStatus = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Missing keys come back as empty strings, not null.
        LoginStatus = sdLoginStatus.getString("LogedIn", "");
        UserId = sdLoginStatus.getString("UserId", "");

        System.out.println("LoginStatus"+ LoginStatus);

        TxtAddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isInternetAvail(getActivity())) {
                    new EditPhone().execute();
                } else {
                    fragment = new InternetConnectionFragment();
                    // Insert the fragment by replacing any existing fragment
                    fragmentManager = getFragmentManager();
                    ft = fragmentManager.beginTransaction();
                    // Added to the back stack so Back returns to this edit form once a connection
                    // is available.
                    ft.replace(R.id.frame_container, fragment).addToBackStack(null);
                    ft.commit();
                }
            }
        });



        return rootView;
    }
    /**
     * Sends the edited number to the server off the main thread and reports the result through the
     * fields status and response_span.
     */
    private class EditPhone extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PBAddPhone.setVisibility(View.VISIBLE);
            // Cleared before each request, so a failed or unparsed request leaves status null and
            // takes the failure path instead of reusing an earlier "1".
            status = null;
            response_span = null;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // form-encode the user input so characters like '+' or '&' survive
            String parameters;
            try {
                // The number is form-encoded, so "+1 555" is sent as "%2B1+555"; phone_id is
                // appended as it is.
                parameters = "id="+phone_id+"&phone="+URLEncoder.encode(EdtPhone.getText().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }

            System.out.println("parameters :"+ parameters);
            String myUrl = "http://shop.example/helper/account/cUpdatePhoneNumber?";

            OutputStreamWriter ous;
            BufferedReader br;
            HttpURLConnection con = null;
            InputStreamReader ir;
            URL url;
            try {
                url = new URL(myUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestMethod("POST");
                ous = new OutputStreamWriter(con.getOutputStream());
            } catch (IOException e) {
                // An error while opening the connection ends the task with status still null, so
                // onPostExecute shows the failure message.
                return null;
            }
            try {
                ous.write(parameters);
                ous.flush();
                ous.close();
                // The body is written and closed before getInputStream, which waits for the
                // server's answer.
                ir = new InputStreamReader(con.getInputStream());
                br = new BufferedReader(ir);
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                response = sb.toString();

                System.out.println("Main Response : "+response);
                ir.close();
                br.close();
                // convert String to JSON
                JSONObject jsonObj = new JSONObject(response);

                // The keys are read in order status, msg, uid; if "uid" is missing after status
                // "1" and msg were read, the JSONException leaves those values set, so the success
                // path still runs.
                status = jsonObj.getString("status"); // request status
                response = jsonObj.getString("msg");// response message
                response_span = Html.fromHtml(response);
                UserId = jsonObj.getString("uid");// user id

                System.out.println(response);

            } catch (IOException e) {

            }  catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (getActivity() == null) {
                return; // the screen was left before the answer came
            }
            PBAddPhone.setVisibility(View.INVISIBLE);
            // The constant comes first so a null status counts as failure without throwing.
            if (!"1".equals(status)) {
                Utils.showFailure(getActivity(), response_span);
                return;
            }
            Fragment fragment = new ProfileFragment();

            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Not added to the back stack, so Back does not return to the edit form after a
            // successful save.
            ft.replace(R.id.frame_container, fragment);
            ft.commit();
        }
    }

}
