/*
 * Drives the quiz screens under Robolectric against the shipped database and checks what each one
 * shows and writes: categories lead to the set list, a set's questions lead to the result, and the
 * result leads to the review. Each test starts an activity with the extras the app passes between
 * screens, such as catid, position and score. It then checks views, started intents and rows read
 * back with query. The @Before and @After hooks reset the media player and Firebase state, so
 * tests do not depend on their order.
 */
package com.zaltedex.biology.quiz;

import static com.zaltedex.biology.Screens.db;
import static com.zaltedex.biology.Screens.follow;
import static com.zaltedex.biology.Screens.query;
import static com.zaltedex.biology.Screens.resId;
import static com.zaltedex.biology.Screens.row;
import static com.zaltedex.biology.Screens.start;
import static com.zaltedex.biology.Screens.started;
import static com.zaltedex.biology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.zaltedex.biology.MainCategoryActivity;
import com.zaltedex.biology.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import hotchemi.android.rate.AppRate;

import java.util.concurrent.TimeUnit;

/** The quiz side on the shipped database: categories, set list, a set, its result and review. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * MediaInfo(100, 0) gives every player a 100 ms length and no preparation delay, so sound
     * playback on the question screens can be prepared without a real decoder.
     */
    @Before
    public void sounds() {
        // A device's decoder would tell the players' length; Robolectric needs it from the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Without this, a FirebaseApp set up by one test would survive into the next. That would break
     * the count of one checked in the categories test and the empty list checked in
     * laterStartsDoNotSubscribeAgain.
     */
    @After
    public void firebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Extras a set screen is opened with. For example, set(1, 2) is the second set of category 1.
     */
    private static Intent set(int catid, int position) {
        return new Intent().putExtra("catid", catid).putExtra("position", position);
    }

    /**
     * Extras the result screen gets after set 1 of category 1. The tests read score as right
     * answers out of ten, so result(7) shows 70% with 3 wrong.
     */
    private static Intent result(int score) {
        return set(1, 1).putExtra("realquizid", 1).putExtra("score", score).putExtra("voicestatus", 1)
                .putExtra("quiztstring", "Cell Biology Practice Set : 1");
    }

    @Test
    public void categoriesShowSetsAndNewQuestionsAndOpenTheTappedOne() {
        Context app = RuntimeEnvironment.getApplication();
        MainCategoryActivity activity = start(MainCategoryActivity.class, null);
        ListView list = activity.findViewById(R.id.listView1);
        // Row 0 is Cell Biology: 3 sets of 10 questions give the "(30 Questions)" count, and with
        // nothing new the badge is hidden.
        View cells = row(list, 0);
        assertEquals("Cell Biology", text(cells, R.id.textCatnamenew));
        assertEquals("3 Practice Set (30 Questions)", text(cells, R.id.textQc));
        assertEquals(View.GONE, cells.findViewById(R.id.newqc).getVisibility());
        assertEquals(R.drawable.bio_ic_1, resId(((ImageView) cells.findViewById(R.id.catimg)).getDrawable()));
        // Row 2 has new questions, so its badge is shown with the count.
        View body = row(list, 2);
        assertEquals(" 20 New", text(body, R.id.newqc));
        assertEquals(View.VISIBLE, body.findViewById(R.id.newqc).getVisibility());

        // Tapping row 2 opens catid 3, so each row's catid is its position plus one in the shipped
        // data.
        shadowOf(list).performItemClick(2);
        assertEquals(3, started(activity, QuizListActivityNew.class).getIntExtra("catid", 0));

        // The first start stores "-" as regId, sets up exactly one Firebase app and creates the
        // notification channel.
        assertEquals("-", app.getSharedPreferences(app.getString(R.string.app_prefs), 0).getString("regId", ""));
        assertEquals(1, FirebaseApp.getApps(app).size());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.CHANNEL_ID)));
    }

    @Test
    public void theRateDialogAsksOnTheTenthStart() {
        // AppRate keeps its launch count in a static singleton that would outlive earlier tests in
        // the same JVM. Clearing it makes the count here start from one.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // Launches 1 to 9 must not show any dialog; only the tenth start brings up the rate
        // dialog.
        for (int launch = 1; launch < 10; launch++) {
            start(MainCategoryActivity.class, null);
        }
        assertNull(ShadowDialog.getLatestDialog());
        MainCategoryActivity tenth = start(MainCategoryActivity.class, null);
        assertEquals(tenth.getString(R.string.new_rate_dialog_title),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void laterStartsDoNotSubscribeAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored "-" regId marks the subscription as already done, so this start must not set up
        // Firebase again.
        app.getSharedPreferences(app.getString(R.string.app_prefs), 0).edit().putString("regId", "-").commit();
        start(MainCategoryActivity.class, null);
        assertTrue(FirebaseApp.getApps(app).isEmpty());
    }

    @Test
    public void aCategoryWithoutAFullSetShowsItsEmptyBranches() throws Exception {
        // Ecology gets one question, which is fewer than a full set of ten, and Zoology gets none.
        db().execSQL("INSERT INTO category VALUES (4, 'Ecology', 'bio_ic_1', 1)");
        db().execSQL("INSERT INTO category VALUES (5, 'Zoology', 'bio_ic_1', 1)"); // no questions at all
        db().execSQL("INSERT INTO questions (_id, question, opta, optb, optc, optd, ans, catid) "
                + "VALUES (3001, 'UQ==', 'QQ==', 'Qg==', 'Qw==', 'RA==', 'a', 4)");
        MainCategoryActivity main = start(MainCategoryActivity.class, null);
        ListView categories = main.findViewById(R.id.listView1);
        // Row 3 is Ecology (id 4): with no full set it shows the dailygknull text and hides its
        // progress ring.
        View ecology = row(categories, 3);
        assertEquals(main.getString(R.string.dailygknull), text(ecology, R.id.textQc));
        assertEquals(View.GONE, ecology.findViewById(R.id.progress).getVisibility());
        // Passing the Ecology row back as the recycled view for row 0 checks that the adapter
        // shows the ring again. It must not keep GONE from the reused row.
        View recycled = categories.getAdapter().getView(0, ecology, categories); // the row reused for a category with sets
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.progress).getVisibility());

        // Position -1 opens the set list with no set chosen; with no full set, the list is hidden
        // and the empty box shown.
        QuizListActivityNew sets = start(QuizListActivityNew.class, set(4, -1));
        assertEquals(View.GONE, sets.findViewById(R.id.listView1).getVisibility());
        assertEquals(View.VISIBLE, sets.findViewById(R.id.noqubox).getVisibility());
        // Item 4 is Zoology, which has no questions; the set list it opens shows the empty box as
        // well.
        shadowOf(categories).performItemClick(4);
        assertEquals(View.VISIBLE, follow(main).findViewById(R.id.noqubox).getVisibility());
    }

    @Test
    public void setListShowsEachFullSetWithItsScoreAndOpensTheTappedSet() {
        // A stored score of 8 for set 2 must show as 80% and the mb grade icon.
        db().execSQL("INSERT INTO quizscore (catid, realquizid, score, datequiz) VALUES (1, 2, 8, '01-01-2026')");
        QuizListActivityNew activity = start(QuizListActivityNew.class, new Intent().putExtra("catid", 1));
        ListView list = activity.findViewById(R.id.listView1);
        // The four items are one header followed by the three full sets of category 1.
        assertEquals(4, list.getAdapter().getCount());
        View header = row(list, 0);
        assertEquals("Cell Biology Practice Set", text(header, R.id.catheaderdetail));
        View second = row(list, 2);
        assertEquals("Cell Biology Practice Set : 2", text(second, R.id.quizname));
        assertEquals("80%", text(second, R.id.result));
        assertEquals(R.drawable.mb, resId(((ImageView) second.findViewById(R.id.imageView2)).getDrawable()));
        // Set 1 has no stored score, so it shows 0%.
        assertEquals("0%", text(row(list, 1), R.id.result));
        assertEquals(View.GONE, activity.findViewById(R.id.noqubox).getVisibility());

        // Item 2 opens set 2, so the header takes position 0 and the sets count from 1.
        shadowOf(list).performItemClick(2);
        Intent opened = started(activity, QuizQuestionActivity.class);
        assertEquals(1, opened.getIntExtra("catid", 0));
        assertEquals(2, opened.getIntExtra("position", 0));
        shadowOf(activity).clickMenuItem(R.id.apps);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // The second read checks that the apps menu started the store page only once.
        assertNull(shadowOf(activity).getNextStartedActivity()); // the store page opens once
    }

    @Test
    public void aRightAnswerGoesOnAndTheLastQuestionOpensTheResult() throws Exception {
        // Set 2 of category 1 opens on its first question, whose right answer is option b.
        QuizQuestionActivity first = start(QuizQuestionActivity.class, set(1, 2));
        assertEquals("Cell division that makes gametes is:", text(first.getWindow().getDecorView(), R.id.qu));
        assertEquals("Meiosis", first.optb.getText().toString());
        // A right answer turns green, locks the other three options and stores the letter in
        // yourans of that question's row (11).
        first.optb.performClick();
        assertEquals(R.drawable.button_custom_qu_green, resId(first.optb.getBackground()));
        assertFalse(first.opta.isEnabled() || first.optc.isEnabled() || first.optd.isEnabled());
        assertEquals("b", query("SELECT yourans FROM questions WHERE _id = 11"));

        // The next question opens only after a second of main-looper time, so the clock is
        // advanced before following the started intent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        QuizQuestionActivity second = (QuizQuestionActivity) follow(first);
        // The answered screen finishes, so back cannot return to a question already scored.
        assertTrue(first.isFinishing()); // an answered question leaves the back stack
        assertEquals("2", text(second.getWindow().getDecorView(), R.id.qunum));
        assertEquals(1, second.score);

        // qunumber 9 with score 5 puts the screen on the last question of the set; one more right
        // answer makes 6, which the result must show.
        QuizQuestionActivity last = start(QuizQuestionActivity.class, set(1, 2).putExtra("qunumber", 9).putExtra("score", 5));
        // Picks the button whose letter equals correctAnswer, so the click is right whichever
        // question is shown.
        Button right = last.correctAnswer.equals("a") ? last.opta : last.correctAnswer.equals("b") ? last.optb
                : last.correctAnswer.equals("c") ? last.optc : last.optd;
        right.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ResultQuizActivity result = (ResultQuizActivity) follow(last);
        assertEquals("6", text(result.getWindow().getDecorView(), R.id.rightqucount));
        // realQuizId carries the set's position (2) into the result.
        assertEquals(2, result.realQuizId);
    }

    @Test
    public void onlyTheFirstChoiceIsStoredAndScored() {
        QuizQuestionActivity activity = start(QuizQuestionActivity.class, set(1, 2));
        // A wrong first choice turns red and disables only that button, so the others can still be
        // tapped.
        activity.opta.performClick();
        assertEquals(R.drawable.button_custom_qu_red, resId(activity.opta.getBackground()));
        assertFalse(activity.opta.isEnabled());
        assertTrue(activity.optb.isEnabled());
        // A second tap after the first choice changes nothing: the score stays 0 and yourans keeps
        // "a".
        activity.optb.performClick();
        assertEquals(0, activity.score);
        assertEquals("a", query("SELECT yourans FROM questions WHERE _id = 11"));
    }

    @Test
    public void soundSwitchFlipsTheVoiceRow() {
        QuizQuestionActivity activity = start(QuizQuestionActivity.class, set(1, 1));
        ImageView voice = activity.findViewById(R.id.voice);
        // Each tap flips status in voice row 1, from 1 to 0 with the mute icon, then back to 1.
        voice.performClick();
        assertEquals("0", query("SELECT status FROM voice WHERE _id = 1"));
        assertEquals(R.drawable.mute, resId(voice.getDrawable()));
        voice.performClick();
        assertEquals("1", query("SELECT status FROM voice WHERE _id = 1"));
    }

    @Test
    public void speechStartsAgainWhenTheUserComesBack() {
        ActivityController<QuizQuestionActivity> screen = Robolectric.buildActivity(QuizQuestionActivity.class, set(1, 1)).setup();
        // After a full pause, stop, restart and resume, the screen's TextToSpeech must be usable,
        // not shut down.
        screen.pause().stop().restart().start().resume();
        assertFalse(shadowOf(screen.get().tts).isShutdown());
    }

    @Test
    public void backAsksFirstAndYesReturnsToTheSetList() {
        QuizQuestionActivity activity = start(QuizQuestionActivity.class, set(1, 2));
        // Back only opens a confirm dialog; no screen is started before the answer.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handling is run by idling the main looper before the started
        // intent is read.
        ShadowLooper.idleMainLooper();
        // Yes returns to the set list at the same set (position 2) and closes the question screen.
        assertEquals(2, started(activity, QuizListActivityNew.class).getIntExtra("position", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultSavesTheScoreUnlocksTheNextSetAndLeadsOn() throws Exception {
        // result(7) of ten: gc heading, mc grade icon, 3 wrong, score 7 saved and the category's
        // stage raised from 1 to 2.
        ResultQuizActivity activity = start(ResultQuizActivity.class, result(7));
        View screen = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.gc), text(screen, R.id.catname));
        assertEquals(R.drawable.mc, resId(((ImageView) activity.findViewById(R.id.imageView4)).getDrawable()));
        assertEquals("3", text(screen, R.id.wrongqucount));
        assertEquals("7", query("SELECT score FROM quizscore WHERE catid = 1 AND realquizid = 1"));
        assertEquals("2", query("SELECT stage FROM category WHERE _id = 1"));

        // Next goes to the set list at position 2; retry opens the list of category 1 again.
        activity.nextButton.performClick();
        QuizListActivityNew sets = (QuizListActivityNew) follow(activity);
        assertEquals(2, sets.position);
        activity.retryButton.performClick();
        assertEquals(1, started(activity, QuizListActivityNew.class).getIntExtra("catid", 0));
        activity.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the wrapped intent's text carries the percentage, 7 of 10 as
        // 70%.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("my scroe is 70%"));
    }

    @Test
    public void aRetakeUpdatesTheScoreAndSixtyPercentDoesNotUnlock() {
        // Six of ten (60%) leaves stage at 1. Since 70% unlocks in the previous test, the bar lies
        // above 60% and at or below 70%.
        start(ResultQuizActivity.class, result(6));
        assertEquals("1", query("SELECT stage FROM category WHERE _id = 1"));
        // A retake of the same set updates its one row to 10 rather than adding a second, and then
        // unlocks stage 2.
        start(ResultQuizActivity.class, result(10));
        assertEquals("1", query("SELECT COUNT(*) FROM quizscore WHERE catid = 1 AND realquizid = 1"));
        assertEquals("10", query("SELECT score FROM quizscore WHERE catid = 1 AND realquizid = 1"));
        assertEquals("2", query("SELECT stage FROM category WHERE _id = 1"));
    }

    @Test
    public void gradeBandsFollowThePercent() {
        // Each pair is a score out of ten and the grade drawable expected for it: 5 gives mn, 6
        // gives mc, 8 gives mb and 10 gives ma.
        int[][] bands = {{5, R.drawable.mn}, {6, R.drawable.mc}, {8, R.drawable.mb}, {10, R.drawable.ma}};
        for (int[] band : bands) {
            ResultQuizActivity activity = start(ResultQuizActivity.class, result(band[0]));
            assertEquals(band[1], resId(((ImageView) activity.findViewById(R.id.imageView4)).getDrawable()));
        }
    }

    @Test
    public void reviewShowsTheTakenSetWithRightAndChosenOptionsMarked() throws Exception {
        // Marks option a as the chosen answer of row 1, the first question of set 1, before the
        // review is opened.
        db().execSQL("UPDATE questions SET yourans = 'a' WHERE _id = 1");
        ResultQuizActivity result = start(ResultQuizActivity.class, result(7));
        // goreview is called directly, with null as the clicked view.
        result.goreview(null);
        QuestionsActivity review = (QuestionsActivity) follow(result);
        assertEquals("Cell Biology : 1", review.getSupportActionBar().getTitle().toString());
        View first = row(review.findViewById(R.id.listView1), 0);
        assertEquals("1. Which organelle is the powerhouse of the cell?", text(first, R.id.qu));
        // On the first question, option a gets the wrong mark as the chosen answer, and option b
        // gets the right mark.
        assertEquals(R.drawable.ic_wrong, resId(((TextView) first.findViewById(R.id.opta)).getCompoundDrawables()[2]));
        assertEquals(R.drawable.ic_right, resId(((TextView) first.findViewById(R.id.optb)).getCompoundDrawables()[2]));
        assertEquals(R.drawable.button_custom_red, resId(first.findViewById(R.id.l3).getBackground()));
    }
}
