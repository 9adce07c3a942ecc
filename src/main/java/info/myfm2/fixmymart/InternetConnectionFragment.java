/*
 * MessageFragment shown instead of a screen when no network is connected.
 */
package info.myfm2.fixmymart;

public class InternetConnectionFragment extends MessageFragment {
	public InternetConnectionFragment() {
		super("No Internet", "No internet connection. Please check your connection and try again.");
	}
}
