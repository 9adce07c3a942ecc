/*
 * MessageFragment shown when a login finds the account not yet approved.
 */
package info.myfm2.fixmymart;

public class AccountActivateFragment extends MessageFragment {
	public AccountActivateFragment() {
		super("Account Activation", "Your account has not been approved by admin yet. You can log in once it is activated.");
	}
}
