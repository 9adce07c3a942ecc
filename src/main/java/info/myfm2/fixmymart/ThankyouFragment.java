/*
 * MessageFragment shown after an order has been placed.
 */
package info.myfm2.fixmymart;

public class ThankyouFragment extends MessageFragment {
	public ThankyouFragment() {
		super("Thank You", "Thank you! Your order has been placed.");
	}
}
