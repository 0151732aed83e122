/*
 * Covers push alerts end to end. receive passes a Bundle of key and value pairs to
 * MyFirebaseMessagingService.onMessageReceived. The tests then read the stored row with query and
 * check the posted notifications through the NotificationManager shadow. The list tests bind rows
 * through Screens.row and follow the started intents into AlertActivity. The delete test relies on
 * the database holding exactly one alert at its start.
 */
package com.zaltedex.biology.alerts;

import static com.zaltedex.biology.Screens.db;
import static com.zaltedex.biology.Screens.follow;
import static com.zaltedex.biology.Screens.query;
import static com.zaltedex.biology.Screens.row;
import static com.zaltedex.biology.Screens.start;
import static com.zaltedex.biology.Screens.started;
import static com.zaltedex.biology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Push alerts: a message received, the alert list, and one alert's screen. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Arguments alternate key, value. An odd count makes the last pairs[i + 1] go out of bounds.
     */
    private static void receive(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications();
    }

    /**
     * AlertListActivity sets a bare ListView as its content, so it is the only child of the
     * content frame.
     */
    private static ListView list(AlertListActivity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aPushIsSavedUnreadAndNotifiedOpeningTheList() {
        receive("title", "Cells", "message", "New set", "type", "quiz", "dated", "02.03.2020");
        // Fields are joined with "|" so a single string checks them all. Here link is empty and
        // status is "0" (unread).
        assertEquals("Cells|New set||quiz|02.03.2020|0", query("SELECT title || '|' || message || '|' || link || '|' "
                + "|| type || '|' || dated || '|' || status FROM alerts ORDER BY _id DESC"));
        Notification notification = notifications().get(0);
        assertEquals("Cells", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.CHANNEL_ID), notification.getChannelId());
        assertEquals(AlertListActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void everyNotificationStillOpensTheListAfterAnotherWasTapped() throws Exception {
        // Two notifications are posted. Each one's PendingIntent must still start the list after
        // the other was sent.
        receive("title", "One");
        receive("title", "Two");
        for (Notification notification : notifications()) {
            notification.contentIntent.send();
            assertEquals(AlertListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void missingFieldsTakeTheirDefaults() {
        receive();
        String today = new AppHelper(RuntimeEnvironment.getApplication()).getTodayDate();
        // With no fields at all, title and message are empty, type becomes "msg" and dated becomes
        // today. Because dated and link are joined directly, an empty link leaves "||msg|"
        // followed by today's date.
        assertEquals("||msg|" + today, query("SELECT title || '|' || message || '|' || type || '|' || dated "
                + "|| link FROM alerts ORDER BY _id DESC"));
    }

    @Test
    public void aPushWithALinkWaitsForItsPicture() {
        receive("title", "Picture", "link", "http://127.0.0.1:9/picture.png");
        assertEquals("http://127.0.0.1:9/picture.png", query("SELECT link FROM alerts ORDER BY _id DESC"));
        // The row is saved at once, but with a link no notification is posted while the picture is
        // still pending.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void listShowsNewestFirstMarksReadAndOpensTheTappedAlert() throws Exception {
        receive("title", "Newest", "message", "See https://example.org now", "dated", "03.03.2020");
        AlertListActivity activity = start(AlertListActivity.class, null);
        View first = row(list(activity), 0);
        assertEquals("Newest", text(first, R.id.title_text));
        // Binding the first row marks the alert read, so no row is left with status '0'.
        assertEquals("0", query("SELECT COUNT(*) FROM alerts WHERE status = '0'"));
        // Without a link, the image view stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.alertimg).getVisibility());

        first.findViewById(R.id.fullalert).performClick();
        AlertActivity alert = (AlertActivity) follow(activity);
        View screen = alert.getWindow().getDecorView();
        assertEquals("Newest", text(screen, R.id.title_text));
        assertEquals("03.03.2020", text(screen, R.id.dated));
        TextView message = alert.findViewById(R.id.detail_text);
        // The message's address becomes a clickable link on the alert screen.
        assertEquals("https://example.org", message.getUrls()[0].getURL());
        assertEquals(View.GONE, alert.findViewById(R.id.alertimg).getVisibility());

        first.findViewById(R.id.share_alert).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Newest\nSee https://example.org now"));
    }

    @Test
    public void deleteAsksFirstAndRemovesOnlyWhenConfirmed() {
        AlertListActivity activity = start(AlertListActivity.class, null);
        View first = row(list(activity), 0);
        // The delete button and a long click on the row both open the same confirm dialog. The
        // first dialog is cancelled, and the second is confirmed.
        first.findViewById(R.id.delb).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog clicks are handled through the main looper, so it is idled before the count is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("1", query("SELECT COUNT(*) FROM alerts"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        first.findViewById(R.id.fullalert).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", query("SELECT COUNT(*) FROM alerts"));
        // After a confirmed delete, the list restarts itself.
        started(activity, AlertListActivity.class);
    }

    @Test
    public void alertScreenSharesListsClosesAndShowsPlaceholdersWithoutExtras() {
        AlertActivity alert = start(AlertActivity.class, new Intent().putExtra("title", "Hello")
                .putExtra("message", "Text").putExtra("link", "http://127.0.0.1:9/p.png"));
        assertEquals(View.VISIBLE, alert.findViewById(R.id.alertimg).getVisibility());
        alert.sharenow(null);
        Intent share = shadowOf(alert).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello", share.getStringExtra(Intent.EXTRA_SUBJECT));
        alert.okayalert(null);
        started(alert, AlertListActivity.class);
        shadowOf(alert).clickMenuItem(android.R.id.home);
        assertTrue(alert.isFinishing());

        AlertActivity bare = start(AlertActivity.class, null);
        // Without extras, the screen falls back to fixed placeholder text for the title and the
        // date.
        assertEquals("......", text(bare.getWindow().getDecorView(), R.id.title_text));
        assertEquals("01.11.2017", text(bare.getWindow().getDecorView(), R.id.dated));
        bare.onBackPressed();
        assertTrue(bare.isFinishing());
    }
}
