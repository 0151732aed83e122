/*
 * Shows one question and its answer for the row id passed as "qunumber", with an optional picture,
 * read-aloud support, and previous and next buttons. onCreate loads the row joined to its
 * subcategory name and decodes the question and answer from Base64. It then builds the speech text
 * and counts the subcategory's questions to decide whether the next button is shown. The previous
 * and next buttons stop speech and start a new copy of this activity, with the row id and the page
 * index each shifted by one. The speech engine is released in onPause and onDestroy and rebuilt in
 * onResume, and the database stays open until onDestroy.
 */
package com.zaltedex.biology.catquans;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.zaltedex.biology.AboutActivity;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;
import com.zaltedex.biology.database.AssetDatabaseHelper;

import java.io.UnsupportedEncodingException;

@SuppressWarnings({ "deprecation", "unused" })
public class QuestionAnswerActivity extends AppCompatActivity
{
	String imageName;
    private SQLiteDatabase database;
    // Zero-based position of this question within its subcategory; it decides only which arrow
    // buttons are shown, while questionNumber picks the row.
    int pageIndex;
    private com.facebook.ads.AdView bannerAd;
    AppHelper ads;
    Toolbar toolbar;
    String question;
	String answer;
	String questionId;
	String catName;
	int questionNumber;
	int subcatNumber;
	int questionCount;
	
	TextToSpeech speech;
	// A second AppHelper instance, used only to set up text-to-speech and the voice button.
	AppHelper as;
	// Kept as a field so that onResume can rebuild the engine with the same text.
	String tospeech;
	private static final String dbName=AppHelper.getDbName();
	
	public void openAbout() {
		Intent i = new Intent(this,AboutActivity.class);
		startActivity(i); 
	}
	
	@SuppressLint("InlinedApi")
	public void goUp(){
		openQuestionList();
		}
	
	// Speech is stopped first. The flags then bring an existing question list back to the front,
	// and subcatnumber keeps that list on the same subcategory.
	public void openQuestionList() {
		if(speech != null){
        	speech.stop();
        	speech.shutdown();
        	}
		Intent intent = new Intent(this, QuestionlistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("subcatnumber", subcatNumber);		
		this.startActivity(intent);
	}

	public void sendFeedback() {
		
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
		i.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
		try {
		    startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {
		    Toast.makeText(QuestionAnswerActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
		
	@SuppressLint("InlinedApi")
	public void gohome(View View) {
        Intent intent = new Intent(this, QuestionlistActivity.class);
        intent.putExtra("subcatnumber", subcatNumber);
        startActivity(intent);
    }
	   
		@Override
	    public void onBackPressed()
	    {
	      goUp(); return;
	    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.quans);
		toolbar = findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		
	    ads = new AppHelper(this);
	    bannerAd = ads.loadBannerAd(bannerAd, findViewById(R.id.banner_container),getString(R.string.fb_banner_2),this);

		        
	    Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; any key that is missing reads as 0.
		subcatNumber = extras.getInt("subcatnumber");
		questionNumber = extras.getInt("qunumber");
		pageIndex = extras.getInt("pa");
		
		TextView cat_name =findViewById(R.id.catname);
		TextView sno =findViewById(R.id.sno);
		ImageView quimg =  findViewById(R.id.quimg); 
		CardView card1 = findViewById(R.id.card1);
		
		TextView ques=findViewById(R.id.questionno);
		TextView ans=findViewById(R.id.answer);
		
		database = new AssetDatabaseHelper(this, dbName).openDatabase();
		
		// The five columns are read by position 0–4 below, so the select list must keep this
		// order. The column aliased "answer" is page_img, and it ends up in imageName.
		Cursor questionCursor = database.rawQuery("SELECT subcategory.subcatname AS catname, " +
				"quans._id AS quid, " +
				"quans.qu AS quest, " +
				"quans.ans," +
				"quans.page_img  AS answer FROM quans " +
				"INNER JOIN subcategory ON subcategory._id=quans.subcatid WHERE  quans._id="+questionNumber, null);
		
		// This assumes that a row exists for questionNumber; the reads below need the cursor to be
		// on a row.
		questionCursor.moveToFirst();
	
		catName =  questionCursor.getString(0);
		questionId =  questionCursor.getString(1);
		question =  questionCursor.getString(2);
		answer =  questionCursor.getString(3);
		imageName = questionCursor.getString(4);
		
		// Question and answer are stored Base64-encoded
		byte[] data = Base64.decode(answer, Base64.DEFAULT);
		byte[] data1 = Base64.decode(question, Base64.DEFAULT);
		try {
			answer = new String(data, "UTF-8");
			question = new String(data1, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		questionCursor.close();
		
		as = new AppHelper(this);
		// The question and answer are joined into one string, which both the speech engine and the
		// voice button receive.
		tospeech = question + ". . " + answer;
		speech = as.setupTts(tospeech);
		ImageButton htv = findViewById(R.id.humanvoice);
		as.updateVoiceButton(tospeech,htv);
		
	  
	    cat_name.setText(catName);
	    sno.setText(questionId + ".");
		ques.setText(question);
		
	    ans.setText(answer);
	
	    
	    String image_name = imageName;
	    // A SQL NULL, the literal text "null" and an empty string all hide the image card. Any
	    // other value is looked up by name among this package's drawables.
	    if(image_name != null && !image_name.equals("null") && !image_name.equals("")){
	    quimg.setImageResource(this.getResources().getIdentifier(imageName, "drawable", this.getPackageName()));
	    card1.setVisibility(View.VISIBLE); 
	    }else{
	    	card1.setVisibility(View.GONE);
	    }
	    
	    // Counts every row in the subcategory; this total is the upper bound that pageIndex is
	    // checked against.
	    Cursor countCursor = database.rawQuery("SELECT COUNT(*) AS qucount " +
							                   "FROM quans WHERE quans.subcatid= "+ subcatNumber , null);
		
		countCursor.moveToFirst();
		questionCount = countCursor.getInt(0);
		countCursor.close();
		
		ImageButton lftbtn = findViewById(R.id.bt1);
		 // Example: on the first question pageIndex is 0, so the previous button is hidden.
		 if(pageIndex < 1 ){
			 lftbtn.setVisibility(View.GONE);
		 }
		 
		lftbtn.setOnClickListener((new View.OnClickListener() {
					public void onClick(View v) {
						if(speech != null){
				        	speech.stop();
				        	speech.shutdown();
				        	}
						Intent intent = new Intent(getBaseContext(), QuestionAnswerActivity.class);
						// Moving to the previous question relies on the subcategory's row ids
						// being consecutive and in the same order as pageIndex.
						intent.putExtra("qunumber", questionNumber - 1);
				        intent.putExtra("subcatnumber", subcatNumber);
				        intent.putExtra("pa", pageIndex - 1);
				        
				        startActivity(intent);
						
					}
				}));
			    
		ImageButton sharebtn = findViewById(R.id.bt2);
		sharebtn.setOnClickListener((new View.OnClickListener() {
					public void onClick(View v) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
						// The shared text carries the category name, the question number and the
						// decoded answer, but not the question text.
						sendIntent.putExtra(Intent.EXTRA_TEXT, catName + " :\n" + questionId + "\n"+ answer + "\nFrom Biology App." + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
						sendIntent.setType("text/plain");
						startActivity(Intent.createChooser(sendIntent, "Share with...."));				
			}
			}));

		ImageButton rtbtn = findViewById(R.id.bt3);
		// Example: with questionCount 10, pageIndex 9 passes 9 >= 9, so the next button is hidden;
		// at pageIndex 8 it stays visible.
		if(pageIndex >= questionCount-1){
			rtbtn.setVisibility(View.GONE);
		}
		rtbtn.setOnClickListener((new View.OnClickListener() {
					public void onClick(View v) {
						if(speech != null){
				        	speech.stop();
				        	speech.shutdown();
				        	}
						Intent intent = new Intent(getBaseContext(), QuestionAnswerActivity.class);
					    intent.putExtra("qunumber", questionNumber + 1);
				        intent.putExtra("subcatnumber", subcatNumber);
				        intent.putExtra("pa", pageIndex + 1);
				        
				        startActivity(intent);
					}
				}));
    
		
	}
    
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.menu_main, menu);
	return true;
}

// The speech engine is stopped and released whenever this screen leaves the foreground, and
// built again when it returns.
@Override
public void onPause() {
	if (speech != null) {
		speech.stop();
		speech.shutdown();
		// Setting the field to null is what onResume checks when it decides whether to rebuild.
		speech = null;
	}
	super.onPause();
}

@Override
public void onResume() {
	super.onResume();
	if (speech == null) {
		// onResume also runs right after onCreate, and at that point speech is already set, so no
		// second engine is built.
		speech = as.setupTts(tospeech);
	}
}
 

@Override
protected void onDestroy() {
  // The field may already be null after onPause, so the check stops a second shutdown; the
  // database is closed last.
  if (speech != null) {
		speech.stop();
		speech.shutdown();
	}
  if (bannerAd != null) {
      bannerAd.destroy();     
  }  
  database.close();
  super.onDestroy();
}
   
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    
     switch (item.getItemId()) {
        case android.R.id.home:
        	goUp();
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
}
