/*
 * Robolectric tests for the about screen. The first test checks that its buttons start the share
 * and feedback screens, show the contact text and finish the activity. The second checks that the
 * update check answers from the network state and the newest version set through UmengUpdateAgent.
 * network() replaces the shadow connectivity manager's active network. checkUpdate clicks the
 * button and drains the main looper so the answer appears. The newest version is static, so the
 * test sets it back to null at the end.
 */
package com.brarara.bigeyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.brarara.bigeyes.share.ShareActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutBigeyesActivityTest {

	static AboutBigeyesActivity open() {
		return Robolectric.setupActivity(AboutBigeyesActivity.class);
	}

	/**
	 * A null type means no active network; any other value gives a connected network of that type.
	 */
	static void network(Activity activity, Integer type) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	// clicks "check update" and answers what it showed
	static String checkUpdate(AboutBigeyesActivity activity) {
		ShadowToast.reset();
		activity.findViewById(R.id.about_bigeyes_update).performClick();
		// The bar is still visible straight after the click, which shows the answer is not given
		// inside the click itself. Draining the main looper must then hide it.
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		// The result is null when no toast appeared after the reset, as in the new-version case,
		// which shows a dialog instead.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void buttonsGoBackShareFeedbackAndContact() {
		AboutBigeyesActivity activity = open();
		activity.findViewById(R.id.about_bigeyes_shareALL).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra("state", 0));

		activity.findViewById(R.id.about_bigeyes_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.about_bigeyes_contact).performClick();
		assertEquals(View.VISIBLE, activity.contactTextView.getVisibility());
		assertEquals(activity.getString(R.string.about_contact_text), activity.contactTextView.getText().toString());

		activity.findViewById(R.id.about_bigeyes_activity_backBtn).performClick();
		// Back finishes the activity without setting a result, so the code stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateCheckAnswersFromThePhonesStateAndTheNewestVersion() {
		AboutBigeyesActivity activity = open();
		UmengUpdateAgent.setNewestVersion(null);
		network(activity, null);
		// The sequence is: no network gives the timeout message, and mobile data gives
		// UMAbout_Wifi. On Wi-Fi, both "no newest version" and UpdateResponse(1, "1.0") give
		// UMAbout_New_Version.
		assertEquals(activity.getString(R.string.UMAbout_Network_Timeout), checkUpdate(activity));
		network(activity, ConnectivityManager.TYPE_MOBILE);
		assertEquals(activity.getString(R.string.UMAbout_Wifi), checkUpdate(activity));
		network(activity, ConnectivityManager.TYPE_WIFI);
		assertEquals(activity.getString(R.string.UMAbout_New_Version), checkUpdate(activity));
		UmengUpdateAgent.setNewestVersion(new UpdateResponse(1, "1.0"));
		assertEquals(activity.getString(R.string.UMAbout_New_Version), checkUpdate(activity));

		UmengUpdateAgent.setNewestVersion(new UpdateResponse(2, "1.1"));
		// With versionCode 2 no toast appears. An alert dialog carries the version name "1.1", and
		// contactTextView is visible.
		assertEquals(null, checkUpdate(activity));
		assertEquals(View.VISIBLE, activity.contactTextView.getVisibility());
		assertEquals("1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Cleared so that other tests do not inherit this static value.
		UmengUpdateAgent.setNewestVersion(null);
	}
}
