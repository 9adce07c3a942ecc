/*
 * Exercises the shopping flow: category lists, the plus and minus buttons, My Cart and the
 * checkout screens. Each step is checked both on screen and against the server's cart through
 * cart() and server(). Several tests skip earlier screens by opening ChooseAddressFragment or
 * ConfirmOrderFragment directly, with the string arguments that chooseAddress and confirm build.
 * Tests that stop shop check that a failed request shows the Something wrong dialog and leaves the
 * screen in place.
 */
package info.myfm2.fixmymart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 5-8: category list, quantities, My Cart, placing an order. Product ids of the stand-in: Tomato 6, Apple 16. */
public class ShopTest extends AppTestCase {

	@Test
	public void categoryListShowsTheServersProductsAndAsksForTheNextPageAtTheLastRow() throws Exception {
		start();
		click(R.id.LLVeg);
		assertEquals("Vegetables", activity.getActionBar().getTitle());
		ListView list = view(R.id.category_listview);
		// Category 1 holds five vegetables sorted by name, so Cabbage comes first at Rs. 25 per 1
		// piece. With nothing in the cart, the bill and the count start at zero.
		assertEquals(5, list.getCount());
		View row = row(list, 0);
		assertEquals("Cabbage", text(row, R.id.producttitle));
		assertEquals("1 piece", text(row, R.id.productamount));
		assertEquals("Rs. 25", text(row, R.id.productrate));
		assertEquals("0.0", text(R.id.txtListTotalBill));
		assertEquals("0", text(R.id.txtCart));

		ImageView image = row.findViewById(R.id.productimage);
		// Waits up to 250 × 20 ms, about five seconds, running idle after each pause so that an
		// image which has arrived can be set on the view.
		for (int i = 0; i < 250 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("the thumbnail arrives", image.getDrawable() instanceof BitmapDrawable);

		row(list, 4);
		// AbsListView has no public getter for its scroll listener, so the listener is read from
		// the field and called directly with the idle state.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		assertEquals("0", ShadowToast.getTextOfLatestToast());
		// Row 4 is the last of the five vegetables. The first page already held all five, so the
		// next page comes back empty and the count stays 5.
		assertEquals(5, list.getCount());

		activity.getFragmentManager().popBackStackImmediate();
		click(R.id.LLFruit);
		assertEquals("Fruits", activity.getActionBar().getTitle());
		assertEquals("Apple", text(row(view(R.id.category_listview), 0), R.id.producttitle));
	}

	@Test
	public void plusAndMinusChangeTheServerCartTheBillAndTheCounts() throws Exception {
		logIn();
		start();
		click(R.id.LLVeg);
		ListView list = view(R.id.category_listview);
		// Row 4 is Tomato, product 6 at Rs. 40. Two taps make quantity 2, a bill of 2 × 40 = 80.0
		// and one distinct product in the cart count.
		click(row(list, 4).findViewById(R.id.imgAddProduct));
		click(row(list, 4).findViewById(R.id.imgAddProduct));
		// the adapter gives each quantity field its product's id
		assertEquals("2", text(row(list, 4), 6));
		assertEquals("2", cart().getJSONObject(0).getJSONObject("price").getString("total_quantity"));
		assertEquals("80.0", text(R.id.txtListTotalBill));
		assertEquals("1", text(R.id.txtCart));
		assertEquals("1", MainActivity.LLMyCartTxtItem.getText().toString());
		assertEquals("{6=2}", prefs().getString("dataspproduct", ""));
		assertEquals("80.0", prefs().getString("listTotalBill", ""));

		click(row(list, 4).findViewById(R.id.imgMinusProduct));
		click(row(list, 4).findViewById(R.id.imgMinusProduct));
		assertEquals(0, cart().length());
		assertEquals("0.0", text(R.id.txtListTotalBill));
		assertEquals("0", MainActivity.LLMyCartTxtItem.getText().toString());
		// The default x would make this check fail if the key were removed, so after the last
		// minus the key stays, with an empty value.
		assertEquals("", prefs().getString("dataspproduct", "x"));
	}

	@Test
	public void plusOrMinusWhileLoggedOutOpensLoginEachTime() {
		start();
		click(R.id.LLVeg);
		click(row(view(R.id.category_listview), 0).findViewById(R.id.imgAddProduct));
		// Each tap starts a fresh activity carrying the Login extra instead of changing the cart.
		// Restarting with that intent shows the login screen.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("Login", next.getStringExtra("Login"));
		click(row(view(R.id.category_listview), 0).findViewById(R.id.imgMinusProduct));
		assertEquals("Login", shadowOf(activity).getNextStartedActivity().getStringExtra("Login"));
		start(next);
		assertTrue(screen() instanceof LoginFragment);
	}

	@Test
	public void myCartListsTheServerCartAndFollowsPlusAndMinusToEmpty() throws Exception {
		logIn();
		post("helper/cart/cUpdateMyCart", "u=1&p=6&q=2");
		post("helper/cart/cUpdateMyCart", "u=1&p=16&q=1");
		start();
		click(activity.findViewById(R.id.llMyCart));
		assertTrue(screen() instanceof MyCartFragment);
		ListView list = view(R.id.mycart_listview);
		assertEquals(2, list.getCount());
		assertEquals("Tomato", text(row(list, 0), R.id.producttitle));
		// Tomato's row shows its line total, 2 × 40 = 80. The bill adds Apple's 120 to make 200.0,
		// and the title counts two lines.
		assertEquals("80", text(row(list, 0), R.id.productrate));
		assertEquals("2", text(R.id.txtMyCartTitle));
		assertEquals("200.0", text(R.id.txtTotalBill));

		click(row(list, 1).findViewById(R.id.imgAddProduct));
		assertEquals("2", cart().getJSONObject(1).getJSONObject("price").getString("total_quantity"));
		// One more Apple makes 80 + 2 × 120 = 320.0.
		assertEquals("320.0", text(R.id.txtTotalBill1));

		// Four taps on row 0. The first two take Tomato from 2 to 0 and drop its line, so Apple
		// moves up to row 0 and the next two empty the cart.
		for (int i = 0; i < 2; i++) {
			click(row(list, 0).findViewById(R.id.imgMinusProduct));
			click(row(list, 0).findViewById(R.id.imgMinusProduct));
		}
		assertEquals(0, cart().length());
		assertEquals("0", text(R.id.txtMyCartTitle));
		// Emptying the cart starts a new activity with the EmptyCart extra, which opens the empty
		// cart screen.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("EmptyCart", next.getStringExtra("EmptyCart"));
		start(next);
		assertTrue(screen() instanceof MyCartEmptyFragment);
	}

	@Test
	public void aCartChangeThatDoesNotReachTheServerSaysSomethingWrong() throws Exception {
		logIn();
		post("helper/cart/cUpdateMyCart", "u=1&p=6&q=1");
		start();
		menu(1);
		shop.stop();
		click(row(view(R.id.mycart_listview), 0).findViewById(R.id.imgAddProduct));
		assertEquals("Something wrong", dialogMessage());
		ok();

		startShop();
		menu(0);
		click(R.id.LLVeg);
		shop.stop();
		click(row(view(R.id.category_listview), 0).findViewById(R.id.imgAddProduct));
		assertEquals("Something wrong", dialogMessage());
	}

	@Test
	public void myCartIsEmptyOrAsksForLogin() {
		start();
		menu(1);
		assertTrue(screen() instanceof LoginFragment);
		logIn();
		// After logging in, the same entry opens the empty cart, because user 1 has no cart lines
		// on the server.
		menu(1);
		assertTrue(screen() instanceof MyCartEmptyFragment);
	}

	@Test
	public void anOrderGoesFromTheCartThroughAddressAndDayToThankYou() throws Exception {
		logIn();
		prefs().edit().putString("dataspproduct", "{6=2, 16=1}").commit();
		post("helper/cart/cUpdateMyCart", "u=1&p=6&q=2");
		post("helper/cart/cUpdateMyCart", "u=1&p=16&q=1");
		start();
		menu(1);
		click(R.id.rlMyCartTotal);
		activity.getFragmentManager().popBackStackImmediate(); // Back re-loads My Cart
		idle();
		click(R.id.rlMyCartTotal);
		assertTrue(screen() instanceof ChooseAddressFragment);
		LinearLayout addresses = view(R.id.llChooseAddress);
		View address = ((LinearLayout) addresses.getChildAt(0)).getChildAt(0);
		assertTrue(text(addresses.getChildAt(0), address.getId()).startsWith("12 Lake View,"));
		click(address);
		assertTrue(screen() instanceof ConfirmOrderFragment);
		assertEquals("2", text(R.id.txtOrderItem));
		// The later day carries no charge, so the total is the cart's 200.0 unchanged.
		click(R.id.rb_day2);
		assertEquals("0", text(R.id.txtDeliveryCharge));
		assertEquals("200.0", text(R.id.txtTotalAmount));
		click(R.id.btnPlaceOrder);

		assertTrue(screen() instanceof ThankyouFragment);
		assertEquals(0, cart().length());
		// Placing the order removes the stored cart key outright, unlike the minus path, which
		// leaves it empty.
		assertFalse(prefs().contains("dataspproduct"));
		assertEquals("0", MainActivity.LLMyCartTxtItem.getText().toString());
		JSONArray orders = server("helper/client/cGetClientCart?id=1").getJSONObject(0).getJSONArray("orders");
		// The server totals 2 × 40 + 120 + 0 = 200 and keeps one invoice line per product.
		assertEquals("200", orders.getJSONObject(0).getString("total_price"));
		assertEquals(2, server("helper/cart/mInvoice?id=" + orders.getJSONObject(0).getString("id")).getJSONObject(0).getJSONArray("details").length());
	}

	@Test
	public void sameDayDeliveryCostsFortyNineUnderTwoHundredFifty() {
		start();
		// Same-day delivery costs 49 below 250. So 249.0 becomes 298.0 and a dialog states the
		// charge, while 250.0 itself pays nothing.
		confirm("249.0", "3");
		click(R.id.rb_day1);
		assertEquals("49", text(R.id.txtDeliveryCharge));
		assertEquals("298.0", text(R.id.txtTotalAmount));
		assertTrue(dialogMessage().contains("Rs.49"));

		confirm("250.0", "3");
		click(R.id.rb_day1);
		assertEquals("0", text(R.id.txtDeliveryCharge));
		assertEquals("250.0", text(R.id.txtTotalAmount));
	}

	@Test
	public void aRefusedOrFailedOrderSaysWhyAndKeepsTheCart() throws Exception {
		logIn();
		post("helper/cart/cUpdateMyCart", "u=1&p=6&q=1");
		start();
		// Address 99 is none of user 1's addresses, so the server refuses the order and the cart
		// keeps its one line.
		confirm("40.0", "99");
		click(R.id.btnPlaceOrder);
		assertTrue(screen() instanceof ConfirmOrderFragment);
		assertEquals("Please choose one of your delivery addresses", dialogMessage());
		assertEquals(1, cart().length());

		shop.stop();
		click(R.id.btnPlaceOrder);
		assertTrue(screen() instanceof ConfirmOrderFragment);
		assertEquals("Something wrong", dialogMessage());
		chooseAddress(); // the addresses do not load either
		assertEquals(0, ((LinearLayout) view(R.id.llChooseAddress)).getChildCount());
	}

	@Test
	public void noAddressOffersToAddOne() {
		// User 4 is the second seeded account, which has no address.
		prefs().edit().putString("LogedIn", "login").putString("UserId", "4").commit();
		start();
		chooseAddress();
		assertEquals(View.VISIBLE, view(R.id.llNoAddress).getVisibility());
		click(R.id.btnAddddress);
		assertTrue(screen() instanceof ProfileAddressFragment);
	}

	void chooseAddress() {
		Bundle b = new Bundle();
		b.putString("item_number", "1");
		ChooseAddressFragment choose = new ChooseAddressFragment();
		choose.setArguments(b);
		activity.showFragment(choose);
		idle();
	}

	// ConfirmOrderFragment as ChooseAddressFragment opens it, for the user 1, Tomato in the order
	void confirm(String totalBill, String addressId) {
		Bundle b = new Bundle();
		b.putString("item_number", "1");
		b.putString("total_bill", totalBill);
		b.putString("address_id", addressId);
		b.putString("user_id", "1");
		// Tomato is product 6, and its price id is 7.
		b.putString("price_product_id", "[{\"pid\":6, \"product_price_id\":7}]");
		ConfirmOrderFragment confirm = new ConfirmOrderFragment();
		confirm.setArguments(b);
		activity.showFragment(confirm);
		idle();
	}

	JSONArray cart() {
		return server("helper/cart/cViewMyCart?u=1");
	}
}
