/*
 * Runs FeedbackActivity against a local FeedbackServer on a phone whose subscriber, device and SIM
 * numbers are set, and checks sending, reply loading, the failure paths and hiding the keyboard.
 * awaitLoaded is the sync point for most tests: it sleeps in 10 ms steps and drains the main
 * looper until the loading dialog closes. It gives up after 1000 rounds, about ten seconds, and
 * then fails its assert. The list-layout test instead pauses the task executor through Fixtures,
 * to choose exactly when background work and its main-thread result run.
 */
package com.brarara.bigeyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brarara.Fixtures;
import com.brarara.feedback.FeedbackServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	static final String IMSI = "460001234567890";
	FeedbackServer server;

	@Before
	public void phoneAndServer() throws Exception {
		server = FeedbackServer.start();
		// The permission and the telephony values must be in place before setup, because onCreate
		// reads them straight away.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The same IMSI is the key that server.messages and server.reply use, so the server stores
		// messages per subscriber.
		shadowOf(tm).setSubscriberId(IMSI);
		shadowOf(tm).setDeviceId("866123456789012");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
	}

	// waits for the server's answer to reach the screen
	static void awaitLoaded(FeedbackActivity activity) throws InterruptedException {
		for (int i = 0; i < 1000 && activity.progressDialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.progressDialog.isShowing());
	}

	static FeedbackActivity open() throws InterruptedException {
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		awaitLoaded(activity);
		return activity;
	}

	static void send(FeedbackActivity activity, String text) {
		activity.inputText.setText(text);
		activity.sendButton.performClick();
	}

	static View item(FeedbackActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.feedback_list);
		// Builds a fresh row from the adapter instead of reading a laid-out child, so it works for
		// positions that are not on screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void sentMessageReachesTheServerAndComesBackWithItsReply() throws Exception {
		FeedbackActivity activity = open();
		int before = activity.feedbackItems.size();
		// System.out is captured only around the send and restored in finally, so a failed assert
		// still gives the real stream back.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			send(activity, "眼睛能再大一点吗");
			// The field is cleared when the send is accepted, before the server has answered.
			assertEquals("", activity.inputText.getText().toString());
			awaitLoaded(activity);
		} finally {
			System.setOut(stdout);
		}
		// the phone's identifiers go to the server only
		assertFalse(printed.toString().contains(IMSI));
		// The send adds exactly one row, at index before, holding the sent text.
		assertEquals(before + 1, activity.feedbackItems.size());
		assertEquals("眼睛能再大一点吗", ((TextView) item(activity, before).findViewById(R.id.text_client)).getText().toString());

		List<Map<String, String>> stored = server.messages(IMSI);
		Map<String, String> message = stored.get(stored.size() - 1);
		assertEquals("眼睛能再大一点吗", message.get("msg"));
		// The server fields are filled as follows: channle holds the device id, packname the SIM
		// serial, vid the model and mobilevid the release.
		assertEquals("866123456789012", message.get("channle"));
		assertEquals("89860012345678901234", message.get("packname"));
		assertEquals(Build.MODEL, message.get("vid"));
		assertEquals(Build.VERSION.RELEASE, message.get("mobilevid"));
		// This is screenSize built as width*height from the test display's metrics.
		assertEquals("320*470", message.get("resolution"));
		// Only the suffix is checked, because the number depends on the JVM's heap limit.
		assertTrue(message.get("ram").endsWith("M"));

		server.reply(IMSI, "下个版本就加上");
		FeedbackActivity reopened = open();
		// A reply does not add a row: the reopened screen has the same count, and the reply fills
		// the text_server view of the existing row.
		assertEquals(before + 1, reopened.feedbackItems.size());
		View answered = item(reopened, before);
		assertEquals("眼睛能再大一点吗", ((TextView) answered.findViewById(R.id.text_client)).getText().toString());
		TextView reply = (TextView) answered.findViewById(R.id.text_server);
		assertEquals(View.VISIBLE, reply.getVisibility());
		assertEquals("下个版本就加上", reply.getText().toString());
	}

	@Test
	public void listLaidOutWhileTheAnswerArrivesStaysInStep() throws Exception {
		// The reply is stored before the activity opens, so the first load already returns a
		// replied message.
		server.reply(IMSI, "谢谢支持");
		// The executor is paused before setup, so even the first load waits for settle.
		Fixtures.runTasksInBackground();
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		Fixtures.settle();
		ListView list = (ListView) activity.findViewById(R.id.feedback_list);
		send(activity, "列表在滚动");
		// This runs only the send's background part. Its result is now posted to the main looper
		// but not yet handled.
		Fixtures.tasks.runAll();
		// the list is laid out again, as when it scrolls, before the answer is handed to it
		list.layout(0, 0, list.getWidth(), list.getHeight() - 1);
		Fixtures.settle();
		// After the result is handled, the ListView's count must equal feedbackItems.size().
		assertEquals(activity.feedbackItems.size(), list.getCount());
	}

	@Test
	public void emptyTextNoNetworkAndTappingTheList() throws Exception {
		FeedbackActivity activity = open();
		int stored = server.messages(IMSI).size();
		// Whitespace-only text counts as empty: it shows feedback_toast, and nothing is sent,
		// which the stored count confirms at the end.
		send(activity, "  ");
		assertEquals(activity.getString(R.string.feedback_toast), ShadowToast.getTextOfLatestToast());

		// the server can't be reached: the text stays to be sent again
		int shown = activity.feedbackItems.size();
		// The network still reports as connected, so this failure comes from the request itself.
		FeedbackServer.stop();
		send(activity, "服务器不在");
		awaitLoaded(activity);
		// A failed send shows feedback_failed, keeps the text in the field for another try and
		// adds no row.
		assertEquals(activity.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("服务器不在", activity.inputText.getText().toString());
		assertEquals(shown, activity.feedbackItems.size());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the send shows the no-network dialog instead of starting.
		shadowOf(cm).setActiveNetworkInfo(null);
		send(activity, "没有网络");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button starts ACTION_WIRELESS_SETTINGS and closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());
		send(activity, "没有网络");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button only closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The server count taken before the failed attempts is unchanged, so none of them reached
		// the server.
		assertEquals(stored, server.messages(IMSI).size());

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.inputText, 0);
		ListView list = (ListView) activity.findViewById(R.id.feedback_list);
		// The item click is called directly with a null view for row 0. Only its effect on the
		// keyboard is checked.
		list.getOnItemClickListener().onItemClick(list, null, 0, 0);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
