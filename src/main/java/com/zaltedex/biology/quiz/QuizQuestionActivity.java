/*
 * Shows one multiple-choice question from a category's practice set, and steps through the set by
 * starting itself again for each question. onCreate reads the category, set number, question index
 * and running score from the intent extras. It then loads the question row from the bundled SQLite
 * database by offset, Base64-decodes its texts and wires the four option buttons. The first tap on
 * an option stores that choice in the row's yourans column. A correct tap locks the buttons and, a
 * second later, goToNext either reopens this screen for the next index or opens the results
 * screen, passing the score along each time. The sound setting lives in the voice table, and
 * text-to-speech is shut down on pause and rebuilt on resume.
 */
package com.zaltedex.biology.quiz;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.zaltedex.biology.AboutActivity;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;
import com.zaltedex.biology.database.AssetDatabaseHelper;

import java.io.UnsupportedEncodingException;

public class QuizQuestionActivity extends AppCompatActivity {

    /**
     * Set number within the category, counted from 1; onCreate subtracts 1 from it when it works
     * out the row offset, and the title shows it as the set id.
     */
    int position;
    Toolbar toolbar;
    MediaPlayer rightsound, wrongsound, nextsound;
    /**
     * 1 means sounds are on; any other value is treated as off. It is read from the voice table at
     * startup and flipped by the voice button.
     */
    int voiceStatus;
    AppHelper helper;
    private AdView adView;
    TextToSpeech tts;
    AppHelper askhelper;
    String toSpeak;
    /**
     * Running count of questions in this set answered right on the first try. It arrives through
     * the extras and is passed on by goToNext.
     */
    int score;
    ImageView marksImage;
    Animation marksAnimation;
    private SQLiteDatabase db;
    String quizTitle;

    /**
     * Stays true until the user taps a wrong option on this question. While it is true a tap is
     * saved to the database, and a correct tap adds a point.
     */
    boolean canAnswer;
    private static final String dbName = AppHelper.getDbName();
    int categoryId;

    /**
     * Zero-based row offset of this question among all the category's rows; onCreate computes it
     * from the set number and question index.
     */
    int questionOffset;
    int questionIndex;// from 0, position of the question within the set

    /**
     * questionsPerSet comes from an integer resource. setCount is the number of whole sets the
     * category fills, and quizSetId copies position.
     */
    int questionsPerSet, setCount, quizSetId;

    /**
     * questionCount is the category's row total; onCreate assigns it twice from two count queries.
     * remainingCount is the questions left in the set, counting this one.
     */
    int questionCount, remainingCount;

    // for question fetched from db
    String questionId, questionText,
            optionAText, optionBText, optionCText, optionDText,
            correctAnswer, imageName, categoryName;

    Button opta, optb, optc, optd;

    public void openAbout() {
        Intent intent = new Intent(QuizQuestionActivity.this, AboutActivity.class);
        intent.putExtra("page", "about");
        startActivity(intent);
    }

    /**
     * Opens the store search through the market scheme. If no app on the device handles that
     * scheme, startActivity throws ActivityNotFoundException and a web store page opens instead.
     */
    public void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:example_publisher"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=example_publisher")));
        }
    }

    /**
     * Asks the user to confirm leaving the quiz. Only the positive button leaves: it opens the
     * quiz list and finishes this screen. The negative button just dismisses the dialog.
     */
    protected void confirmExit() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.quiznoti))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        goToQuizList();
                        finish();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        })
                .show();
    }

    /**
     * Stops speech, then opens the quiz list with the category and set number so the list can show
     * the same place. This method does not finish the current screen itself.
     */
    public void goToQuizList() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        Bundle bundle;
        Intent intent;
        bundle = new Bundle();
        intent = new Intent(this, QuizListActivityNew.class);
        bundle.putInt("catid", categoryId);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Hands off to the next screen and finishes this one, so each question gets a fresh instance.
     */
    public void goToNext() {
        Bundle bundle;
        Intent intent;

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        // A value of 1 means this is the set's last question, for example index 9 with 10
        // questions per set. Only the results screen receives the set id, the sound setting and
        // the title.
        if (remainingCount == 1) {
            bundle = new Bundle();
            intent = new Intent(getBaseContext(), ResultQuizActivity.class);
            bundle.putInt("realquizid", quizSetId);
            bundle.putInt("voicestatus", voiceStatus);
            bundle.putString("quiztstring", quizTitle);
        } else {
            bundle = new Bundle();
            intent = new Intent(getBaseContext(), QuizQuestionActivity.class);
            bundle.putInt("qunumber", questionIndex + 1);
        }

        // Both targets receive the category, set number and current score, so the next question or
        // the results screen carries the running total forward.
        bundle.putInt("catid", categoryId);
        bundle.putInt("score", score);
        bundle.putInt("position", position);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    /**
     * Writes the chosen letter into the yourans column of the row whose _id matches the question
     * currently shown.
     */
    public void saveAnswer(String fieldValue) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("yourans", fieldValue);
        String where = "_id=" + questionId;
        db.update("questions", updatedValues, where, null);
    }

    /**
     * Builds an email intent with the rfc822 MIME type and shows a chooser. If no app can handle
     * it, a short toast appears instead.
     */
    public void sendFeedback() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(QuizQuestionActivity.this, "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to the quiz list without the confirmation dialog that the back key in onKeyDown
     * shows.
     */
    @Override
    public void onBackPressed() {
        goToQuizList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();

        // The extras bundle is assumed to be present: the category, set number and score are read
        // from it without a null check.
        categoryId = bundle.getInt("catid");
        position = bundle.getInt("position");

        // The first question of a set comes with no qunumber extra and starts at index 0. Later
        // ones get the index from goToNext.
        if (getIntent().hasExtra("qunumber")) {
            questionIndex = bundle.getInt("qunumber");
        } else {
            questionIndex = 0;
        }
        // to manage Ad
        helper = new AppHelper(this);
        adView = helper.loadBannerAd(adView, findViewById(R.id.banner_container), getString(R.string.fb_banner_1), this);
        // end

        score = bundle.getInt("score");
        canAnswer = true;
        // Number of questions in one set. It fixes the row offset, the progress weights and when
        // goToNext switches to the results screen.
        questionsPerSet = getResources().getInteger(R.integer.qucountquiz);

        TextView qucount = findViewById(R.id.qunum);
        TextView quTextView = findViewById(R.id.qu);
        ImageView quimg = findViewById(R.id.qu_img);

        opta = findViewById(R.id.opta);
        optb = findViewById(R.id.optb);
        optc = findViewById(R.id.optc);
        optd = findViewById(R.id.optd);

        AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(this, dbName);
        db = dbHelper.openDatabase();

        // Only the first row of the voice table is read here, while the voice button's update
        // targets the row with _id=1.
        Cursor c = db.rawQuery("SELECT status  FROM voice LIMIT 1", null);
        c.moveToFirst();

        voiceStatus = c.getInt(0);
        c.close();

        //fetching total records
        Cursor mcursor = db.rawQuery("select COUNT(questions._id), category.catname"
                + " FROM questions"
                + " INNER JOIN category ON questions.catid=category._id" + " WHERE questions.catid="
                + categoryId, null);

        // The count query is an aggregate, so it yields one row. The loop leaves questionCount and
        // categoryName set from that row.
        mcursor.moveToFirst();
        while (!mcursor.isAfterLast()) {
            questionCount = mcursor.getInt(0);
            categoryName = mcursor.getString(1);
            mcursor.moveToNext();
        }
        mcursor.close();

        // Integer division drops any partial set; for example, 47 rows with 10 per set gives 4.
        setCount = questionCount / questionsPerSet; // for quiz set options

        // Example: 10 per set, set 2 and index 3 give an offset of 10 times 1 plus 3, which is 13,
        // so the query below skips 13 rows of the category and reads the 14th.
        questionOffset = (questionsPerSet * (position - 1)) + questionIndex;
        quizSetId = position;

        quizTitle = categoryName + " Practice Set : " + quizSetId;

        TextView quizTitle_viewer = findViewById(R.id.quiztitle);
        quizTitle_viewer.setText(quizTitle);

        // First set voice
        ImageButton voicebutton = findViewById(R.id.voice);

        if (voiceStatus == 1) {
            voicebutton.setImageResource(R.drawable.sound);
        } else {
            voicebutton.setImageResource(R.drawable.mute);
        }

        voicebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues updatedValues = new ContentValues();
                if (voiceStatus == 1) {
                    updatedValues.put("status", 0);
                    String where = "_id=1";
                    db.update("voice", updatedValues, where, null);
                    ImageButton b = (ImageButton) v;
                    b.setImageResource(R.drawable.mute);
                    voiceStatus = 0;
                } else {
                    updatedValues.put("status", 1);
                    String where = "_id=1";
                    db.update("voice", updatedValues, where, null);
                    ImageButton b = (ImageButton) v;
                    b.setImageResource(R.drawable.sound);
                    voiceStatus = 1;
                }
            }
        });

        //fetching current question record
        String qu_code = "SELECT * from questions WHERE questions.catid=" + categoryId + " LIMIT 1" + " OFFSET " + (questionOffset);

        // time to execute the qu code
        Cursor cursor = db.rawQuery(qu_code, null);
        cursor.moveToFirst();

        // The columns are read by position: the id, the question, options A to D, then the correct
        // letter in column 6.
        questionId = cursor.getString(0);
        questionText = cursor.getString(1);
        optionAText = cursor.getString(2);
        optionBText = cursor.getString(3);
        optionCText = cursor.getString(4);
        optionDText = cursor.getString(5);
        correctAnswer = cursor.getString(6);

        // Column 13 holds a raw resource name for the question image; it is compared with an empty
        // string further down.
        imageName = cursor.getString(13);

        // The question and the four options are stored as Base64 text and decoded to UTF-8 strings
        // before they are shown and spoken. The correct letter and the image name are used as
        // stored.
        try {
            byte[] data = Base64.decode(questionText, Base64.DEFAULT);
            questionText = new String(data, "UTF-8");

            byte[] aa = Base64.decode(optionAText, Base64.DEFAULT);
            optionAText = new String(aa, "UTF-8");

            byte[] bb = Base64.decode(optionBText, Base64.DEFAULT);
            optionBText = new String(bb, "UTF-8");

            byte[] cc = Base64.decode(optionCText, Base64.DEFAULT);
            optionCText = new String(cc, "UTF-8");

            byte[] dd = Base64.decode(optionDText, Base64.DEFAULT);
            optionDText = new String(dd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The counter shows the index counted from 1, so index 0 appears as 1.
        qucount.setText("" + (questionIndex + 1));
        quTextView.setText(questionText);
        opta.setText(optionAText);
        optb.setText(optionBText);
        optc.setText(optionCText);
        optd.setText(optionDText);

        int a;
        // A non-empty name is looked up as a raw resource by that name and the image is shown. An
        // empty name hides the view and sets a fixed drawable.
        if(!imageName.equals("")) {
            quimg.setVisibility(View.VISIBLE);
            a = getResources().getIdentifier(imageName, "raw", getPackageName());
        } else {
            quimg.setVisibility(View.GONE);
            a = R.drawable.ansright;
        }

        quimg.setImageResource(a);
        // Sets yourans back to "0" for this row whenever the question is opened, so a value saved
        // on an earlier attempt is cleared before the new answer.
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("yourans", "0");
        String where = "_id=" + questionId;
        db.update("questions", updatedValues, where, null);
        cursor.close();

        rightsound = MediaPlayer
                .create(QuizQuestionActivity.this, R.raw.right);

        wrongsound = MediaPlayer.create(QuizQuestionActivity.this,
                R.raw.wrongnew);

        nextsound = MediaPlayer.create(QuizQuestionActivity.this, R.raw.next);

        // fetching total questions in category
        Cursor countcursor = db.rawQuery("SELECT COUNT(*) AS qucount FROM " +
                "questions WHERE questions.catid= " + categoryId, null);
        countcursor.moveToFirst();
        questionCount = countcursor.getInt(0);
        countcursor.close();

        // Example: 10 per set at index 3 leaves 7, this question included.
        remainingCount = questionsPerSet - questionIndex;
        // The two weights, the index and remainingCount, add up to questionsPerSet, so the two
        // bars split the width in that ratio, for example 3 to 7.
        LinearLayout.LayoutParams params_done = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, questionIndex);

        LinearLayout.LayoutParams params_remain = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, remainingCount);

        LinearLayout donelayout = findViewById(R.id.done);
        LinearLayout remainlayout = findViewById(R.id.remain);

        // The done bar gets the weight built from remainingCount, and the remain bar gets the
        // weight built from the index.
        donelayout.setLayoutParams(params_remain);
        remainlayout.setLayoutParams(params_done);

        marksImage = findViewById(R.id.marks);
        marksAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.marks_anim);

        opta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first tap on a question is stored. After a wrong tap canAnswer is
                // false, so yourans keeps that first wrong letter.
                if (canAnswer == true) {
                    saveAnswer("a");
                }

                // On the correct letter all four buttons are disabled so nothing can be tapped
                // twice, and nextRunnable runs after 1000 ms to leave time for the green highlight
                // and sound.
                if (correctAnswer.equals("a")) {
                    opta.setBackgroundResource(R.drawable.button_custom_qu_green);
                    opta.setEnabled(false);
                    optb.setEnabled(false);
                    optc.setEnabled(false);
                    optd.setEnabled(false);
                    optd.postDelayed(nextRunnable, 1000);

                    if (voiceStatus == 1) {
                        rightsound.start();
                    }

                    // A point is added only if no wrong option was tapped first. A correct tap
                    // after a mistake still moves on, but adds nothing.
                    if (canAnswer == true) {
                        score++;
                    }

                } else {

                    if (voiceStatus == 1) {
                        wrongsound.start();
                    }

                    opta.setEnabled(false);
                    opta.setBackgroundResource(R.drawable.button_custom_qu_red);
                    // Only the wrong button is disabled, so the user can keep trying until the
                    // correct one moves on.
                    canAnswer = false;
                }
            }
        });

        // Same flow as option A, checked against the letter b.
        optb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (canAnswer == true) {
                    saveAnswer("b");
                }

                if (correctAnswer.equals("b")) {

                    optb.setBackgroundResource(R.drawable.button_custom_qu_green);
                    opta.setEnabled(false);
                    optb.setEnabled(false);
                    optc.setEnabled(false);
                    optd.setEnabled(false);
                    optd.postDelayed(nextRunnable, 1000);
                    if (voiceStatus == 1) {
                        rightsound.start();
                    }
                    if (canAnswer == true) {
                        score++;
                    }

                } else {
                    if (voiceStatus == 1) {
                        wrongsound.start();
                    }
                    optb.setEnabled(false);
                    optb.setBackgroundResource(R.drawable.button_custom_qu_red);
                    canAnswer = false;
                }

            }
        });

        // Same flow as option A, checked against the letter c.
        optc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (canAnswer == true) {
                    saveAnswer("c");
                }

                if (correctAnswer.equals("c")) {

                    optc.setBackgroundResource(R.drawable.button_custom_qu_green);
                    opta.setEnabled(false);
                    optb.setEnabled(false);
                    optc.setEnabled(false);
                    optd.setEnabled(false);
                    optd.postDelayed(nextRunnable, 1000);
                    if (voiceStatus == 1) {
                        rightsound.start();
                    }
                    if (canAnswer == true) {
                        score++;
                    }
                } else {
                    if (voiceStatus == 1) {
                        wrongsound.start();
                    }
                    optc.setEnabled(false);
                    optc.setBackgroundResource(R.drawable.button_custom_qu_red);
                    canAnswer = false;
                }
            }
        });

        // Same flow as option A, checked against the letter d.
        optd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (canAnswer == true) {
                    saveAnswer("d");
                }

                if (correctAnswer.equals("d")) {

                    optd.setBackgroundResource(R.drawable.button_custom_qu_green);
                    opta.setEnabled(false);
                    optb.setEnabled(false);
                    optc.setEnabled(false);
                    optd.setEnabled(false);
                    optd.postDelayed(nextRunnable, 1000);
                    if (voiceStatus == 1) {
                        rightsound.start();
                    }
                    if (canAnswer == true) {
                        score++;
                    }

                } else {
                    if (voiceStatus == 1) {
                        wrongsound.start();
                    }
                    optd.setEnabled(false);
                    optd.setBackgroundResource(R.drawable.button_custom_qu_red);
                    canAnswer = false;
                }
            }
        });

        askhelper = new AppHelper(this);
        // The spoken text reads the decoded question and then each option behind its letter. It is
        // kept in a field so onResume can rebuild speech from it.
        toSpeak = questionText + ".   A. " + optionAText + ".   B. " + optionBText + ".   C. " + optionCText + ".   D. " + optionDText;
        tts = askhelper.setupTts(toSpeak);
        ImageButton voiceHuman = findViewById(R.id.humanvoice);
        askhelper.updateVoiceButton(toSpeak, voiceHuman);
    }

    // Moves on to the next question or the result screen
    Runnable nextRunnable = new Runnable() {
        // Posted with a delay by a correct tap; it moves on through goToNext.
        @Override
        public void run() {
            goToNext();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The three players are stopped and released here, and the database closed.
        nextsound.stop();
        // The three players come from MediaPlayer.create in onCreate, and the database is still
        // open here because only this method closes it.
        wrongsound.stop();
        rightsound.stop();
        nextsound.release();
        wrongsound.release();
        rightsound.release();
        db.close();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        // The banner may not have been created, so it is destroyed only when present.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here and goes through confirmExit, so leaving from a question
        // needs a yes in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow asks for the same confirmation as the back key.
            case android.R.id.home:
                confirmExit();
                return true;
            case R.id.apps:
                openMarket();
                return true;
            case R.id.about:
                openAbout();
                return true;
            case R.id.contact:
                sendFeedback();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Speech is shut down whenever the screen leaves the foreground, and built again on return.
        if (tts != null) {
            // tts is set to null after shutdown so onResume can tell it must build a new instance.
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a null reference is rebuilt, which happens after onPause; the instance made in
        // onCreate is kept on the first resume.
        if (tts == null) {
            tts = askhelper.setupTts(toSpeak);
        }
    }
}
