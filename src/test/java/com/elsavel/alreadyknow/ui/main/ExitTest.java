/*
 * Checks that leaving the app from the main screen, or logging out from settings, finishes every
 * open screen, and that logging out empties the saved token.
 */
package com.elsavel.alreadyknow.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.ui.main.choice.SearchActivity;
import com.elsavel.alreadyknow.ui.main.home.PersonalInfoActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.MainSettingActivity;
import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;

public class ExitTest extends AppCase {

	@Test
	public void backAsksThenExitClosesEveryScreen() {
		login(USER, 2);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.layout_head_right);
		SearchActivity search = next(main, SearchActivity.class);
		// Back on the main screen asks for confirmation in a dialog.
		main.onBackPressed();
		clickDialog(R.id.alert_dialog_negative);
		// Cancelling keeps both the main screen and the search screen open.
		assertFalse(main.isFinishing() || search.isFinishing());
		main.onBackPressed();
		clickDialog(R.id.alert_dialog_positive);
		// Confirming finishes the main screen and the search screen opened from it.
		assertTrue(main.isFinishing() && search.isFinishing());
	}

	@Test
	public void logOutClosesEveryScreenAndClearsToken() {
		login(USER, 2);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.layout_head_left);
		PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
		click(info, R.id.layout_head_right);
		MainSettingActivity setting = next(info, MainSettingActivity.class);
		click(setting, R.id.layout_exit_login);
		// Logging out opens the login screen.
		next(setting, LoginActivity.class);
		assertTrue(main.isFinishing() && info.isFinishing() && setting.isFinishing());
		// The saved token is emptied as well.
		assertEquals("", LoginSP.loadToken(main));
	}
}
