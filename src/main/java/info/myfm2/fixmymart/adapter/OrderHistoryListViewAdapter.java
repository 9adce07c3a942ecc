/*
 * Turns a list of order maps into order-history rows. Each row shows the id, the order date, the
 * delivery date and the total, read with OrderHistoryFragment's key constants. A tap replaces the
 * current screen with OrderHistoryDetailFragment for that order.
 */
package info.myfm2.fixmymart.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.myfm2.fixmymart.OrderHistoryDetailFragment;
import info.myfm2.fixmymart.OrderHistoryFragment;
import info.myfm2.fixmymart.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderHistoryListViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	TextView TxtOrderId, TxtOrderDate, TxtDeliveryDate, TxtTotalBill;

	/**
	 * The context also serves as the Activity whose fragment manager row clicks use, so it must be
	 * an Activity.
	 */
	public OrderHistoryListViewAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is the list's size; the list is kept by reference, not copied.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, String> resultp = data.get(position);
		View view = inflater.inflate(R.layout.order_history_listview_item, null);
		TxtOrderId = (TextView) view.findViewById(R.id.txtOrderId);
		TxtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
		TxtDeliveryDate = (TextView) view.findViewById(R.id.txtDeliveryDate);
		TxtTotalBill = (TextView) view.findViewById(R.id.txtTotalBill);
		// A key missing from the map prints as null, for example Order #null, since string
		// concatenation turns null into that text.
		TxtOrderId.setText("Order #" + resultp.get(OrderHistoryFragment.HISTORYORDERID));
		TxtOrderDate.setText("Ordered: " + resultp.get(OrderHistoryFragment.HISTORYORDERDATE));
		TxtDeliveryDate.setText("Delivery: " + resultp.get(OrderHistoryFragment.HISTORYDELIVERYDATE));
		// The currency string from resources, then a space, then the total as given; a total of
		// 250 shows the prefix followed by 250.
		TxtTotalBill.setText(context.getString(R.string.Rs) + " " + resultp.get(OrderHistoryFragment.HISTORYTOTALBILL));

		// A tap opens the order's invoice
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The detail screen gets the order id under the key invoice.
				bundle.putString("invoice", resultp.get(OrderHistoryFragment.HISTORYORDERID));
				Fragment fragment = new OrderHistoryDetailFragment();
				fragment.setArguments(bundle);
				FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
				// Goes on the back stack so that Back returns to the history list.
				ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				ft.commit();
			}
		});
		return view;
	}
}
