/*
 * Tests the result share screen, the app share screen and the WeChat answer screen against a fake
 * WeChat install. installWeChat registers a com.tencent.mm package with a chosen versionCode.
 * sentToWeChat takes the next activity started through the application and keeps it only if it is
 * aimed at that package. The extras wx_scene, wx_image, wx_thumb and wx_webpage_url show what was
 * sent. Storage is mounted before every test, so only the test that removes it sees the storage
 * error.
 */
package com.brarara.bigeyes;

import static com.brarara.Fixtures.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brarara.bigeyes.share.ShareActivity;
import com.brarara.bigeyes.wxapi.WXEntryActivity;
import com.brarara.editphoto.EditPhotoActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivitiesTest {
	/**
	 * In these tests this versionCode passes the moments check, and one less fails it with
	 * camera_share_wxf_toast.
	 */
	static final int MOMENTS_API = 553779201;

	@Before
	public void storageCardIn() {
		// Reset before every test, because one test switches storage to MEDIA_REMOVED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void installWeChat(int apiLevel) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.versionCode = apiLevel;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.tencent.mm";
		// Installing again under the same package name changes the versionCode seen by later
		// clicks in the same test.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static ShareBigEyeActivity openResult(File image) {
		return Robolectric.buildActivity(ShareBigEyeActivity.class, new Intent().setData(Uri.fromFile(image))).setup().get();
	}

	// what reached WeChat, or null
	static Intent sentToWeChat() {
		Application app = RuntimeEnvironment.getApplication();
		// Reading the intent consumes it even when it is dropped for aiming elsewhere.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent != null && "com.tencent.mm".equals(intent.getPackage()) ? intent : null;
	}

	static String toastAfterClick(Activity activity, int button) {
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The toast record is reset first, so a null result means this click showed no toast.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void resultGoesToWeChatFriendsAndMoments() throws Exception {
		installWeChat(MOMENTS_API);
		ShareBigEyeActivity activity = openResult(photo("bigeyes_1.jpg", 300, 200, null));
		assertFalse(((TextView) activity.findViewById(R.id.share_speak_welcome)).getText().toString().isEmpty());

		activity.findViewById(R.id.sharebigeyes_wx_button).performClick();
		Intent friends = sentToWeChat();
		// Scene 0 is used for the friends button and scene 1 for the moments button, both with
		// non-empty image bytes.
		assertEquals(0, friends.getIntExtra("wx_scene", -1));
		assertTrue(friends.getByteArrayExtra("wx_image").length > 0);
		assertTrue(friends.getByteArrayExtra("wx_thumb").length > 0);

		activity.findViewById(R.id.sharebigeyes_wxf_button).performClick();
		Intent moments = sentToWeChat();
		assertEquals(1, moments.getIntExtra("wx_scene", -1));
		assertTrue(moments.getByteArrayExtra("wx_image").length > 0);
	}

	@Test
	public void eachFailedCheckToastsAndNothingReachesWeChat() throws Exception {
		File image = photo("bigeyes_1.jpg", 300, 200, null);
		ShareBigEyeActivity activity = openResult(image);
		// With no WeChat installed, the friends button shows camera_share_wx_toast.
		assertEquals(activity.getString(R.string.camera_share_wx_toast), toastAfterClick(activity, R.id.sharebigeyes_wx_button));

		// versionCode 0 counts as installed but gives camera_share_wx_toast1.
		installWeChat(0);
		assertEquals(activity.getString(R.string.camera_share_wx_toast1), toastAfterClick(activity, R.id.sharebigeyes_wx_button));
		installWeChat(MOMENTS_API - 1);
		assertEquals(activity.getString(R.string.camera_share_wxf_toast), toastAfterClick(activity, R.id.sharebigeyes_wxf_button));

		// When WeChat passes the checks, a missing image gives share_no_priture, and removed
		// storage gives loading_data_error_upan.
		installWeChat(MOMENTS_API);
		image.delete();
		assertEquals(activity.getString(R.string.share_no_priture), toastAfterClick(activity, R.id.sharebigeyes_wx_button));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(activity.getString(R.string.loading_data_error_upan), toastAfterClick(activity, R.id.sharebigeyes_wxf_button));
		// After the failed clicks, the next started activity, if there is one, is not aimed at
		// WeChat.
		assertNull(sentToWeChat());
	}

	@Test
	public void homeAgainAndBack() throws Exception {
		File image = photo("bigeyes_1.jpg", 300, 200, null);
		ShareBigEyeActivity activity = openResult(image);
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.gotohome_btn).performClick();
		Intent home = shadow.getNextStartedActivity();
		assertEquals(BigEyesMainActivity.class.getName(), home.getComponent().getClassName());
		// Going home sets FLAG_ACTIVITY_CLEAR_TOP on the intent and finishes the share screen.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());

		// A new activity is needed for each button, because the previous one has finished.
		activity = openResult(image);
		shadow = shadowOf(activity);
		activity.findViewById(R.id.sharebigeye_gotoagain).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked Uri reaches EditPhotoActivity unchanged as its intent data.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		Intent edit = shadow.getNextStartedActivity();
		assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(Uri.fromFile(image), edit.getData());

		activity = openResult(image);
		activity.findViewById(R.id.shareback_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void appIsSharedAsItsProductPage() {
		installWeChat(MOMENTS_API);
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("state", 1)).setup().get();
		activity.findViewById(R.id.wxfriends_button).performClick();
		Intent moments = sentToWeChat();
		// With state 1, the moments button sends the activity's shareUrl as a webpage, with scene
		// 1 and a thumbnail, and then finishes.
		assertEquals(activity.shareUrl, moments.getStringExtra("wx_webpage_url"));
		assertEquals(1, moments.getIntExtra("wx_scene", -1));
		assertTrue(moments.getByteArrayExtra("wx_thumb").length > 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void appShareChecksWeChatAndCancels() {
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("state", 1)).setup().get();
		// With no WeChat, the friends button shows camera_share_wx_toast; one version below
		// MOMENTS_API makes the moments button show camera_share_wxf_toast.
		assertEquals(activity.getString(R.string.camera_share_wx_toast), toastAfterClick(activity, R.id.wx_button));
		installWeChat(MOMENTS_API - 1);
		assertEquals(activity.getString(R.string.camera_share_wxf_toast), toastAfterClick(activity, R.id.wxfriends_button));
		assertNull(sentToWeChat());
		activity.findViewById(R.id.camera_share_cancel_btn_view).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareTextIsKeptAt140() {
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("state", 1)).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.camera_share_editText);
		TextView count = (TextView) activity.findViewById(R.id.camera_share_shuzi);
		text.setText("大眼客ab");
		text.setSelection(text.length());
		// "大眼客ab" is 5 chars, yet 136 of 140 remain, so the two Latin letters together count as
		// one.
		assertEquals("还可以输入136个字", count.getText().toString());
		StringBuilder typed = new StringBuilder();
		for (int i = 0; i < 150; i++) {
			typed.append('眼');
		}
		// The 150 chars are appended in one edit. The field keeps as many as fit and drops the
		// rest instead of rejecting the whole insert.
		text.getText().append(typed);
		// "大眼客" 3 + "ab" 1 + 136 of the typed ones
		assertEquals(5 + 136, text.length());
		assertEquals("还可以输入0个字", count.getText().toString());
	}

	@Test
	public void weChatAnswerFinishesTheEntryActivity() {
		// An answer whose wx_transaction is "1img" and wx_error_code is 0 finishes the entry
		// activity. An intent without these extras leaves it open.
		WXEntryActivity answered = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("wx_transaction", "1img").putExtra("wx_error_code", 0)).setup().get();
		assertTrue(answered.isFinishing());
		WXEntryActivity other = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		assertFalse(other.isFinishing());
	}
}
