/*
 * Opens the photo popup from two fresh activities in turn and checks that each popup's content
 * view belongs to the activity that opened it, tapping its cancel button each time.
 */
package com.elsavel.alreadyknow.util;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.elsavel.alreadyknow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 选图弹框：每个界面弹出的都是用它自己生成的，关掉后不留前一个界面 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPopupTest {

	@Test
	public void eachScreenShowsAPopupOfItsOwn() {
		for (int i = 0; i < 2; i++) {
			Activity screen = Robolectric.setupActivity(Activity.class);
			PopupUtils.showPhotoPopupWindow(screen, screen.getWindow().getDecorView(), null, null);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// assertSame fails if the popup still holds the previous screen as its context.
			assertSame(screen, popup.getContentView().getContext());
			// Cancel is tapped before the next screen opens its own popup.
			popup.getContentView().findViewById(R.id.popup_cancel).performClick();
		}
	}
}
