/*
 * MessageFragment shown in the cart's place when it holds no items.
 */
package info.myfm2.fixmymart;

public class MyCartEmptyFragment extends MessageFragment {
	public MyCartEmptyFragment() {
		super("My Cart", "Your cart is empty. Add vegetables and fruits from the menu.");
	}
}
