/*
 * Walks through the information screens reached from the menu: opening and closing Help Center
 * answers, validating and sending the contact form, and the About, Legal and Privacy pages. It
 * also checks that with no active network, the screens that need the server show the no-connection
 * notice. Menu entries are the MainActivity.MENU indexes.
 */
package info.myfm2.fixmymart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Test;

/** Jobs 18-23: Help Center, Contact Us, About Us, Legal, Privacy Policy, no connection. */
public class InformationTest extends AppTestCase {

	@Test
	public void helpCenterShowsTheSectionsAndAnswersOpenAndClose() {
		start();
		menu(4);
		LinearLayout sections = view(R.id.linear_listview);
		assertEquals(6, sections.getChildCount()); // four sections, the contact button, a divider
		// Child 2 is the third section; child 4, clicked at the end, is the contact button.
		assertEquals("Cancellation and return policy", ((TextView) sections.getChildAt(2).findViewById(R.id.textViewName)).getText().toString());
		View question = ((LinearLayout) sections.getChildAt(2).findViewById(R.id.linear_scroll)).getChildAt(0);
		assertEquals("What is the order cancellation policy of FMM?", ((TextView) question.findViewById(R.id.textViewTitle)).getText().toString());
		View answer = question.findViewById(R.id.linear_scroll_third);
		ImageView arrow = question.findViewById(R.id.imageSecondArrow);
		assertEquals(View.GONE, answer.getVisibility());

		touch(question.findViewById(R.id.linearSecond));
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertTrue(((TextView) answer.findViewById(R.id.textViewItemName)).getText().toString().contains("before 1 hr"));
		// Drawables are compared by constant state because each getDrawable call returns a new
		// object.
		assertEquals(activity.getDrawable(R.drawable.up_listarrow).getConstantState(), arrow.getBackground().getConstantState());
		View next = ((LinearLayout) sections.getChildAt(2).findViewById(R.id.linear_scroll)).getChildAt(1);
		touch(next.findViewById(R.id.linearSecond)); // opens while the first stays open
		assertEquals(View.VISIBLE, next.findViewById(R.id.linear_scroll_third).getVisibility());
		touch(question.findViewById(R.id.linearSecond));
		assertEquals(View.GONE, answer.getVisibility());
		assertEquals(activity.getDrawable(R.drawable.down_listarrow).getConstantState(), arrow.getBackground().getConstantState());

		click(sections.getChildAt(4));
		assertTrue(screen() instanceof ContactFragment);
	}

	@Test
	public void contactChecksTheFieldsAndSendsTheMessage() {
		start();
		menu(5);
		click(R.id.btnSend);
		assertEquals("Please enter your name", error(R.id.edtName));
		type(R.id.edtName, "Meena Rao");
		// Nine digits are refused; the ten-digit number below is accepted.
		type(R.id.edtPhoneNumber, "900000001");
		click(R.id.btnSend);
		assertEquals("Please enter valid contact number", error(R.id.edtPhoneNumber));
		type(R.id.edtPhoneNumber, "9000000001");
		type(R.id.edtEmailId, "meena@example");
		click(R.id.btnSend);
		assertEquals("Please enter valid email", error(R.id.edtEmailId));
		type(R.id.edtEmailId, "meena@example.com");
		click(R.id.btnSend);
		assertEquals("Please enter message", error(R.id.edtMessage));
		// The & in the message checks that the text reaches the server whole; shop.messages
		// records it as name <email, phone>: message.
		type(R.id.edtMessage, "Please deliver before 9 & ring twice");
		click(R.id.btnSend);
		assertEquals("Message Sent", shadowOf(dialog()).getTitle().toString());
		assertEquals("Thank you for contacting us. We will get back to you soon.", dialogMessage());
		assertEquals("Meena Rao <meena@example.com, 9000000001>: Please deliver before 9 & ring twice", shop.messages.get(0));
	}

	@Test
	public void contactSaysSomethingWrongWhenTheServerIsDown() {
		start();
		menu(5);
		type(R.id.edtName, "Meena Rao");
		type(R.id.edtPhoneNumber, "9000000001");
		type(R.id.edtEmailId, "meena@example.com");
		type(R.id.edtMessage, "Hello");
		click(R.id.btnSend);
		// A first send succeeds, showing that the server works before it is stopped.
		assertEquals("Message Sent", shadowOf(dialog()).getTitle().toString());
		ok();
		type(R.id.edtName, "Meena Rao");
		type(R.id.edtPhoneNumber, "9000000001");
		type(R.id.edtEmailId, "meena@example.com");
		type(R.id.edtMessage, "Hello again");
		// Stopping the server makes the next send fail and show the default error text.
		shop.stop();
		click(R.id.btnSend);
		assertEquals("Something wrong", dialogMessage());
	}

	@Test
	public void aboutUsShowsTheFourPoints() {
		start();
		menu(6);
		assertTrue(text(R.id.txtPoint1).startsWith("1) Search for items"));
		assertTrue(text(R.id.txtPoint4).startsWith("4) Daily Greens delivers"));
	}

	@Test
	public void legalShowsThePolicyAndOpensTheTerms() throws Exception {
		start();
		menu(7);
		// The Legal screen shows the privacy policy page, and its llterms entry opens the terms.
		assertEquals("file:///android_asset/privacy_policy.html", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
		click(R.id.llterms);
		assertTrue(screen() instanceof TermsConditionFragment);
		assertEquals("file:///android_asset/terms_condition.html", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
		// Shadow WebViews only record the URL, so the asset is read directly to prove the file
		// exists and holds the expected text.
		assertTrue(asset("terms_condition.html").contains("Terms"));
	}

	@Test
	public void privacyPolicyShowsThePolicyPage() throws Exception {
		start();
		menu(8);
		assertEquals("file:///android_asset/privacy_policy.html", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
		assertTrue(asset("privacy_policy.html").contains("Privacy Policy"));
	}

	@Test
	public void withoutAConnectionTheScreensShowNoInternet() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes Utils.isInternetAvail return false.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		// LLVeg is on the Home screen; both it and the login button show the no-connection notice
		// instead of fetching.
		click(R.id.LLVeg);
		assertTrue(screen() instanceof InternetConnectionFragment);
		click(MainActivity.TxtLogin);
		type(R.id.edtEmailId, "asha@example.com");
		type(R.id.edtPassword, "secret123");
		click(R.id.btnLogin);
		assertTrue(screen() instanceof InternetConnectionFragment);
		assertEquals("No Internet", activity.getActionBar().getTitle());
	}

	static void touch(View v) {
		// Only a down event is sent, at time and position 0, which is enough for the help rows to
		// toggle.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	String asset(String name) throws Exception {
		// try-with-resources closes the asset stream after reading.
		try (InputStream in = activity.getAssets().open(name)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
