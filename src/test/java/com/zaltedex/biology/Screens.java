/*
 * Helpers shared by the app's Robolectric tests. start runs a screen through full setup. follow
 * and started consume the next intent an activity started: follow starts that screen, while
 * started checks its class. text, row and resId read what views show. db and query open the app's
 * database through AssetDatabaseHelper with AppHelper's name, the same way the screens do.
 */
package com.zaltedex.biology;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltedex.biology.database.AssetDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: start a screen, read what it shows and what it started, and read the app's database. */
public final class Screens {
    private Screens() {
    }

    /**
     * setup drives the activity through create, start, post-create, resume and visible. A null
     * intent starts it without extras.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given activity started last, with the intent it built. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // The intent is consumed, so a later started or follow sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return start(type.asSubclass(Activity.class), intent);
    }

    /**
     * Consumes the next started intent and fails with the class actually started. If nothing was
     * started, the intent is null and the call throws.
     */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return intent;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static View row(ListView list, int position) {
        // Builds a fresh row with no view to recycle. Any side effect of binding, such as marking
        // an alert read, runs on every call.
        return list.getAdapter().getView(position, null, list);
    }

    public static int resId(Drawable drawable) {
        // A missing drawable reads as 0, which no resource id uses.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    public static SQLiteDatabase db() {
        return new AssetDatabaseHelper(RuntimeEnvironment.getApplication(), AppHelper.getDbName()).openDatabase();
    }

    public static String query(String sql, String... args) {
        // Only the first column of the first row is returned, as a string. An empty result gives
        // null, and the cursor is closed either way.
        try (Cursor cursor = db().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
