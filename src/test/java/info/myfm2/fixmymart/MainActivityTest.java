/*
 * Drives MainActivity through the helpers of AppTestCase. Each test starts the activity, sometimes
 * after logging in or seeding preferences, then checks the header views, the action bar title and
 * which fragment is on top.
 */
package info.myfm2.fixmymart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;

/** Jobs 1-3: start, the menu, the intent extras. */
public class MainActivityTest extends AppTestCase {

	@Test
	public void startsOnHomeWithTheHeaderOfALoggedOutUser() {
		start();
		assertTrue(screen() instanceof HomeFragment);
		assertEquals("Welcome To Fix My Mart", MainActivity.TxtWelcome.getText().toString());
		assertEquals("Login", MainActivity.TxtLogin.getText().toString());
		assertEquals("0", MainActivity.LLMyCartTxtItem.getText().toString());
		assertEquals("Fix My Mart", activity.getActionBar().getTitle());
	}

	@Test
	public void theHeaderOfALoggedInUserNamesThemAndCountsTheCart() {
		logIn();
		// The stored cart is the text of a map. The header counts its entries, so two products
		// give 2 even though their quantities add up to 3.
		prefs().edit().putString("dataspproduct", "{6=2, 16=1}").commit();
		start();
		assertEquals("Welcome, Asha Patel", MainActivity.TxtWelcome.getText().toString());
		assertEquals("Logout", MainActivity.TxtLogin.getText().toString());
		assertEquals("2", MainActivity.LLMyCartTxtItem.getText().toString());
	}

	@Test
	public void theMenuReachesEveryScreenAndLoginOpensLogin() {
		logIn();
		start();
		// MENU[i] is the failure message for screens[i], so this array follows the menu's order.
		// The seeded user 1 has no cart lines and no orders, so entries 1 and 3 land on the empty
		// screens.
		Class<?>[] screens = { HomeFragment.class, MyCartEmptyFragment.class, ProfileFragment.class,
				OrderHistoryEmptyFragment.class, HelpCenterFragment.class, ContactFragment.class,
				AboutFragment.class, LegalFragment.class, PrivacyPolicyFragment.class };
		for (int i = 0; i < screens.length; i++) {
			menu(i);
			assertEquals(MainActivity.MENU[i], screens[i], screen().getClass());
		}
		// Clearing the preferences logs the user out, so after a restart the header link reads
		// Login and opens the login screen.
		prefs().edit().clear().commit();
		start();
		click(MainActivity.TxtLogin);
		assertTrue(screen() instanceof LoginFragment);
	}

	@Test
	public void theExtrasOpenLoginAndTheEmptyCart() {
		start(new Intent().putExtra("Login", "Login"));
		assertTrue(screen() instanceof LoginFragment);
		start(new Intent().putExtra("EmptyCart", "EmptyCart"));
		assertTrue(screen() instanceof MyCartEmptyFragment);
	}

	@Test
	public void aScreenLeftBeforeItsAnswerComesStaysBehind() {
		logIn();
		start();
		// Requests made from here on get no answer until release. Each screen is left before its
		// answer arrives, and the late answers must not bring any of them back over Home.
		List<Runnable> held = holdRequests();
		menu(1); // My Cart, empty
		activity.getFragmentManager().popBackStackImmediate();
		menu(3); // Order History, empty
		activity.getFragmentManager().popBackStackImmediate();
		activity.showFragment(new SignUpFragment());
		idle();
		signUp("Meena Rao", "meena@example.com", "9000000001", "meena123");
		activity.getFragmentManager().popBackStackImmediate();
		release(held);
		assertTrue(screen() instanceof HomeFragment);
	}
}
