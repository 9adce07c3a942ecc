/*
 * Shows a fixed "About Us" screen. It inflates the layout, sets the action-bar title and fills
 * four text views with numbered steps. Each step's heading is green and its explanation in
 * parentheses stays in the view's default color.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AboutFragment extends Fragment{
	View rootView;
	ProgressBar progressBar;
	LinearLayout LLtext;
	
	Animation Bounce;
	LinearLayout llShowView,LLLoading;
	TextView TxtPoints1,TxtPoints2,TxtPoints3,TxtPoints4;
	LinearLayout LLTerms,LLPrivacy;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_about, container, false);
		getActivity().getActionBar().setTitle("About Us");
		
		TxtPoints1 = (TextView) rootView.findViewById(R.id.txtPoint1);
		TxtPoints2 = (TextView) rootView.findViewById(R.id.txtPoint2);
		TxtPoints3 = (TextView) rootView.findViewById(R.id.txtPoint3);
		TxtPoints4 = (TextView) rootView.findViewById(R.id.txtPoint4);
		
		// Html.fromHtml turns the font tag into a color span, so only the text inside the tag is
		// recolored and the parenthesised part after it keeps the TextView's own styling.
		TxtPoints1.setText(Html.fromHtml("<font color=#009966>1) Search for items </font>(Select vegetables and fruits from the menu)"));
		TxtPoints2.setText(Html.fromHtml("<font color=#009966>2) Order what you want </font>(build your bill and order it online)"));
		TxtPoints3.setText(Html.fromHtml("<font color=#009966>3) Daily Greens delivers order next day </font>(direct from the farmers)"));
		TxtPoints4.setText(Html.fromHtml("<font color=#009966>4) Daily Greens delivers </font>(100% guaranteed satisfaction)"));
		
		return rootView;
	}
}
