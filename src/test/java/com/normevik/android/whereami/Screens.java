package com.normevik.android.whereami;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests do on the screens as a user would, and waiting for the app's background work. */
final class Screens {

	/** Taps a side (From or To) of How Far or Route Map, then an item of the Edit Location dialog. */
	static Intent choose(Activity screen, int sideId, int item) {
		screen.findViewById(sideId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Chooses a side through Enter Address, which returns the given place. */
	static void enterAddress(Activity screen, int sideId, double latitude, double longitude, String address) {
		shadowOf(screen).receiveResult(choose(screen, sideId, 0), Activity.RESULT_OK, new Intent()
				.putExtra("user_lattitude", latitude).putExtra("user_longitude", longitude).putExtra("userAddress", address));
	}

	/** As enterAddress, but the screen is recreated (as on rotation) while Enter Address is open. */
	static <T extends Activity> T enterAddressOverRecreation(ActivityController<T> controller, int sideId,
			double latitude, double longitude, String address) {
		controller.get().findViewById(sideId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
		controller.recreate();
		shadowOf(controller.get()).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent()
				.putExtra("user_lattitude", latitude).putExtra("user_longitude", longitude).putExtra("userAddress", address));
		return controller.get();
	}

	/** Runs the main looper until the app's threads and AsyncTasks have done what is awaited (20 s at most). */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
	}
}
