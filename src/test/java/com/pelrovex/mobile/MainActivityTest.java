/*
 * Checks MainActivity's tab host and its back-key confirmation. The helper reads the fragment
 * currently placed in the realTabContent container. The tab test switches tabs and checks which
 * fragment is shown. It then saves instance state and rebuilds the activity from it, which must
 * restore the same tab and fragment.
 */
package com.pelrovex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelrovex.mobile.fragment.DistanceFragment;
import com.pelrovex.mobile.fragment.HomeFragment;
import com.pelrovex.mobile.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Object shownFragment(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
	}

	@Test
	public void tabsSwapFragmentsAndSurviveRecreation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue(shownFragment(activity) instanceof HomeFragment);

		activity.tabHost.setCurrentTab(1);
		assertTrue(shownFragment(activity) instanceof DistanceFragment);
		activity.tabHost.setCurrentTab(4);
		assertTrue(shownFragment(activity) instanceof MeFragment);
		// Leaving the home tab detaches its fragment, tagged "tab" plus the home string, rather
		// than removing it, so the fragment manager can still find it.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab" + activity.getString(R.string.home)).isDetached());

		Bundle state = new Bundle();
		// The saved bundle is passed to a new activity's setup, which is expected to reopen tab 4
		// with its fragment.
		controller.saveInstanceState(state);
		MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		assertEquals(4, recreated.tabHost.getCurrentTab());
		assertTrue(shownFragment(recreated) instanceof MeFragment);
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The back key only raises a confirmation dialog. The negative button closes the dialog
		// and keeps the activity, while the positive button finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
