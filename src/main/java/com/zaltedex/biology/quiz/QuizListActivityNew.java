/*
 * Lists the practice sets of one category, each row with its stored score. onCreate reads the
 * category id, an optional list position and an ad trigger from the intent, then queries the
 * category name, image, set count and stage. It builds a header and reads quizscore once per set
 * to fill QuizResultAdapter. Tapping a set opens QuizQuestionActivity with the category id and the
 * tapped position, while back and the home button return to MainCategoryActivity on a fresh task.
 */
package com.zaltedex.biology.quiz;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.zaltedex.biology.AboutActivity;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.MainCategoryActivity;
import com.zaltedex.biology.R;
import com.zaltedex.biology.database.AssetDatabaseHelper;

import java.util.ArrayList;

public class QuizListActivityNew extends AppCompatActivity {
	ListView listView;
	/**
	 * position is -1 when the intent carries none, which leaves the scroll to the stored stage.
	 */
	int catId, position,questionsPerSet;
	ArrayList<QuizItem> items = new ArrayList<QuizItem>();
	private SQLiteDatabase database;

	/**
	 * stage comes from the category row; score is overwritten for each set while the rows are
	 * built.
	 */
	int stage,score;
	private final static String dbName = AppHelper.getDbName();
	Toolbar toolbar;

	private InterstitialAd interstitialAd;

	private AdView adView;
	/**
	 * This is set from the intad extra, and only the value "intad" loads an interstitial.
	 */
	String adTrigger="";
	AppHelper adHelper;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case R.id.about:
				openAbout();
				return true;
			case R.id.apps:
				openMarket();
				return true;
			case R.id.contact:
				this.sendFeedback();
				return true;
			case android.R.id.home:

				goBack();

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	public void openAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		this.startActivity(intent);
	}
	public void openMarket()
	{
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:example_publisher"));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=example_publisher"));
			startActivity(intent);
		}
	}
	@SuppressLint("InlinedApi")
	public void goBack() {
		// NEW_TASK together with CLEAR_TASK drops every activity in the task, so back from the
		// category screen does not return here.
		Intent intent = new Intent(this, MainCategoryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);
		finish();
	}
	public void sendFeedback()
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
		emailIntent.putExtra(Intent.EXTRA_TEXT,	"Please write your feedback here.......");
		try {
			this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onBackPressed() {
		// Back is routed to goBack without calling super, so it gets the same task reset as the
		// home button.
		goBack();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizcategory);

		 toolbar = findViewById(R.id.view);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		Bundle extras = this.getIntent().getExtras();

		// catid is read without a presence check, unlike position.
		catId =  extras.getInt("catid");
		if (this.getIntent().hasExtra("position")) {
			position = extras.getInt("position");
		}
		else
			position = -1;

	    adHelper = new AppHelper(this);
		// A missing extra becomes an empty string, which does not load the interstitial.
		adTrigger = (extras.getString("intad") != null ? extras.getString("intad") : "");

		if (adTrigger != null && adTrigger.equals("intad")) {
			interstitialAd = adHelper.loadInterstitialAd(this);
		}

	     LinearLayout adContainer=findViewById(R.id.banner_container);
	     adView=adHelper.loadBannerAd(adView, adContainer,getString(R.string.fb_banner_1),this);

        Resources res1 = getResources();
		questionsPerSet = res1.getInteger(R.integer.qucountquiz);


		AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(QuizListActivityNew.this, dbName);
		database = dbHelper.openDatabase();
		listView = findViewById(R.id.listView1);

		// COUNT divided by questionsPerSet is integer division in SQLite, so tq is the number of
		// full sets: 45 questions at 10 per set give 4.
		String sql = "select category.catname, category.img, COUNT(questions._id)/"+questionsPerSet+" AS tq, " +
				"category.stage AS catstage FROM questions INNER JOIN category ON questions.catid=category._id WHERE questions.catid=" + catId;

		 Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		 
		 // The columns are catname 0, img 1, tq 2 and catstage 3.
		 String HeaderQuizName = cursor.getString(0) + " " + "Practice Set";
		 String img=cursor.getString(1);
		 stage=cursor.getInt(3);
		 int qc=cursor.getInt(2);
		 cursor.close();


		ViewGroup mHeader = (ViewGroup)getLayoutInflater().inflate(R.layout.cat_header, listView, false);
		ImageView value=mHeader.findViewById(R.id.imageView2);
		TextView catheaderdetail=mHeader.findViewById(R.id.catheaderdetail);
		catheaderdetail.setText(HeaderQuizName);

		// With no questions the join gives no image name, and the header keeps no image.
		if (img != null) {
			int id1= getResources().getIdentifier(img,"drawable",getPackageName());
			value.setImageResource(id1);
		}

		// The header is not selectable but takes list position 0, so the row for set i sits at
		// position i.
		listView.addHeaderView(mHeader, null, false);

		 // One row per practice set, with its stored score
		 for(int i=1; i<=qc; i++)
		 {
			// realquizid is the 1-based set number; column 3 of the first matching row is the
			// score, and a set with no row shows 0.
			String sql1 = "SELECT * FROM quizscore WHERE catid="+catId+" AND realquizid="+i+" LIMIT 1";
			Cursor cursor1 = database.rawQuery(sql1, null);
			if(cursor1!=null & cursor1.moveToFirst())
			{
				score = cursor1.getInt(3);
			}
			else
				score=0;
			cursor1.close();
			
			 // This builds the row label, for example "Cells Practice Set : 3" for set 3 of a
			 // category named Cells.
			 String b2 =  HeaderQuizName+" : "+Integer.toString(i);
			items.add(new QuizItem(b2,i,score,stage));
		}
		QuizResultAdapter adapter = new QuizResultAdapter(this, R.layout.quiz_one_row, items);
		listView.setAdapter(adapter);
		// The list first scrolls to the stored stage; an explicit position from the intent then
		// overrides it.
		listView.setSelection(stage - 1);
		if ( position > -1)
			 listView.setSelection(position);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		// Because the header holds position 0, the position passed on equals the set number,
    		// so the first set sends 1.
    		@Override
    		public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {
				Intent intent = new Intent(QuizListActivityNew.this, QuizQuestionActivity.class);

				intent.putExtra("catid", catId);
    			intent.putExtra("position",position);
    			startActivity(intent);
    		}

    	});
    	// All queries are done and the adapter holds a list rather than a cursor, so the database
    	// can be closed here.
    	database.close();

		LinearLayout l4= findViewById(R.id.noqubox);
		// With fewer than one full set, the list is hidden and the no-questions box is shown.
		if(qc < 1)
		{
			listView.setVisibility(View.GONE);
			l4.setVisibility(View.VISIBLE);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			l4.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {

		if (adView != null) {
			adView.destroy();
		}

		// The interstitial exists only when the intad trigger was set.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();

	}
}
