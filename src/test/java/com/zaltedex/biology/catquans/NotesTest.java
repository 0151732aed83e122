/*
 * Walks the notes side on the shipped database. Subcategory 1 holds questions 1 to 4, and
 * subcategory 2 starts at question 5. CategoryActivity lists three subcategories, and a tap opens
 * QuestionlistActivity for one that has questions. QuestionlistActivity opens
 * QuestionAnswerActivity with qunumber, subcatnumber and the list position pa. That screen shows
 * the answer, speaks it and steps by id and position. Neighbour steps move qunumber and pa
 * together: from question 1 at pa 0, next is question 2 at pa 1.
 */
package com.zaltedex.biology.catquans;

import static com.zaltedex.biology.Screens.db;
import static com.zaltedex.biology.Screens.follow;
import static com.zaltedex.biology.Screens.resId;
import static com.zaltedex.biology.Screens.row;
import static com.zaltedex.biology.Screens.start;
import static com.zaltedex.biology.Screens.started;
import static com.zaltedex.biology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.IndexActivity;
import com.zaltedex.biology.MainCategoryActivity;
import com.zaltedex.biology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notes side on the shipped database: subcategories, their questions, a question's answer. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Builds the three extras QuestionAnswerActivity reads.
     */
    private static Intent answer(int qunumber, int subcat, int pa) {
        return new Intent().putExtra("qunumber", qunumber).putExtra("subcatnumber", subcat).putExtra("pa", pa);
    }

    @Test
    public void subcategoriesShowTheirTopicsAndOpenTheTappedOne() {
        CategoryActivity activity = start(CategoryActivity.class, null);
        ListView list = activity.findViewById(R.id.categorylist);
        // Row 1 is subcategory 2, so its tap carries subcatnumber 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Genetics", text(row(list, 1), R.id.catname));
        assertEquals("3 Topics", text(row(list, 1), R.id.catdetail));
        shadowOf(list).performItemClick(1);
        assertEquals(2, started(activity, QuestionlistActivity.class).getIntExtra("subcatnumber", 0));

        activity.goquiz(null);
        started(activity, MainCategoryActivity.class);
        // Back and the home arrow both return to IndexActivity.
        activity.onBackPressed();
        started(activity, IndexActivity.class);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        started(activity, IndexActivity.class);
    }

    @Test
    public void aTapSkipsSubcategoriesWithoutQuestions() {
        // Emptying subcategory 2 makes the same tap at position 1 land on subcategory 3 instead.
        db().execSQL("DELETE FROM quans WHERE subcatid = 2");
        CategoryActivity activity = start(CategoryActivity.class, null);
        shadowOf((ListView) activity.findViewById(R.id.categorylist)).performItemClick(1);
        assertEquals(3, started(activity, QuestionlistActivity.class).getIntExtra("subcatnumber", 0));
    }

    @Test
    public void questionListShowsDecodedQuestionsAndOpensTheTappedOne() throws Exception {
        CategoryActivity category = start(CategoryActivity.class, null);
        shadowOf((ListView) category.findViewById(R.id.categorylist)).performItemClick(1);
        QuestionlistActivity activity = (QuestionlistActivity) follow(category);
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        // The row shows question 5, the first id in subcategory 2.
        assertEquals("5", text(row(list, 0), R.id.snoqu));
        assertEquals("What is a gene?", text(row(list, 0), R.id.catname));
        shadowOf(list).performItemClick(1);
        Intent opened = started(activity, QuestionAnswerActivity.class);
        // Position 1 in subcategory 2 is question 6, passed with pa 1.
        assertEquals(6, opened.getIntExtra("qunumber", 0));
        assertEquals(2, opened.getIntExtra("subcatnumber", 0));
        assertEquals(1, opened.getIntExtra("pa", -1));
    }

    @Test
    public void answerShowsQuestionAnswerAndImageSpeaksAndLeadsOn() {
        QuestionAnswerActivity activity = start(QuestionAnswerActivity.class, answer(1, 1, 0));
        View screen = activity.getWindow().getDecorView();
        assertEquals("Cell", text(screen, R.id.catname));
        assertEquals("1.", text(screen, R.id.sno));
        assertEquals("What is a cell?", text(screen, R.id.questionno));
        assertTrue(text(screen, R.id.answer).startsWith("The cell is the smallest unit of life."));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card1).getVisibility());
        assertEquals(R.drawable.bio_ic_1, resId(((ImageView) activity.findViewById(R.id.quimg)).getDrawable()));

        // The screen's speech field is read directly; it speaks only once the init listener
        // reports success.
        TextToSpeech speech = activity.speech;
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        // The question and the answer are spoken as one text, joined with ". . ".
        assertTrue(shadowOf(speech).getLastSpokenText().startsWith("What is a cell?. . The cell"));
        ImageButton voice = activity.findViewById(R.id.humanvoice);
        voice.performClick();
        assertEquals("0", new AppHelper(activity).getPref("voicestatus"));
        assertEquals(R.drawable.human_voice_mute, resId(voice.getDrawable()));

        activity.findViewById(R.id.bt2).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("The cell is the smallest unit of life."));
        activity.findViewById(R.id.bt3).performClick();
        Intent next = started(activity, QuestionAnswerActivity.class);
        assertEquals(2, next.getIntExtra("qunumber", 0));
        // Next from question 1 at pa 0 gives question 2 at pa 1.
        assertEquals(1, next.getIntExtra("pa", 0));
        activity.onBackPressed();
        // Back leads to the question list of the same subcategory.
        assertEquals(1, started(activity, QuestionlistActivity.class).getIntExtra("subcatnumber", 0));
    }

    @Test
    public void speechStartsAgainWhenTheUserComesBack() {
        ActivityController<QuestionAnswerActivity> screen =
                Robolectric.buildActivity(QuestionAnswerActivity.class, answer(1, 1, 0)).setup();
        // After a full stop and restart, the screen must hold a speech engine that is not shut
        // down, and must speak again once it is ready.
        screen.pause().stop().restart().start().resume();
        TextToSpeech speech = screen.get().speech;
        assertFalse(shadowOf(speech).isShutdown());
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(speech).getLastSpokenText().startsWith("What is a cell?"));
    }

    @Test
    public void firstAndLastQuestionsHideTheirEdgeButton() {
        QuestionAnswerActivity first = start(QuestionAnswerActivity.class, answer(1, 1, 0));
        // At pa 0 the previous button is hidden. Question 4 at pa 3 is last in subcategory 1, so
        // its next button is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.bt1).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.bt3).getVisibility());
        QuestionAnswerActivity last = start(QuestionAnswerActivity.class, answer(4, 1, 3));
        assertEquals(View.VISIBLE, last.findViewById(R.id.bt1).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.bt3).getVisibility());
        last.findViewById(R.id.bt1).performClick();
        Intent previous = started(last, QuestionAnswerActivity.class);
        assertEquals(3, previous.getIntExtra("qunumber", 0));
        // Previous from question 4 at pa 3 gives question 3 at pa 2.
        assertEquals(2, previous.getIntExtra("pa", 0));
    }

    @Test
    public void imageCardHidesWhenThePageImageIsEmptyMissingOrNull() {
        for (int id : new int[]{2, 3, 6}) {
            // Ids below 5 belong to subcategory 1, and 6 belongs to subcategory 2. Each of these
            // three questions has an empty, missing or null image, so the card is hidden.
            QuestionAnswerActivity activity = start(QuestionAnswerActivity.class, answer(id, id < 5 ? 1 : 2, 1));
            assertEquals(View.GONE, activity.findViewById(R.id.card1).getVisibility());
        }
    }
}
