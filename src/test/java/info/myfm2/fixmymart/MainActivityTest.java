package info.myfm2.fixmymart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
}
