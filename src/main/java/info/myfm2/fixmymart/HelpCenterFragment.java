/*
 * Builds a three-level help screen from hard-coded text: sections (FaqModel) hold questions
 * (SubCategory), which hold answer lines (ItemList), and onCreateView turns each level into an
 * inflated row nested inside the row above it. Section containers start visible. Each question row
 * starts with its answers hidden or shown according to the shared isSecondViewClick flag, and
 * touching a question's header flips its answers and that flag. After the sections, a green
 * contact banner and a one-pixel divider are appended, and tapping the banner swaps the screen for
 * ContactFragment on the back stack. Data and views are rebuilt on every onCreateView call, and
 * only the two boolean fields keep their values across rebuilds on the same instance.
 */
package info.myfm2.fixmymart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.myfm2.fixmymart.model.FaqModel;
import info.myfm2.fixmymart.model.FaqModel.SubCategory;
import info.myfm2.fixmymart.model.FaqModel.SubCategory.ItemList;

import java.util.ArrayList;

public class HelpCenterFragment extends Fragment {

	private View rootView;

	/**
	 * Read while each section row is built; with its starting value of true, every section's
	 * question container is made visible, and the section header's touch handler only acts when it
	 * is false.
	 */
	boolean isFirstViewClick = true;
	/**
	 * Decides whether question rows start expanded when the view is built, and the touch handlers
	 * store the last toggle here. A view rebuilt on this same instance therefore opens or closes
	 * every question row by the most recent tap: open one answer, go to the contact screen and
	 * come back, and all sixteen answers start open.
	 */
	boolean isSecondViewClick = false;

	/**
	 * Top-level sections in display order; each FaqModel pairs a heading with its list of
	 * questions.
	 */
	private ArrayList<FaqModel> pProductArrayList;
	/**
	 * Question lists for the four sections, in order: general questions, delivery, cancellation,
	 * and payments. Each is filled once per onCreateView and then handed to a FaqModel.
	 */
	private ArrayList<SubCategory> pSubItemArrayList;
	private ArrayList<SubCategory> pSubItemArrayList1;
	private ArrayList<SubCategory> pSubItemArrayList2;
	private ArrayList<SubCategory> pSubItemArrayList3;

	/**
	 * Container from fragment_helpcenter that receives, top to bottom, one row per section, then
	 * the contact banner, then the divider.
	 */
	private LinearLayout mLinearListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_helpcenter, container,
				false);
		getActivity().getActionBar().setTitle("Help Center");

		mLinearListView = (LinearLayout) rootView
				.findViewById(R.id.linear_listview);

		 // Each answer list below holds a single ItemList, but the innermost loop renders however
		 // many lines a question has.
		 ArrayList<ItemList> mItemListArray = new ArrayList<ItemList>();
		 mItemListArray.add(new
		 ItemList("Fix My Mart is the leading designation to order fresh vegetables, fruits and grocery items, shop online through web and mobile app. Products delivered at FMM passes through quality check. Here we have no minimum order limit with 100% satisfaction guaranteed."));

		ArrayList<ItemList> mItemListArray11 = new ArrayList<ItemList>();
		mItemListArray11
				.add(new ItemList(
						"FMM provides fresh vegetables, fruits and grocery items with the best quality."));

		ArrayList<ItemList> mItemListArray12 = new ArrayList<ItemList>();
		mItemListArray12
				.add(new ItemList(
						"You can place your order through Web, on call, App, or Whatsapp with FMM."));

		ArrayList<ItemList> mItemListArray13 = new ArrayList<ItemList>();
		mItemListArray13.add(new ItemList("FMM serves in Ahmedabad city of Gujarat."));

		ArrayList<ItemList> mItemListArray21 = new ArrayList<ItemList>();
		mItemListArray21.add(new ItemList(
				"There is no minimum order limit to place an order with FMM."));
		
		ArrayList<ItemList> mItemListArray22 = new ArrayList<ItemList>();
		mItemListArray22.add(new ItemList(
				"You get your order on the basis of shift you choose to get the order."));

		ArrayList<ItemList> mItemListArray23 = new ArrayList<ItemList>();
		mItemListArray23.add(new ItemList(
				"FMM delivers products at zero delivery charges."));

		ArrayList<ItemList> mItemListArray24 = new ArrayList<ItemList>();
		mItemListArray24.add(new ItemList(
				"For getting the order delivered on the same day evening you need to place your order before 2 p.m., and for getting the order delivered on the same day morning delivery charges are applied to it respectively, for the order up to and above the amount of 250 rupees no delivery charges, for the order under the amount of 250 rupees will be charged 49 rupees. The order will be delivered in 90 minutes from the time of being placed."));

		ArrayList<ItemList> mItemListArray25 = new ArrayList<ItemList>();
		mItemListArray25.add(new ItemList(
				"FMM currently delivers to Prahladnagar, Anandnagar, Juhapura, Vejalpur, and Makarba areas of Ahmedabad city."));
		
		ArrayList<ItemList> mItemListArray26 = new ArrayList<ItemList>();
		mItemListArray26.add(new ItemList(
				"You can trace the details about your order by giving a call on company’s number."));

		ArrayList<ItemList> mItemListArray31 = new ArrayList<ItemList>();
		mItemListArray31.add(new ItemList(
				"You can cancel your order by giving a call on company’s number before 1 hr of the delivery timing."));
		
		ArrayList<ItemList> mItemListArray32 = new ArrayList<ItemList>();
		mItemListArray32.add(new ItemList(
				"You can cancel your order by giving a call on company’s number."));
		
		ArrayList<ItemList> mItemListArray33 = new ArrayList<ItemList>();
		mItemListArray33.add(new ItemList(
				"You can reschedule your order by giving a call on company’s number before 1 hr of the delivery timing."));
		
		ArrayList<ItemList> mItemListArray34 = new ArrayList<ItemList>();
		mItemListArray34.add(new ItemList(
				"You can give your feedback regarding any matter related to FMM on call, website inquiry, app inquiry, or give your reviews to our delivery boy by having a word at the time of your order delivery."));

		ArrayList<ItemList> mItemListArray41 = new ArrayList<ItemList>();
		mItemListArray41.add(new ItemList(
				"Cash On Delivery (COD) is the payment mode at FMM. Make the payment only when you check the order delivered at your place and get 100% satisfied."));
		
		ArrayList<ItemList> mItemListArray42 = new ArrayList<ItemList>();
		mItemListArray42.add(new ItemList(
				"For refund please check our terms and conditions"));

		// Questions are added in display order, so a question's index in its list is the position
		// of its row under the section.
		pSubItemArrayList = new ArrayList<SubCategory>();
		pSubItemArrayList.add(new SubCategory("What is Fix My Mart?",
				mItemListArray));
		pSubItemArrayList.add(new SubCategory(
				"What products you provide?", mItemListArray11));
		pSubItemArrayList.add(new SubCategory(
				"How do I place an order with FMM?", mItemListArray12));
		pSubItemArrayList.add(new SubCategory(
				"In which city do you serve?", mItemListArray13));

		pSubItemArrayList1 = new ArrayList<SubCategory>();
		pSubItemArrayList1.add(new SubCategory(
				"What is the minimum order quantity?", mItemListArray21));
		pSubItemArrayList1.add(new SubCategory(
				"When do I get my order?", mItemListArray22));
		pSubItemArrayList1.add(new SubCategory(
				"What are the delivery charges?", mItemListArray23));
		pSubItemArrayList1.add(new SubCategory(
				"What if I need the order on the same day?", mItemListArray24));
		pSubItemArrayList1.add(new SubCategory(
				"In what areas FMM delivers product (provides service)?", mItemListArray25));
		pSubItemArrayList1.add(new SubCategory(
				"How do I trace my order?", mItemListArray26));
		
		pSubItemArrayList2 = new ArrayList<SubCategory>();
		pSubItemArrayList2.add(new SubCategory(
				"What is the order cancellation policy of FMM?", mItemListArray31));
		pSubItemArrayList2.add(new SubCategory(
				"How to cancel my order?", mItemListArray32));
		pSubItemArrayList2.add(new SubCategory(
				"How can I reschedule my order?", mItemListArray33));
		pSubItemArrayList2.add(new SubCategory(
				"Where can I complaint, if any?", mItemListArray34));
		
		pSubItemArrayList3 = new ArrayList<SubCategory>();
		pSubItemArrayList3.add(new SubCategory(
				"How can I make payments at FMM?", mItemListArray41));
		pSubItemArrayList3.add(new SubCategory(
				"In what ways FMM gives refund?", mItemListArray42));

		// Sections in display order, holding 4, 6, 4 and 2 questions, so the loops below create 4
		// section rows, 16 question rows and 16 answer rows.
		pProductArrayList = new ArrayList<FaqModel>();
		pProductArrayList
				.add(new FaqModel("Frequently Asked Questions", pSubItemArrayList));
		pProductArrayList.add(new FaqModel("Delivery", pSubItemArrayList1));
		pProductArrayList.add(new FaqModel("Cancellation and return policy", pSubItemArrayList2));
		pProductArrayList.add(new FaqModel("Payments Refunds", pSubItemArrayList3));

		// For section i: inflate its row, fill its question container, then append the finished
		// row to mLinearListView; because views are appended, screen order matches list order.
		for (int i = 0; i < pProductArrayList.size(); i++) {

			LayoutInflater inflater1 = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A fresh faq_row_first per section, holding the header text, the touch area and
			// linear_scroll, the container for this section's questions.
			View mLinearView = inflater1.inflate(R.layout.faq_row_first, null);

			final TextView mProductName = (TextView) mLinearView
					.findViewById(R.id.textViewName);
			final RelativeLayout mLinearFirstArrow = (RelativeLayout) mLinearView
					.findViewById(R.id.linearFirst);
			final LinearLayout mLinearScrollSecond = (LinearLayout) mLinearView
					.findViewById(R.id.linear_scroll);

			if (!isFirstViewClick) {
				mLinearScrollSecond.setVisibility(View.GONE);
			} else {
				mLinearScrollSecond.setVisibility(View.VISIBLE);
			}

			// Only reopens a hidden section container; returning false leaves the event unconsumed
			// for the view's own handling.
			mLinearFirstArrow.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if (!isFirstViewClick) {
						mLinearScrollSecond.setVisibility(View.VISIBLE);
					}

					return false;
				}
			});
			String name = pProductArrayList.get(i).getpName();
			mProductName.setText(name);

			for (int j = 0; j < pProductArrayList.get(i).getmSubCategoryList()
					.size(); j++) {

				LayoutInflater inflater2 = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Each question gets its own faq_second row: a title, an arrow image, a touch
				// area, and linear_scroll_third to hold its answers.
				View mLinearView2 = inflater2.inflate(R.layout.faq_second,
						null);

				final TextView mSubItemName = (TextView) mLinearView2
						.findViewById(R.id.textViewTitle);
				final RelativeLayout mLinearSecondArrow = (RelativeLayout) mLinearView2
						.findViewById(R.id.linearSecond);
				final ImageView mImageArrowSecond = (ImageView) mLinearView2
						.findViewById(R.id.imageSecondArrow);
				final LinearLayout mLinearScrollThird = (LinearLayout) mLinearView2
						.findViewById(R.id.linear_scroll_third);

				// The starting state follows the shared flag: hidden with a down arrow when it is
				// false, shown with an up arrow when it is true.
				if (!isSecondViewClick) {

					mLinearScrollThird.setVisibility(View.GONE);
					mImageArrowSecond
							.setBackgroundResource(R.drawable.down_listarrow);
				} else {
					mLinearScrollThird.setVisibility(View.VISIBLE);
					mImageArrowSecond
							.setBackgroundResource(R.drawable.up_listarrow);
				}
				// The handler captures this row's own final views, so a touch toggles only this
				// question; only the flag is shared between rows.
				mLinearSecondArrow.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {

						// A tap opens this row's answers when they are closed and closes them when
						// they are open; the shared flag keeps the last tap for rows built later.
						if (mLinearScrollThird.getVisibility() != View.VISIBLE) {
							isSecondViewClick = true;
							mImageArrowSecond
									.setBackgroundResource(R.drawable.up_listarrow);
							mLinearScrollThird.setVisibility(View.VISIBLE);
						} else {
							isSecondViewClick = false;
							mImageArrowSecond
									.setBackgroundResource(R.drawable.down_listarrow);
							mLinearScrollThird.setVisibility(View.GONE);
						}
						return false;
					}
				});
				String catName = pProductArrayList.get(i).getmSubCategoryList()
						.get(j).getpSubCatName();
				mSubItemName.setText(catName);

				// Adds every answer line of question j, in list order, to that question's answer
				// container.
				for (int k = 0; k < pProductArrayList.get(i)
						.getmSubCategoryList().get(j).getmItemListArray().size(); k++) {

					LayoutInflater inflater3 = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View mLinearView3 = inflater3.inflate(R.layout.faq_third,
							null);
					final TextView mItemName = (TextView) mLinearView3
							.findViewById(R.id.textViewItemName);

					String itemName = pProductArrayList.get(i)
							.getmSubCategoryList().get(j).getmItemListArray().get(k)
							.getItemName();
					mItemName.setText(itemName);

					// Answers are placed in the question's container before the question row is
					// added to its section.
					mLinearScrollThird.addView(mLinearView3);

				}
				mLinearScrollSecond.addView(mLinearView2);

			}
			// The section row joins the list only after all its questions and answers are in
			// place.
			mLinearListView.addView(mLinearView);
		}

		// Built in code rather than from a layout, and added after the loop, so it sits below
		// every section.
		TextView valueTV = new TextView(getActivity());
		valueTV.setId(1);
		valueTV.setText("Issue not resolved? Contact Us!!!");
		valueTV.setBackgroundColor(Color.parseColor("#009966"));
		valueTV.setPadding(20, 30, 20, 30);
		valueTV.setGravity(Gravity.CENTER);
		 valueTV.setTextColor(Color.WHITE);
		 mLinearListView.addView(valueTV);

		valueTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment fragment = new ContactFragment();

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// replace swaps this fragment out of frame_container, and addToBackStack(null)
				// lets Back return here, which calls onCreateView again and rebuilds the whole
				// list.
				ft.replace(R.id.frame_container, fragment).addToBackStack(null);
				ft.commit();   

			}

			private void setVisibility(int gone) {
			}
		});

		// A full-width view one pixel high, appended last, draws a thin divider under the banner;
		// LayoutParams is LinearLayout.LayoutParams, matching the parent mLinearListView.
		View v = new View(getActivity());
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		v.setBackgroundColor(Color.parseColor("#f3f3f3"));
		mLinearListView.addView(v);
		return rootView;
	}

}
