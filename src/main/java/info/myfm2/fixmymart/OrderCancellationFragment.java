/*
 * MessageFragment that explains how, and until when, an order can be cancelled.
 */
package info.myfm2.fixmymart;

public class OrderCancellationFragment extends MessageFragment {
	public OrderCancellationFragment() {
		super("Order Cancellation", "You can cancel your order by giving a call on company’s number before 1 hr of the delivery timing.");
	}
}
