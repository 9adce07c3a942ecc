/*
 * Checks the profile, phone, address and order history screens against the shop server that
 * AppTestCase runs. Data is seeded through post and server, and screens are opened either by menu
 * index or by open with a Bundle of string arguments. Lists are then read back by child position.
 * Stopping shop makes every request fail, which each form must report with a Something wrong
 * dialog while staying on top.
 */
package info.myfm2.fixmymart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Jobs 13-17: My Profile, phones, addresses, Order History, invoice. The stand-in's user 1 has phone 2 and address 3. */
public class ProfileOrderTest extends AppTestCase {

	@Test
	public void myProfileShowsTheUsersNamePhonesAndAddresses() throws Exception {
		logIn();
		// The phone field is a URL-encoded JSON array holding one number. The server adds every
		// quoted string in it as a new phone.
		post("helper/account/cAddPhoneNumber", "uid=1&phone=%5B%229000000003%22%5D");
		post("helper/account/cAddNewAddress", "uid=1&street=1+Park+Road&landmark=Opp.+School&area=Vejalpur&city=Ahmedabad&state=Gujarat&zip=380051");
		start();
		menu(2);
		assertEquals("My Profile", activity.getActionBar().getTitle());
		assertEquals("Asha Patel", text(R.id.edtUserName));
		assertEquals("asha@example.com", text(R.id.edtEmailId));
		assertEquals(List.of("9876543210", "9000000003"), rows(R.id.llPhone));
		assertEquals(List.of("12 Lake View,Near City Mall,Prahladnagar,Ahmedabad,Gujarat,380015",
				"1 Park Road,Opp. School,Vejalpur,Ahmedabad,Gujarat,380051"), rows(R.id.llAddress));

		// With the login cleared, the same menu entry must lead to the login screen instead of the
		// profile.
		prefs().edit().clear().commit();
		menu(2);
		assertTrue(screen() instanceof LoginFragment);
	}

	@Test
	public void aPhoneIsAddedAndEdited() {
		logIn();
		start();
		menu(2);
		click(R.id.txtAddNewNumber);
		click(R.id.txtAddPhone);
		assertEquals("Please enter contct number", error(R.id.edtPhone));
		type(R.id.edtPhone, "9000000004");
		click(R.id.txtAddPhone);
		assertEquals(List.of("9876543210", "9000000004"), rows(R.id.llPhone));

		click(editIcon(R.id.llPhone, 1));
		assertTrue(screen() instanceof EditPhoneFragment);
		assertEquals("9000000004", text(R.id.edtPhone));
		type(R.id.edtPhone, "+91 9000000005");
		click(R.id.txtAddPhone);
		assertEquals(List.of("9876543210", "+91 9000000005"), rows(R.id.llPhone));
	}

	@Test
	public void anAddressIsCheckedAddedAndEdited() {
		logIn();
		start();
		menu(2);
		click(R.id.txtAddNewAddress);
		int[] fields = { R.id.edtStreet, R.id.edtLandmark, R.id.edtArea, R.id.edtCity, R.id.edtState, R.id.edtZip };
		String[] errors = { "Please enter strret name", "Please enter landmark name", "Please enter your area name",
				"Please enter city name", "Please enter state name", "Please enter zip code" };
		String[] values = { "1 Park Road", "Opp. School", "Vejalpur", "Ahmedabad", "Gujarat", "380051" };
		// Each pass clicks while the next field is still empty, so the errors must come in field
		// order. A click reports the first empty field, and filling that field moves the error on
		// to the next one.
		for (int i = 0; i < fields.length; i++) {
			click(R.id.btnAddAddress);
			assertEquals(errors[i], error(fields[i]));
			type(fields[i], values[i]);
		}
		click(R.id.btnAddAddress);
		assertEquals("1 Park Road,Opp. School,Vejalpur,Ahmedabad,Gujarat,380051", rows(R.id.llAddress).get(1));

		click(editIcon(R.id.llAddress, 1));
		assertTrue(screen() instanceof ProfileAddressEditFragment);
		assertEquals("Opp. School", text(R.id.edtLandmark));
		// The ampersand must survive form encoding. Sent raw, it would split the street value
		// where the server parses the body on &.
		type(R.id.edtStreet, "2 Park Road & Lane");
		click(R.id.btnAddAddress);
		assertEquals(List.of("12 Lake View,Near City Mall,Prahladnagar,Ahmedabad,Gujarat,380015",
				"2 Park Road & Lane,Opp. School,Vejalpur,Ahmedabad,Gujarat,380051"), rows(R.id.llAddress));
	}

	@Test
	public void aProfileThatDoesNotReachTheServerSaysSomethingWrongAndKeepsEachForm() {
		logIn();
		start();
		shop.stop();
		menu(2);
		assertEquals("", text(R.id.edtUserName));
		click(R.id.txtAddNewNumber);
		type(R.id.edtPhone, "9000000004");
		click(R.id.txtAddPhone);
		assertFailedIn(AddPhoneFragment.class);

		open(new EditPhoneFragment(), "id", "2", "phone", "9876543210");
		click(R.id.txtAddPhone);
		assertFailedIn(EditPhoneFragment.class);

		open(new ProfileAddressEditFragment(), "id", "3", "street", "12 Lake View", "landmark", "Near City Mall",
				"areas", "Prahladnagar", "city", "Ahmedabad", "states", "Gujarat", "zipcode", "380015");
		click(R.id.btnAddAddress);
		assertFailedIn(ProfileAddressEditFragment.class);

		open(new ProfileAddressFragment());
		for (int field : new int[] { R.id.edtStreet, R.id.edtLandmark, R.id.edtArea, R.id.edtCity, R.id.edtState, R.id.edtZip }) {
			type(field, "1");
		}
		click(R.id.btnAddAddress);
		assertFailedIn(ProfileAddressFragment.class);

		// With no answer from the server, the invoice total is never filled in.
		open(new OrderHistoryDetailFragment(), "invoice", "9");
		assertEquals("", text(R.id.txtTotal));
	}

	@Test
	public void orderHistoryListsTheOrdersAndOpensCancellation() throws Exception {
		logIn();
		// Each call orders a single product, since the server clears the cart after every order:
		// Tomato 2 kg, then Apple 1 kg.
		String first = order(6, 2, "0"), second = order(16, 1, "0");
		start();
		menu(3);
		ListView list = view(R.id.order_history_listview);
		assertEquals(2, list.getCount());
		assertEquals("Order #" + first, text(row(list, 0), R.id.txtOrderId));
		assertEquals("Order #" + second, text(row(list, 1), R.id.txtOrderId));
		// The second order is one Apple at 120 with no delivery charge, hence Rs. 120. Its
		// delivery date is the one that order() sends.
		assertEquals("Delivery: 2026-12-20 10:00:00", text(row(list, 1), R.id.txtDeliveryDate));
		assertEquals("Rs. 120", text(row(list, 1), R.id.txtTotalBill));
		click(R.id.txtOrderCancellation);
		assertTrue(screen() instanceof OrderCancellationFragment);
	}

	@Test
	public void aUserWithoutOrdersSeesTheEmptyHistory() {
		// User 4 is the second seeded account, which has never ordered.
		prefs().edit().putString("LogedIn", "login").putString("UserId", "4").commit();
		start();
		menu(3);
		assertTrue(screen() instanceof OrderHistoryEmptyFragment);
	}

	@Test
	public void aTapOnAnOrderOpensItsInvoice() throws Exception {
		logIn();
		// The first order is Apple alone. The second holds Potato 3 at 30 and Tomato 1 at 40, so
		// the subtotal is 90 + 40 = 130, and the 49 charge makes 179. Row 1 is that second order.
		order(16, 1, "0");
		post("helper/cart/cUpdateMyCart", "u=1&p=8&q=3");
		order(6, 1, "49");
		start();
		menu(3);
		click(row(view(R.id.order_history_listview), 1));
		assertTrue(screen() instanceof OrderHistoryDetailFragment);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(R.id.txtOrderDate));
		assertEquals("2026-12-20", text(R.id.txtDeliveryDate));
		assertEquals("12 Lake View, Near City Mall, Prahladnagar, Ahmedabad, Gujarat, 380015", text(R.id.txtinvoic_add));
		assertEquals("Rs. 130.0", text(R.id.txtSubTotal));
		assertEquals("Rs. 49", text(R.id.txtDeliveryCharge));
		assertEquals("Rs. 179", text(R.id.txtTotal));
		LinearLayout items = view(R.id.llitems);
		assertEquals(6, items.getChildCount()); // heading, line, two items with their lines
		// Potato entered the cart before Tomato, and the cart keeps insertion order. So Potato's
		// row is child 2, after the heading and its line.
		LinearLayout potato = (LinearLayout) items.getChildAt(2);
		assertEquals("Potato", ((TextView) ((LinearLayout) potato.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("3", ((TextView) potato.getChildAt(2)).getText().toString());
		assertEquals("Rs. 90", ((TextView) potato.getChildAt(3)).getText().toString());
	}

	// Puts the product in user 1's cart, orders the cart to address 3 and answers the order's id
	String order(int product, int quantity, String deliveryCharge) throws Exception {
		post("helper/cart/cUpdateMyCart", "u=1&p=" + product + "&q=" + quantity);
		// The server's order endpoint only reads product ids under the key pid, so the cart's
		// product_id keys are renamed before the cart is sent as details.
		String details = server("helper/cart/cViewMyCart?u=1").toString().replaceAll("\"product_id\"", "\"pid\"");
		post("helper/cart/cConfirmOrder", "uid=1&sid=3&delivery_date=2026-12-20 10:00:00&delivery_charge=" + deliveryCharge
				+ "&note=&details=" + java.net.URLEncoder.encode(details, "UTF-8"));
		org.json.JSONArray orders = server("helper/client/cGetClientCart?id=1").getJSONObject(0).getJSONArray("orders");
		// Orders come back in the order they were placed, so the last one is the order just made.
		return orders.getJSONObject(orders.length() - 1).getString("id");
	}

	/**
	 * Arguments come as key and value pairs; an odd count throws on the missing value. The call to
	 * idle lets the fragment finish loading before the test reads it.
	 */
	void open(Fragment screen, String... arguments) {
		Bundle b = new Bundle();
		for (int i = 0; i < arguments.length; i += 2) {
			b.putString(arguments[i], arguments[i + 1]);
		}
		screen.setArguments(b);
		activity.showFragment(screen);
		idle();
	}

	/**
	 * After the dialog is dismissed, the same form must still be on top, so what was typed is not
	 * lost.
	 */
	void assertFailedIn(Class<?> form) {
		assertEquals("Something wrong", dialogMessage());
		ok();
		assertEquals(form, screen().getClass());
	}

	// The texts of a profile list's rows (each row is followed by an empty spacer)
	List<String> rows(int list) {
		List<String> texts = new ArrayList<>();
		LinearLayout rows = view(list);
		for (int i = 0; i < rows.getChildCount(); i += 2) {
			texts.add(((TextView) ((LinearLayout) rows.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return texts;
	}

	/**
	 * Row r sits at child 2r because of the spacers, and child 1 of a row is its edit icon.
	 */
	View editIcon(int list, int row) {
		return ((LinearLayout) ((LinearLayout) view(list)).getChildAt(2 * row)).getChildAt(1);
	}
}
