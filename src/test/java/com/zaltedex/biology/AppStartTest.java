/*
 * Starts the app the way the launcher would and checks what the first screen shows. It resolves
 * the package's launch intent and runs IndexActivity through a full setup. The texts helper
 * gathers every visible TextView from the window's decor view. The test prints them and expects
 * exactly three. The second and third are then clicked and should start the quizzes and the notes,
 * in that order.
 */
package com.zaltedex.biology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltedex.biology.catquans.CategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The app's start: the launcher intent opens IndexActivity, which leads to the quizzes and the notes. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Depth-first walk that appends TextViews which are shown, in layout order. Index positions in
     * the test therefore depend on the order of the layout's children.
     */
    static void texts(View view, List<TextView> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherShowsTheTwoWaysIn() {
        // The manifest's application class must be in effect, because IndexActivity and the ad
        // code run inside it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zaltedex.biology");
        // The controller is AutoCloseable, so the activity is torn down when the block ends.
        try (ActivityController<IndexActivity> controller =
                     Robolectric.buildActivity(IndexActivity.class, launch).setup()) {
            IndexActivity activity = controller.get();
            List<TextView> shown = new ArrayList<>();
            texts(activity.getWindow().getDecorView(), shown);
            System.out.println("First screen (" + activity.getClass().getSimpleName() + "):");
            for (TextView view : shown) {
                System.out.println("  " + view.getText());
            }
            assertEquals(3, shown.size());
            // Index 0 is only counted; the clicks use the second and third texts.
            shown.get(1).performClick();
            Screens.started(activity, MainCategoryActivity.class);
            shown.get(2).performClick();
            Screens.started(activity, CategoryActivity.class);
        }
    }
}
