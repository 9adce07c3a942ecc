/*
 * Shows the home screen with two tiles, vegetables and fruit. Tapping either one opens
 * CategoryFragment in frame_container and passes the tapped category as the "message" string
 * argument, "veg" or "fruit". Both handlers reuse the fm, ft and fragment fields, overwriting them
 * on each tap.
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
import android.widget.LinearLayout;

public class HomeFragment extends Fragment {
	LinearLayout ll1, ll2;
	Animation Togetheraniamtion,Togetheraniamtion1;
	FragmentManager fm;
	FragmentTransaction ft;
	Fragment fragment;
	

@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.fragment_home, container, false);
	getActivity().getActionBar().setTitle("Fix My Mart");
	
	ll1=(LinearLayout) rootView.findViewById(R.id.LLVeg);
	ll1.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
                b.putString("message", "veg");
                fragment=new CategoryFragment();
                // Arguments are set before the fragment is added, as the framework requires.
                fragment.setArguments(b);
                fm=getFragmentManager();
                ft=fm.beginTransaction();
                // The "PRODUCT_FRAGMENT" tag lets findFragmentByTag locate the category screen
                // later, and addToBackStack(null) makes Back return to this home screen.
                ft.replace(R.id.frame_container,fragment,"PRODUCT_FRAGMENT").addToBackStack(null);
                ft.commit();

			
		}
	});
	
	    ll2=(LinearLayout) rootView.findViewById(R.id.LLFruit);
	    ll2.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
                // Same flow as the vegetable tile; only the argument value differs.
                b.putString("message", "fruit");

                fragment=new CategoryFragment();
                fragment.setArguments(b);
                fm=getFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.frame_container,fragment,"PRODUCT_FRAGMENT").addToBackStack(null);
                ft.commit();
		}
	});
		return rootView;
	}
}
