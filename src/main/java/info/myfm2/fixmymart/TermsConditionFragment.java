/*
 * Shows the bundled terms page in a WebView, reusing the privacy policy layout.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class TermsConditionFragment extends Fragment {
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
		getActivity().getActionBar().setTitle("Terms & Conditions");
		// That layout's progress bar is hidden at once, since nothing loads from the network;
		// INVISIBLE still keeps its space in the layout.
		rootView.findViewById(R.id.PBprivacy).setVisibility(View.INVISIBLE);
		WebView webview = (WebView) rootView.findViewById(R.id.webview);
		webview.loadUrl("file:///android_asset/terms_condition.html");
		return rootView;
	}
}
