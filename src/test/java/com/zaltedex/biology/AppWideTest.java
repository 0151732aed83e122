/*
 * Covers behaviour that every screen shares. The about menu entry and the banner ad are checked on
 * eight screens started with minimal extras. Other tests cover the contact, share, store and alert
 * menu actions, and the fallbacks when no mail or store app exists. The remaining tests cover
 * foreground and background times kept in prefs, the date format, the online check, and
 * text-to-speech chunking with its voice toggle. Screens.start and Screens.started carry most of
 * the setup, and each started call consumes the next started intent.
 */
package com.zaltedex.biology;

import static com.zaltedex.biology.Screens.start;
import static com.zaltedex.biology.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.facebook.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.zaltedex.biology.alerts.AlertActivity;
import com.zaltedex.biology.alerts.AlertListActivity;
import com.zaltedex.biology.catquans.CategoryActivity;
import com.zaltedex.biology.catquans.QuestionAnswerActivity;
import com.zaltedex.biology.quiz.QuestionsActivity;
import com.zaltedex.biology.quiz.QuizListActivityNew;
import com.zaltedex.biology.quiz.QuizQuestionActivity;
import com.zaltedex.biology.quiz.ResultQuizActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** What every screen shares: about, toolbar menu actions, ads, the app's times, speech and prefs. */
@RunWith(RobolectricTestRunner.class)
public class AppWideTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * FirebaseApp instances live in static state; clearing them after each test lets the next test
     * initialise Firebase again.
     */
    @After
    public void firebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Every media source reports a 100 ms duration, so screens that play sounds can be set up
     * without real media. The shared intent carries catid 1 and position 1. QuestionAnswerActivity
     * gets question 1 of subcategory 1 instead.
     */
    private static List<Activity> screensWithAMenu() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Intent set = new Intent().putExtra("catid", 1).putExtra("position", 1);
        return Arrays.asList(start(MainCategoryActivity.class, null), start(CategoryActivity.class, null),
                start(QuizListActivityNew.class, set), start(QuizQuestionActivity.class, set),
                start(ResultQuizActivity.class, set), start(QuestionsActivity.class, set),
                start(QuestionAnswerActivity.class, new Intent().putExtra("qunumber", 1).putExtra("subcatnumber", 1)),
                start(AlertActivity.class, null));
    }

    @Test
    public void aboutOpensFromEveryToolbarMenu() {
        for (Activity screen : screensWithAMenu()) {
            // clickMenuItem returns true only when the screen handled the item.
            assertTrue(shadowOf(screen).clickMenuItem(R.id.about));
            AboutActivity about = start(AboutActivity.class, started(screen, AboutActivity.class));
            assertNotNull(about.getWindow().getDecorView());
        }
    }

    @Test
    public void everyScreenAddsItsBannerAndOnlyIntadLoadsTheInterstitial() {
        for (Activity screen : screensWithAMenu()) {
            ViewGroup banner = screen.findViewById(R.id.banner_container);
            // The screen's class name is the failure message, so the failing screen can be
            // identified.
            assertTrue(screen.getClass().getSimpleName(), banner.getChildAt(0) instanceof AdView);
        }
        Intent intad = new Intent().putExtra("intad", "intad");
        // The field is private, so it is read by reflection. It is set only when the extra "intad"
        // carries the value "intad".
        assertNotNull(ReflectionHelpers.getField(start(IndexActivity.class, intad), "interstitialAd"));
        assertNull(ReflectionHelpers.getField(start(IndexActivity.class, null), "interstitialAd"));
        assertNotNull(ReflectionHelpers.getField(start(CategoryActivity.class, intad), "interstitialAd"));
        assertNull(ReflectionHelpers.getField(start(CategoryActivity.class, null), "interstitialAd"));
    }

    /**
     * Contact, share and store all start intents in sequence, and each getNextStartedActivity
     * consumes one. Contact and share wrap their real intent in a chooser, so the real intent is
     * read from EXTRA_INTENT.
     */
    @Test
    public void menuActionsMailShareStoreAndAlerts() {
        MainCategoryActivity screen = start(MainCategoryActivity.class, null);
        shadowOf(screen).clickMenuItem(R.id.contact);
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(app.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(screen).clickMenuItem(R.id.share);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.intro)));
        shadowOf(screen).clickMenuItem(R.id.apps);
        assertEquals("market", shadowOf(screen).getNextStartedActivity().getData().getScheme());
        shadowOf(screen).clickMenuItem(R.id.noti);
        started(screen, AlertListActivity.class);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // Going home returns to IndexActivity with "intad", so the launcher screen loads the
        // interstitial.
        assertEquals("intad", started(screen, IndexActivity.class).getStringExtra("intad"));
    }

    /**
     * With checkActivities on, starting an unresolvable intent fails the way it does on a device.
     * Only the store web page is given a resolver, a browser. Contact therefore falls back to a
     * toast, and the store action falls back to an https page instead of the market scheme.
     */
    @Test
    public void withoutMailOrStoreAppsAToastOrTheWebPageServes() {
        MainCategoryActivity screen = start(MainCategoryActivity.class, null);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=example_publisher"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        shadowOf(screen).clickMenuItem(R.id.contact);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.apps);
        assertEquals("https", shadowOf(screen).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void foregroundAndBackgroundTimesAreStored() {
        // The process lifecycle owner must be initialised for foreground and background events to
        // reach AppHelper.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        AppHelper helper = new AppHelper(app);
        // Times are stored in whole seconds, so the baseline is divided the same way.
        long before = System.currentTimeMillis() / 1000L;
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        assertTrue(Long.parseLong(helper.getPref("appstarttime")) >= before);
        assertTrue(helper.isNew());
        controller.pause().stop();
        // The process-level stop is posted with a delay, so the main looper is advanced one second
        // before appendtime is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Long.parseLong(helper.getPref("appendtime")) >= before);
        assertFalse(helper.isNew());
        controller.destroy();
    }

    @Test
    public void prefsDateAndOnlineCheck() {
        AppHelper helper = new AppHelper(app);
        // A missing key reads as an empty string, not null.
        assertEquals("", helper.getPref("missing"));
        helper.setPref("key", "value");
        // A fresh AppHelper sees the value, so the pref is persisted and not kept in the instance.
        assertEquals("value", new AppHelper(app).getPref("key"));
        assertTrue(Pattern.matches("\\d\\d\\.\\d\\d\\.\\d{4}", helper.getTodayDate()));
        assertTrue(helper.isOnline());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Every known network is marked disconnected, after which isOnline must report false.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(helper.isOnline());
    }

    /**
     * Fires the shadow's init listener with SUCCESS, as a real engine would when ready; AppHelper
     * only speaks after that.
     */
    private static TextToSpeech ready(TextToSpeech speech) {
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        return speech;
    }

    @Test
    public void longTextIsSpokenInPiecesOfAThousandInOrder() {
        StringBuilder text = new StringBuilder();
        for (char c : "abc".toCharArray()) {
            // Builds 2500 characters: 1000 a, 1000 b, 500 c. Split at 1000 characters, this gives
            // three pieces, each one letter.
            text.append(String.valueOf(c).repeat(c == 'c' ? 500 : 1000));
        }
        TextToSpeech speech = ready(new AppHelper(app).setupTts(text.toString()));
        assertEquals(Arrays.asList("a".repeat(1000), "b".repeat(1000), "c".repeat(500)),
                shadowOf(speech).getSpokenTextList());
        // QUEUE_ADD keeps the pieces playing one after another instead of each replacing the last.
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(speech).getQueueMode());
    }

    /**
     * Turning the voice off only stops speech in progress. While voicestatus is "0", setupTts
     * returns null. The button flips both the pref and its icon on each click.
     */
    @Test
    public void voiceOffOnlyStopsAndTheButtonFlipsIt() {
        AppHelper helper = new AppHelper(app);
        TextToSpeech speech = ready(helper.setupTts("Short"));
        assertEquals("Short", shadowOf(speech).getLastSpokenText());
        ImageButton button = new ImageButton(app);
        helper.updateVoiceButton("Short", button);
        assertEquals(R.drawable.human_voice, Screens.resId(button.getDrawable()));
        button.performClick();
        assertEquals("0", helper.getPref("voicestatus"));
        assertEquals(R.drawable.human_voice_mute, Screens.resId(button.getDrawable()));
        assertTrue(shadowOf(speech).isStopped());
        assertNull(new AppHelper(app).setupTts("Short"));
        button.performClick();
        assertEquals("1", helper.getPref("voicestatus"));
        assertEquals(R.drawable.human_voice, Screens.resId(button.getDrawable()));
    }
}
