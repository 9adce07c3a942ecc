/*
 * Shows the app's privacy policy, loaded from a bundled HTML asset into a WebView. A terms row
 * opens TermsConditionFragment in frame_container with a back-stack entry, so Back returns here.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LegalFragment extends Fragment {
	
	Animation Bounce;
	LinearLayout LLPrivacy,LLTerms,LLtext;
	LinearLayout llShowView;
	
	TextView TxtPoints1,TxtPoints2,TxtPoints3,TxtPoints4;
	
	LinearLayout LLLoading;
	
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		
		rootView = inflater.inflate(R.layout.fragment_legal, container, false);
		getActivity().getActionBar().setTitle("Legal");
		 
		WebView w = (WebView)rootView.findViewById(R.id.webview);
        w.loadUrl("file:///android_asset/privacy_policy.html");

		LLTerms=(LinearLayout)rootView.findViewById(R.id.llterms);
		LLTerms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment fragment = new TermsConditionFragment();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Back reverses this replace, and this fragment's view is then created again,
				// reloading the policy page.
				ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				ft.commit();
			}
		});
		
		return rootView;
	}

}
