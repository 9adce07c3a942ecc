/*
 * Drives the account screens end to end through MainActivity against ShopServer: logging in and
 * out, signing up, recovering a password and changing it. Where a test needs server data, it posts
 * it first as a client would. It then clicks and types, and checks the screen shown, the
 * preferences, the header text and what the server now holds.
 */
package info.myfm2.fixmymart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Jobs 4 and 9-12: logout, sign up, login, forgot password, change password. */
public class AccountTest extends AppTestCase {

	@Test
	public void logoutClearsTheUserTheHeaderAndTheServerCart() throws Exception {
		// Logged-in preferences and a cart entry for user 1 exist before start, so the header
		// begins as Logout and the server has a cart to clear.
		logIn();
		post("helper/cart/cUpdateMyCart", "u=1&p=6&q=2");
		start();
		click(MainActivity.TxtLogin);
		assertTrue(screen() instanceof HomeFragment);
		assertFalse(prefs().contains("LogedIn"));
		assertEquals("Login", MainActivity.TxtLogin.getText().toString());
		assertEquals("Welcome To Fix My Mart", MainActivity.TxtWelcome.getText().toString());
		// The logout request runs inline under AppTestCase's executor, so the cart is already
		// empty when this reads it.
		assertEquals(0, server("helper/cart/cViewMyCart?u=1").length());
	}

	@Test
	public void signUpChecksTheFieldsAndTheNewAccountWaitsForApproval() {
		start();
		click(MainActivity.TxtLogin);
		click(R.id.txtGetRegistered);
		click(R.id.btnSignUp);
		assertEquals("Please enter your name", error(R.id.edtUserName));
		type(R.id.edtUserName, "Meena Rao");
		type(R.id.edtUserEmailId, "meena@example");
		click(R.id.btnSignUp);
		assertEquals("Please enter valid email", error(R.id.edtUserEmailId));
		type(R.id.edtUserEmailId, "meena@example.com");
		type(R.id.edtContactNumber, "9000000001");
		// The password holds + and &, which change meaning in a form body unless encoded, so the
		// later login checks that they survived.
		type(R.id.edtPassword, "meena+1&2");
		click(R.id.btnSignUp);
		assertTrue(dialogMessage().contains("approved"));
		ok();
		assertTrue(screen() instanceof LoginFragment);

		login("meena@example.com", "meena+1&2");
		// A new account is not yet approved, so logging in with it leads to the activation notice
		// instead of Home.
		assertTrue(screen() instanceof AccountActivateFragment);

		click(MainActivity.TxtLogin);
		click(R.id.txtGetRegistered);
		signUp("Asha", "asha@example.com", "9000000002", "x");
		assertEquals("This email is already registered", dialogMessage());
		ok();
		assertTrue(screen() instanceof SignUpFragment);

		// With the server stopped, the still-filled form fails to send and the dialog falls back
		// to the default text.
		shop.stop();
		click(R.id.btnSignUp);
		assertEquals("Something wrong", dialogMessage());
		ok();
		assertTrue(screen() instanceof SignUpFragment);
	}

	@Test
	public void aRecoveryThatDoesNotReachTheServerSaysSomethingWrong() {
		start();
		click(MainActivity.TxtLogin);
		click(R.id.txtForgotPassword);
		shop.stop();
		type(R.id.edtEmailId, "asha@example.com");
		click(R.id.btnRecoverPassword);
		assertEquals("Something wrong", dialogMessage());
	}

	@Test
	public void loginStoresTheUserSetsTheHeaderAndOpensHome() {
		start();
		click(MainActivity.TxtLogin);
		click(R.id.btnLogin);
		assertEquals("Please enter valid email", error(R.id.edtEmailId));
		login("asha@example.com", "secret123");
		assertTrue(screen() instanceof HomeFragment);
		assertEquals("login", prefs().getString("LogedIn", ""));
		assertEquals("1", prefs().getString("UserId", ""));
		assertEquals("Asha Patel", prefs().getString("UserName", ""));
		assertEquals("Logout", MainActivity.TxtLogin.getText().toString());
		assertEquals("Welcome, Asha Patel", MainActivity.TxtWelcome.getText().toString());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		start();
		click(MainActivity.TxtLogin);
		login("asha@example.com", "wrong");
		assertTrue(screen() instanceof LoginFragment);
		assertEquals("Invalid email or password", dialogMessage());
		// A refused login stores nothing in the preferences.
		assertFalse(prefs().contains("LogedIn"));
	}

	@Test
	public void forgotPasswordSendsANewPasswordThatLogsIn() throws Exception {
		start();
		click(MainActivity.TxtLogin);
		click(R.id.txtForgotPassword);
		type(R.id.edtEmailId, "nobody@example.com");
		click(R.id.btnRecoverPassword);
		assertEquals("No account has this email", dialogMessage());

		// The server reports the new password on standard output; it is captured here, and
		// standard output is restored in finally even if the click throws.
		PrintStream console = System.out;
		ByteArrayOutputStream mail = new ByteArrayOutputStream();
		System.setOut(new PrintStream(mail, true));
		try {
			type(R.id.edtEmailId, "asha@example.com");
			click(R.id.btnRecoverPassword);
		} finally {
			System.setOut(console);
		}
		assertEquals("A new password has been sent to your email", dialogMessage());
		ok();
		assertTrue(screen() instanceof HomeFragment);
		// The password is the first run of non-space characters after password: in that output.
		Matcher m = Pattern.compile("password: (\\S+)").matcher(mail.toString());
		assertTrue(m.find());
		click(MainActivity.TxtLogin);
		login("asha@example.com", m.group(1));
		assertEquals("login", prefs().getString("LogedIn", ""));
	}

	@Test
	public void changePasswordChecksTheFieldsChangesItAndLogsOut() throws Exception {
		logIn();
		post("helper/cart/cUpdateMyCart", "u=1&p=6&q=1");
		start();
		menu(2);
		click(R.id.RlChangePassword);
		assertEquals("Change Password", activity.getActionBar().getTitle());
		click(R.id.btnChangePsw);
		assertEquals("Please enter old password", error(R.id.edtOldPassword));
		type(R.id.edtOldPassword, "secret123");
		type(R.id.edtNewPassword, "fresh456");
		type(R.id.edtConfirmPassword, "fresh457");
		click(R.id.btnChangePsw);
		assertEquals("Please enter same new password to confirm.", error(R.id.edtConfirmPassword));

		type(R.id.edtNewPassword, "Ravi&Co+77");
		type(R.id.edtConfirmPassword, "Ravi&Co+77");
		click(R.id.btnChangePsw);
		ok();
		assertTrue(screen() instanceof HomeFragment);
		assertFalse(prefs().contains("LogedIn"));
		assertEquals("Login", MainActivity.TxtLogin.getText().toString());
		assertEquals(0, server("helper/cart/cViewMyCart?u=1").length());
		// Logs in directly with the new password form-encoded, %26 for & and %2B for +, to show
		// that the server stored it unaltered; the change has also cleared the cart and logged the
		// user out.
		assertTrue(post("sign-in/cFrmUserLogin/", "email=asha%40example.com&password=Ravi%26Co%2B77").contains("\"status\":\"1\""));
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessageAndStaysLoggedIn() {
		logIn();
		start();
		menu(2);
		click(R.id.RlChangePassword);
		type(R.id.edtOldPassword, "wrong");
		type(R.id.edtNewPassword, "fresh456");
		type(R.id.edtConfirmPassword, "fresh456");
		click(R.id.btnChangePsw);
		assertEquals("Old password is not correct", dialogMessage());
		ok();
		assertEquals("login", prefs().getString("LogedIn", ""));
		assertEquals("Logout", MainActivity.TxtLogin.getText().toString());
	}

	/**
	 * Fills the login form on the current screen and taps Login.
	 */
	void login(String email, String password) {
		type(R.id.edtEmailId, email);
		type(R.id.edtPassword, password);
		click(R.id.btnLogin);
	}
}
