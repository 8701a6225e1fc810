/*
 * Launches whatever activity the manifest lists for MAIN/LAUNCHER and reports its first screen on
 * standard output. The intent is resolved through the package manager, then the main looper runs
 * until MainActivity's static context holds city and category lists and some toast has shown.
 * After that it prints the server's base URL, the sizes of the shared lists, any activity that was
 * opened on top, the latest toast, and the visible texts of the window's view tree.
 */
package com.zy.part_timejob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.zy.part_timejob.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The start (not a test; README: mvn -q test -Dtest=AppStart): starts the replacement API server,
 * launches the manifest's MAIN/LAUNCHER activity under Robolectric as Android does, waits for its
 * first screen with the shared lists and the home feed loaded, and prints what the screen shows.
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first resolved activity is taken, and an empty result throws before anything starts.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		// The class is set on the intent so the activity receives the same launch intent that a
		// device launcher sends.
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		final Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		waitUntil("the first screen", new Callable<Boolean>() {
			public Boolean call() {
				// The static MainActivity.context is read instead of the launched activity, so the
				// wait still works when the launcher class differs from MainActivity. The toast
				// having shown is taken as the sign that the home feed has answered.
				MainActivity main = MainActivity.context;
				return main != null && main.mCityData.size() > 0 && main.mCategoryData.size() > 0
						&& ShadowToast.getTextOfLatestToast() != null;
			}
		});
		MainActivity main = MainActivity.context;
		System.out.println("API server (replacement): " + server.baseUrl());
		System.out.println("Launcher activity: " + launcher.activityInfo.name);
		System.out.println("Shared lists: " + main.mCityData.size() + " cities, " + main.mCategoryData.size() + " categories, "
				+ main.mSufferData.size() + " experience levels, " + main.mEduDegreeInfoData.size() + " education levels, "
				+ main.feelListLee.size() + "+" + main.feelListLer.size() + " evaluation labels, phone " + MainActivity.customerPhone);
		// Only the first start queued on the launched activity is printed.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("Opened over it (first start): " + next.getComponent().getShortClassName());
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Screen:");
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// Hidden or zero-height views are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Checkable views get [x] or [ ] so their state shows in the printout.
			String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
			System.out.println(indent + view.getClass().getSimpleName() + state + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent is passed on unchanged, so the printout is a flat list in tree order,
				// not a nested one.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
