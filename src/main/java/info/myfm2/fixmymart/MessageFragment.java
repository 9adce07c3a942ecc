/*
 * Fragment base that inflates one layout, sets the action bar title and fills a single TextView
 * from the words its constructor was given.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain screen: an action bar title and one message. The screens that only tell the user
 * something (no connection, empty cart, thank you, ...) are this with their own words.
 */
public class MessageFragment extends Fragment {
	View rootView;
	TextView TxtMessage;
	String Title, Message;

	/**
	 * There is no no-argument constructor here, so only subclasses that supply one with their
	 * fixed words can be re-created by the framework.
	 */
	public MessageFragment(String Title, String Message) {
		this.Title = Title;
		this.Message = Message;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_message, container, false);
		// Setting the title in onCreateView means it is set again when the screen comes back from
		// the back stack.
		getActivity().getActionBar().setTitle(Title);
		TxtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
		TxtMessage.setText(Message);
		return rootView;
	}
}
