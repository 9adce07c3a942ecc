/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, with the progress bar
 * visible until the load is started.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class PrivacyPolicyFragment extends Fragment {
	View rootView;
	ProgressBar progressBar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
		getActivity().getActionBar().setTitle("Privacy Policy");

		progressBar=(ProgressBar)rootView.findViewById(R.id.PBprivacy);
		progressBar.setVisibility(View.INVISIBLE);
		new privacy().execute();
		return rootView;

	}

	private class privacy extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// No work is done here, so onPostExecute follows straight away. The task only moves
			// the WebView load to after the view has been returned.
			return null;

		}

		@Override
		protected void onPostExecute(Void args) {
			WebView webview = (WebView) rootView.findViewById(R.id.webview);
			webview.loadUrl("file:///android_asset/privacy_policy.html");
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	

}
