/*
 * Sends a password-recovery request for an email address and shows the server's answer. The click
 * handler checks the field against a regular expression, then either starts a RecoverPws task or,
 * with no connection, shows InternetConnectionFragment. The task form-encodes the email, posts it,
 * and stores the "msg" text of the JSON reply in response_span. onPostExecute shows that message
 * in a dialog, or a fixed fallback text when nothing was parsed. Pressing OK opens HomeFragment
 * and clears the field.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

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

public class ForgotPasswordFragment extends Fragment {

    View rootView;
    Fragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction ft;
    Button BtnRecoverePsw;
    EditText EdtEmailId;
    ProgressBar progressBar;
    /**
     * response first holds the raw reply body and is then replaced by the "msg" text.
     */
    String status, response = null;
    /**
     * The dialog reads this field; null means no message was parsed and the fallback text is
     * shown.
     */
    Spanned response_span;
    /** Animation variable*/
    Animation Bounce;
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ForgotPasswordFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgotpassword, container, false);

        // set the title bar title
        getActivity().getActionBar().setTitle("Forgot Password");

        progressBar = (ProgressBar) rootView.findViewById(R.id.pbForgotPsw);
        progressBar.setVisibility(View.INVISIBLE);

        EdtEmailId = (EditText) rootView.findViewById(R.id.edtEmailId);
        BtnRecoverePsw = (Button) rootView.findViewById(R.id.btnRecoverPassword);

        // Perform action on click
        BtnRecoverePsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = EdtEmailId.getText().toString();

                // An empty field and a malformed address get the same error; the length check
                // spares running the pattern on empty input.
                if (EdtEmailId.length() == 0) {
                    EdtEmailId.setError("Please enter valid email");
                } else if (!isValidEmail(email)) {
                    EdtEmailId.setError("Please enter valid email");
                } else {
                    if(Utils.isInternetAvail(getActivity())) {
                        new RecoverPws().execute();
                    } else {
                        fragment = new InternetConnectionFragment();
                        // Insert the fragment by replacing any existing fragment
                        fragmentManager = getFragmentManager();
                        ft = fragmentManager.beginTransaction();
                        // Kept on the back stack so Back returns to this form.
                        ft.replace(R.id.frame_container, fragment).addToBackStack(null);
                        ft.commit();
                    }
                }

            }
        });


        return rootView;
    }

    /**
     * Function to validate the email address
     * @param emailId to check email is correct or not
     * @return true/false
     */
    private boolean isValidEmail(String emailId) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled on every call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(emailId);
        return matcher.matches();
    }

    /**
     * Posts the email to the recovery endpoint off the main thread; the dialog in onPostExecute is
     * shown whatever the reply's status says.
     */
    private class RecoverPws extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Reset so a failed request shows the fallback text and not the message from an
            // earlier attempt.
            response_span = null;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // form-encode the user input so characters like '+' survive
            String parameters;
            try {
                parameters = "email="+URLEncoder.encode(EdtEmailId.getText().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }

            String myUrl = "http://shop.example/sign_in/cFrmUserForgetPassword?";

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
                // Returning here leaves response_span null, so the dialog shows the fallback text.
                return null;
            }
            try {
                ous.write(parameters);
                ous.flush();
                ous.close();
                // The body is written and closed before getInputStream, which waits for the
                // answer; a read error skips the parsing and leaves response_span null.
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

                // A reply without "status" or "msg" throws before response_span is set, which
                // again leads to the fallback text.
                status = jsonObj.getString("status"); // request status
                response = jsonObj.getString("msg");// response message

                // Html.fromHtml turns markup in the server message into styled text for the
                // dialog.
                response_span = Html.fromHtml(response);

                System.out.println(response);

            } catch (IOException e) {

            }  catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Without an attached activity there is no context for the dialog or the fragment
            // manager.
            if (getActivity() == null) {
                return; // the screen was left before the answer came
            }
            progressBar.setVisibility(View.INVISIBLE);

            // Show the alert message
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle("Fix My Mart");
            builder.setMessage(response_span == null ? "Something wrong" : response_span);

            // Only the OK button navigates; closing the dialog any other way leaves the user on
            // this form with the email still filled in.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Change fragment to Home fragment
                    fragment = new HomeFragment();
                    // Insert the fragment by replacing any existing fragment
                    fragmentManager = getFragmentManager();
                    ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.frame_container, fragment).addToBackStack(null);
                    ft.commit();

                    // After ok button press clear the email edit text
                    EdtEmailId.setText("");

                    dialog.dismiss();
                }
            });
            builder.show();

        }
    }
}
