/*
 * Shows the categories of the bundled quiz database, each with its question count, count of new
 * questions and score, and opens a category's quiz list when its row is tapped. onCreate opens the
 * database, runs one aggregate query whose cursor feeds the list adapter, and also loads a banner
 * ad, arms the rate dialog, subscribes once to a messaging topic and creates the notification
 * channel. The database and the list cursor stay open for the whole life of the activity and are
 * closed in onDestroy. Back and the toolbar up button both restart the index screen as a fresh
 * task.
 */
package com.zaltedex.biology;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.zaltedex.biology.adapters.CategoryCursorAdapter;
import com.zaltedex.biology.alerts.AlertListActivity;
import com.zaltedex.biology.catquans.CategoryActivity;
import com.zaltedex.biology.database.AssetDatabaseHelper;
import com.zaltedex.biology.quiz.QuizListActivityNew;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;
import hotchemi.android.rate.StoreType;

import java.util.ArrayList;

public class MainCategoryActivity extends AppCompatActivity {
    Toolbar toolbar;
    ListView listView;
    AppHelper helper;
    private SQLiteDatabase database;
    /**
     * Computed once when the class loads, so this screen opens the same file name that
     * AppHelper.getDbName builds.
     */
    private static final String DB_NAME = AppHelper.getDbName();
    /**
     * Set by the item click handler from the tapped category row and then passed to openQuizList.
     */
    private int categoryId;
    private AdView adView;
    ProgressDialog progressDialog;

    /**
     * Runs on every onCreate; creating a channel again with the same ID does not add a second
     * channel.
     */
    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getString(R.string.CHANNEL_ID), name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * onCreate only needs this value to differ from its default "no" so that later launches skip
     * the topic subscription.
     */
    private void saveRegId(String regId) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getString(R.string.app_prefs), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.apply();
    }

    public void openAbout() {
        Intent intent = new Intent(MainCategoryActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    public void openAlerts() {
        Intent intent = new Intent(MainCategoryActivity.this, AlertListActivity.class);
        startActivity(intent);
    }

    /**
     * The market scheme is tried first; if no app can handle it, the ActivityNotFoundException
     * falls back to the web page of the same store listing.
     */
    public void openAppStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:example_publisher"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=example_publisher")));
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK finishes every activity in the current task before
     * IndexActivity starts, so pressing back there does not return here.
     */
    public void openIndex() {
        Intent intent = new Intent(MainCategoryActivity.this, IndexActivity.class);
        intent.putExtra("intad", "intad");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void openHome() {
        openIndex();
    }

    public void openQuizList(int catid) {
        Intent intent = new Intent(MainCategoryActivity.this, QuizListActivityNew.class);
        intent.putExtra("catid", catid);
        startActivity(intent);
    }

    /**
     * monitor() counts this launch, and the dialog appears only when the configured thresholds are
     * met: ten launches, no minimum install days, and two days between reminders after "later".
     * setCancelable(false) means it cannot be dismissed by tapping outside it.
     */
    public void showRateDialog() {
        // Rate-app dialog
        AppRate.with(this)
                .setStoreType(StoreType.GOOGLEPLAY)
                .setInstallDays(0)
                .setLaunchTimes(10)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setCancelable(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {

                    }
                })
                .setTitle(R.string.new_rate_dialog_title)
                .setTextLater(R.string.new_rate_dialog_later)
                .setTextNever(R.string.new_rate_dialog_never)
                .setTextRateNow(R.string.new_rate_dialog_ok)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * The message/rfc822 type limits the chooser to mail handlers; if starting it throws
     * ActivityNotFoundException, a toast is shown instead.
     */
    public void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,"There are no email clients installed.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The shared text is the intro string followed by the store listing link; any exception thrown
     * while starting the chooser is caught and ignored.
     */
    public void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.intro) + "\n\nhttps://play.google.com/store/apps/details?id=com.zaltedex.biology\n");
            startActivity(Intent.createChooser(shareIntent, "Share with..."));
        } catch(Exception e) {
        }
    }

    public void gonotes(View v) {
        Intent intent = new Intent(MainCategoryActivity.this, CategoryActivity.class);
        startActivity(intent);
    }

    /**
     * super is not called, so back never just finishes this screen; it restarts the index as a new
     * task.
     */
    @Override
    public void onBackPressed() {
        openHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincategory);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.view);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        helper = new AppHelper(this);
        // loadBannerAd builds and returns a new AdView; the argument passed in is not used. The
        // returned reference is kept so onDestroy can destroy it.
        adView = helper.loadBannerAd(adView, findViewById(R.id.banner_container),
                getString(R.string.fb_banner_2), this);

        /************ Open database dbfile  *************/
        final AssetDatabaseHelper myDbHelper = new AssetDatabaseHelper(MainCategoryActivity.this, DB_NAME);
        // Stays open until onDestroy; the click handler below also queries it.
        database = myDbHelper.openDatabase();

        ArrayList<String> catArray = new ArrayList<>();

        listView = findViewById(R.id.listView1);

        // Falls back to 2000 when nothing is stored. Questions with an _id above this count as
        // new, so with 2000 a category holding ids 1995 to 2004 shows NewQu 4.
        int lastQuestionId = QuizPrefs.getLastQuestionId(getBaseContext());

        // The LEFT JOINs keep categories with no questions, scores or new questions. Because the
        // score subquery row repeats once per joined question, SUM(sc)/COUNT(_id) gives back the
        // category's own total: with 3 questions and a total score of 12, the sum is 36 and 36/3
        // is 12. With no questions the count is 0 and SQLite returns NULL for the division.
        // lastQuestionId is an int, so concatenating it into the string cannot inject text.
        String query = "SELECT *, category.img, catname, COUNT(questions._id) AS TotalQu, NewQu, SUM(quizscorea.sc)/ COUNT(questions._id) AS scoring FROM category\n" +
                " LEFT JOIN questions \n" +
                " ON (category._id=questions.catid ) \n" +
                " LEFT JOIN (SELECT COUNT(questions.question) AS NewQu, questions.catid AS catidnew from questions where questions._id>" + lastQuestionId + " GROUP BY questions.catid) AS newtab  \n" +
                " ON (category._id=newtab.catidnew) \n" +
                " LEFT JOIN (SELECT  DISTINCT catid AS cat, SUM(score) AS sc FROM quizscore GROUP BY quizscore.catid) AS quizscorea \n" +
                " ON (quizscorea.cat=category._id) \n" +
                " GROUP BY category._id";

        // The adapter owns this cursor from here on; onDestroy closes it through the adapter.
        Cursor cursor = database.rawQuery(query, null);
        CategoryCursorAdapter catadapter = new CategoryCursorAdapter(this, R.layout.category_one_row, cursor, 0);
        listView.setAdapter(catadapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the single category row at the tapped position; for example, position 2
                // with OFFSET 2 returns the third row, and its first column is taken as the id.
                String query = "SELECT * FROM category LIMIT 1 OFFSET " + position;
                Cursor cursor = database.rawQuery(query, null);

                // LIMIT 1 means this loop runs at most once. If no row comes back, categoryId
                // keeps its earlier value, which starts at 0.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    categoryId = cursor.getInt(0);
                }
                cursor.close();

                openQuizList(categoryId);
            }

        });

        // Runs on each create so that monitor() can count launches.
        showRateDialog();

        // The "regId" key defaults to "no", so the subscription below runs only until "-" has been
        // saved. The marker is written without waiting for the subscription's result.
        SharedPreferences recentPrefs = getApplicationContext().getSharedPreferences(getString(R.string.app_prefs), Context.MODE_PRIVATE);
        String regIdExistedInt = recentPrefs.getString("regId", "no");

        if (regIdExistedInt.equals("no")) {
            FirebaseApp.initializeApp(this.getApplicationContext());
            FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.topic_firebase_msg));
            saveRegId("-");
        }

        // The channel is created on every launch, including the first one.
        createNotificationChannel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView, then close the list's cursor and the database.
        if (adView != null) {
            adView.destroy();
        }
        ((CategoryCursorAdapter) listView.getAdapter()).getCursor().close();
        // Closed after the list cursor that was read from it; the click handler must not query it
        // after this point.
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.about:
                openAbout();
                return true;
            case R.id.apps:
                openAppStore();
                return true;
            case R.id.contact:
                sendFeedback();
                return true;
            case R.id.share:
                shareApp();
                return true;
            case R.id.noti:
                openAlerts();
                return true;
            // This is the up arrow enabled in onCreate, and it does the same thing as back.
            case android.R.id.home:
                openHome();
                return true;
            default:
                // Any id not handled above goes to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
