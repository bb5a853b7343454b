/*
 * Checks the main screen. The welcome view is visible right after setup and gone after two seconds
 * of looper time. The pick button starts an ACTION_PICK for a result, and feeding a content Uri
 * back makes the activity start EditPhotoActivity with that same Uri as its data. The about button
 * opens AboutBigeyesActivity.
 */
package com.brarara.bigeyes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brarara.editphoto.EditPhotoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BigEyesMainActivityTest {

	@Test
	public void welcomeFadesThenGalleryPickOpensEditorAndAboutOpens() {
		BigEyesMainActivity activity = Robolectric.setupActivity(BigEyesMainActivity.class);
		View welcome = activity.findViewById(R.id.main_welcome);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, welcome.getVisibility());

		activity.findViewById(R.id.main_pick_btn).performClick();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// receiveResult delivers RESULT_OK with this data to the activity's onActivityResult, as
		// if the gallery had returned this item.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent edit = shadow.getNextStartedActivity();
		assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(photo, edit.getData());

		activity.findViewById(R.id.main_about_btn).performClick();
		assertEquals(AboutBigeyesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
