/*
 * Shows one practice set of a category as a read-only review list. onCreate takes the category id
 * and the zero-based set position from the intent and counts the category's questions to build the
 * title. It then pages the questions table with LIMIT and OFFSET and hands the resulting cursor to
 * QuestionCursorAdapter. The database handle is closed once the list is set up. The toolbar menu
 * offers about, more apps, feedback and back.
 */
package com.zaltedex.biology.quiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.zaltedex.biology.AboutActivity;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;
import com.zaltedex.biology.adapters.QuestionCursorAdapter;
import com.zaltedex.biology.database.AssetDatabaseHelper;

public class QuestionsActivity extends AppCompatActivity {
	ListView listView;
	private final static String dbName = AppHelper.getDbName();

	private AdView adView;
	AppHelper adHelper;

	/**
	 * The set arithmetic is filled in onCreate; position is the zero-based index of the set being
	 * shown.
	 */
	int catId, position,startIndex,offset,totalQuestions;
	int remainingSets, setCount,questionsPerSet;
	String catName, practiceLabel;
	Toolbar toolbar;

	SQLiteDatabase database;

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
			// Tries the store app first; if no activity handles the market scheme, the same search
			// opens as a web page.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:example_publisher"));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=example_publisher"));
			startActivity(intent);
		}
	}
	public void goBack() {
			finish();
	}
	public void sendFeedback()
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 limits the chooser to mail apps; when none exists, a short toast is shown
		// in place of the chooser.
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
		super.onBackPressed();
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
		// Without a catid extra both fields stay 0, so category 0 and the first set are used.
		if (this.getIntent().hasExtra("catid")) {
			catId = extras.getInt("catid");
			position = extras.getInt("position");
		}

		Resources res = getResources();
		questionsPerSet = res.getInteger(R.integer.qucountquiz); // Number of Questions in Each Set
		
		// Banner ad
		adHelper = new AppHelper(this);
		LinearLayout adContainer=findViewById(R.id.banner_container);
		adView=adHelper.loadBannerAd(adView,adContainer,getString(R.string.fb_banner_2),this);

		AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(this, dbName);
		database = dbHelper.openDatabase();
		String STATEMENT_STATEID = "select COUNT(questions._id), category.catname FROM questions INNER JOIN category ON questions.catid=category._id WHERE questions.catid="
				+ catId;

		Cursor cCursor = database.rawQuery(STATEMENT_STATEID, null);

		cCursor.moveToFirst();

		// The COUNT query returns a single aggregate row; the loop keeps the values of the last
		// row read.
		while (cCursor.isAfterLast() == false) {
			totalQuestions = cCursor.getInt(0);
			catName = cCursor.getString(1);
			cCursor.moveToNext();
		}
		cCursor.close();
		// Titles are 1-based, so position 0 is shown as ": 1".
		String titlename = catName + " : " + (position + 1);
		getSupportActionBar().setTitle(titlename);

		// Only full sets count: 35 questions at 10 per set give 3 sets.
		setCount = totalQuestions / questionsPerSet; // Calculate the number of sets total questions / number of questions per
															// set
		startIndex = 0; // Starting question number of page 1
		// With 10 questions per set, position 2 gives offset 20, so this page lists the 21st to
		// 30th questions of the category in the order the query returns them.
		offset = (position * questionsPerSet) + startIndex; // Determine your offset (starting point)
		// This counts the sets left from this one onward; for position 2 out of 3 sets it is 1.
		remainingSets = setCount - position;
		practiceLabel = catName + " अभ्यास : " + remainingSets; // Question sets Left label

		listView = findViewById(R.id.listView1);
		String FINAL_STATEMENT = "SELECT * from questions WHERE questions.catid=" + catId + " LIMIT "
				+ questionsPerSet + " OFFSET " + offset;
		Cursor cursor = database.rawQuery(FINAL_STATEMENT, null); // This gets you your questions from your database

		// The adapter reads the cursor while the list is shown, so the cursor is closed in onDestroy.
		QuestionCursorAdapter cursorAdapter = new QuestionCursorAdapter(this, R.layout.quone,
				cursor, 0);

		listView.setAdapter(cursorAdapter);
		// The rows are for review only, so item clicks are turned off.
		listView.setClickable(false);
		database.close();
	}

	@Override
	protected void onDestroy() {

		if (adView != null) {
			adView.destroy();
		}
		((QuestionCursorAdapter) listView.getAdapter()).getCursor().close();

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
