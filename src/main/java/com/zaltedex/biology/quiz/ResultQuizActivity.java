/*
 * Shows the outcome of a finished quiz set and records it. onCreate reads the score and
 * identifiers from the launching intent and grades the percentage. It then reads the category's
 * set count and stage from the asset database, writes the score into quizscore and may raise the
 * category's stage so the next set opens. The database and media player opened there stay in
 * fields until onDestroy releases them. The buttons and menu only build intents back to the quiz
 * list, to the question review or to outside apps.
 */
package com.zaltedex.biology.quiz;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eralp.circleprogressview.AnimationListener;
import com.eralp.circleprogressview.CircleProgressView;
import com.facebook.ads.AdView;
import com.zaltedex.biology.AboutActivity;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;
import com.zaltedex.biology.database.AssetDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ResultQuizActivity extends AppCompatActivity {
    /**
     * Name of the asset database opened in onCreate; it is resolved once, when the class loads.
     */
    private static final String dbName= AppHelper.getDbName();
    CircleProgressView progressView;
    TextView contentView;
    SQLiteDatabase database;
    String quizDate,  catName, quizTitle;
    /**
     * percent, score and nextQuizId are set in onCreate and read later by the click handlers and
     * sharenow.
     */
    int percent,score,catId,lessonId,realQuizId,nextQuizId,lastScore ;
    int position,questionCount, questionTotal, stage,voiceStatus;
    ImageButton nextButton,shareButton,retryButton;
    AdView bannerAd;
    AppHelper adManager;
    MediaPlayer player;
    Toolbar toolbar;

    public void openAbout(){
        Intent intent = new Intent(this, AboutActivity.class);
        intent.putExtra("page", "about");
        startActivity(intent);

    }
    /**
     * Falls back to the web store page when no app can open the market link.
     */
    public void openAppsPage(){
        Intent intent =new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:sample_dev"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=sample_dev")));
        }
    }


    /**
     * Back and the toolbar home button both land here, so they open a new quiz list instead of
     * returning to the finished quiz; only this path adds the intad extra.
     */
    public void  openQuizList(){
        Intent intent = new Intent(this, QuizListActivityNew.class);
        intent.putExtra("catid", catId);
        intent.putExtra("intad", "intad");
        intent.putExtra("position",position);
        startActivity(intent);
    }

    public void openNextQuiz(){

        // Passes nextQuizId as the list position, so the list opens at the set after this one;
        // nextQuizId is assigned late in onCreate, before any click can reach here.
        Intent tointent = new Intent(getBaseContext(), QuizListActivityNew.class);
        tointent.putExtra("catid", catId);
        tointent.putExtra("position", nextQuizId);
        startActivity(tointent);
    }


    /**
     * Any ActivityNotFoundException from starting the chooser is turned into a short toast.
     */
    public void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{getString(R.string.email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ResultQuizActivity.this,
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }



    public void goreview(View view){

       Intent intent= new Intent(this, QuestionsActivity.class);
        intent.putExtra("catid", catId);
        // position counts sets from 1; QuestionsActivity counts them from 0.
        intent.putExtra("position",position - 1);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        openQuizList();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_quiz);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Fixed number of questions per set, taken from resources; it is the divisor for the
        // percentage and for the set-count query.
        questionCount=this.getResources().getInteger(R.integer.qucountquiz);

        adManager = new AppHelper(this);
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        bannerAd = adManager.loadBannerAd(bannerAd, adContainer, getString(R.string.fb_banner_1), this);



        Bundle extras= getIntent().getExtras();

        catId= extras.getInt("catid");
        realQuizId=extras.getInt("realquizid");
        position=extras.getInt("position");
        lessonId=extras.getInt("lessonid");
        score =extras.getInt("score");
        quizTitle =extras.getString("quiztstring");
        voiceStatus=1;
        // The first assignment has no effect: getInt returns 0 when the extra is missing, so the
        // sound plays only when the caller sends 1.
        voiceStatus=extras.getInt("voicestatus");

        // The player exists whether or not the sound plays, which onDestroy relies on when it
        // releases it.
        player = MediaPlayer.create(this, R.raw.pc_sound);
        if(voiceStatus==1) {
            player.start();
        }
        AssetDatabaseHelper catDatabase= new AssetDatabaseHelper(this, dbName);
        database=catDatabase.openDatabase();

        TextView lessonName= findViewById(R.id.lessonName);
        contentView = findViewById(R.id.content);
        TextView catTitle= findViewById(R.id.catname);
        ImageView imageView= findViewById(R.id.imageView4);

        lessonName.setText(quizTitle);
        lessonName.setVisibility(View.GONE);
        getSupportActionBar().setTitle(quizTitle);

        // Integer arithmetic: 8 right out of 10 gives 80, which falls in the third band; anything
        // below 60 takes the first.
        percent=100*score/ questionCount;
        int resultimgid=0;
        String remarks="";
        if(percent<60)
        {
            remarks=getString(R.string.gd);
            resultimgid=R.drawable.mn;
        }
        else if(percent>=60 && percent<80)
        {
            remarks=getString(R.string.gc);
            resultimgid=R.drawable.mc;
        }
        else if(percent>=80  && percent<100)
        {
            remarks=getString(R.string.gb);
            resultimgid=R.drawable.mb;
        }
        else{
            remarks=getString(R.string.ga);
            resultimgid=R.drawable.ma;
        }

        imageView.setImageResource(resultimgid);


        // COUNT divided by an integer is integer division in SQLite, so 45 questions in sets of 10
        // yield 4 sets; as an aggregate with no GROUP BY, the query returns one row.
        Cursor result= database.rawQuery("select COUNT(questions._id)/"+questionCount+", category.catname, category.stage FROM questions INNER JOIN category ON questions.catid=category._id WHERE questions.catid="+catId,null);
        result.moveToFirst();
        while(!result.isAfterLast()){
            questionTotal=result.getInt(0);

            catName = result.getString(1);
            stage=result.getInt(2);
            result.moveToNext();
        }
        result.close();
        catTitle.setText(remarks);

        //Zoomin Effect
        Animation feedAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_splash);
        catTitle.startAnimation(feedAnimation);
        imageView.startAnimation(feedAnimation);

        Date date=new Date();
        // The English locale keeps the stored date in Western digits whatever the device language.
        SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        quizDate=dateFormat.format(date);

        ContentValues cv=new ContentValues();
        cv.put("realquizid", realQuizId);
        cv.put("catid", catId);
        cv.put("score", score);
        cv.put("datequiz",quizDate);

        // Looks for an existing score row for this category and quiz id; COUNT tells whether one
        // exists and _id names the row to overwrite.
        result=  database.rawQuery("SELECT COUNT(_id), quizscore._id  FROM quizscore WHERE quizscore.catid="+catId+ " AND realquizid="+realQuizId, null);
        result.moveToFirst();
        int quizCount = result.getInt(0);
        int quizScoreId=result.getInt(1);
        result.close();

        // Updating the found row stops a repeat attempt from adding a second row, and the latest
        // score replaces the earlier one even when it is lower.
        if(quizCount>0) {
            database.update("quizscore", cv, "_id=" + quizScoreId, null);
        }
        else{
            database.insert("quizscore", null, cv);
        }


        progressView = findViewById(R.id.circle_progress_view);
        progressView.setTextEnabled(true);
        progressView.setInterpolator(new AccelerateDecelerateInterpolator());


        progressView.setStartAngle(270);
        progressView.setProgressWithAnimation(percent, 2000);

        progressView.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onProgressChanged(float value) {

            }
        });


        TextView quno = findViewById(R.id.testno);
        quno.setText(realQuizId+"");
        quno = findViewById(R.id.totalqunum);
        quno.setText(questionCount+"");

        quno = findViewById(R.id.rightqucount);
        quno.setText(score+"");

        quno = findViewById(R.id.wrongqucount);
        // Wrong answers are derived rather than passed in: 10 questions with 8 right shows 2.
        quno.setText((questionCount-score)+"");

        lastScore=score;

        nextButton=findViewById(R.id.buttonNext);
        // questionTotal is the set count from the category query; with 4 sets, the next button is
        // hidden once position reaches 3.
        if(position>=questionTotal-1){
            nextButton.setVisibility(View.GONE);
        }
        else{
            nextButton.setVisibility(View.VISIBLE);
        }

        retryButton=findViewById(R.id.retryButton);


        shareButton=findViewById(R.id.share);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openNextQuiz();

            }
        });

        // Retry reopens the quiz list for the category, with no position extra.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tointent = new Intent(ResultQuizActivity.this, QuizListActivityNew.class);
                tointent.putExtra("catid", catId);
                startActivity(tointent);
            }
        });



        // Assigned after the click listeners are set, which works because they read the field only
        // when clicked.
        nextQuizId=realQuizId+1;

        // Unlocks the next set only above 60 percent, so exactly 60 does not count, and only when
        // the stored stage is lower. With realQuizId 3, stage 3 and 70 percent, stage becomes 4.
        // The stage is never lowered.
        if((percent>60)&&(stage<nextQuizId))
        {
            ContentValues cv1=new ContentValues();
            cv1.put("stage", nextQuizId);

            database.update("category", cv1, "_id="+catId, null);

        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The banner, the sound and the database are released before the activity is torn down.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        player.release();
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to stop further processing; all others go to the default
        // handling.
        switch (item.getItemId()) {
            case R.id.apps:
                openAppsPage();
                return true;

            case R.id.about:
                openAbout();
                return true;
            case R.id.contact:
                sendFeedback();
                return true;

            case android.R.id.home:
                openQuizList();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * catName, quizTitle and percent all come from onCreate, so the shared text reflects this
     * run's result.
     */
    public void sharenow (View v) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, catName);

        share.putExtra(Intent.EXTRA_TEXT, "In " + quizTitle + " my scroe is " + percent+ "%  " +"\n You may also try. \n https://play.google.com/store/apps/details?id="+getPackageName());

        startActivity(Intent.createChooser(share, "How do you want to share?"));

    }

}
