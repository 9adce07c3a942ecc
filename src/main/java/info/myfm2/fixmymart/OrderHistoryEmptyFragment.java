/*
 * MessageFragment shown in place of the order list when there are no orders.
 */
package info.myfm2.fixmymart;

public class OrderHistoryEmptyFragment extends MessageFragment {
	public OrderHistoryEmptyFragment() {
		super("Order History", "You have not placed any order yet.");
	}
}
