/*
 * Checks that the packaged manifest declares exactly two launcher activities, "How Far?" and
 * "Route Map". It resolves the launcher intent, starts each match, and reads its action bar title.
 */
package com.normevik.android.whereami;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the packaged manifest's launcher screens, as the launcher finds and starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsHowFarAndRouteMap() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> titles = new ArrayList<>();
		// setPackage limits resolution to this app's own activities.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen,
					new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
			titles.add(activity.getSupportActionBar().getTitle().toString());
		}
		// Sorting makes the comparison independent of the order the manifest declares the
		// activities in.
		titles.sort(null);
		assertEquals(List.of("How Far?", "Route Map"), titles);
	}
}
