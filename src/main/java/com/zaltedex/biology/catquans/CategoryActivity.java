/*
 * Lists the subcategories that have at least one question, shows each one's question count, and
 * opens the question list for the row tapped. onCreate opens the asset-backed database and joins
 * subcategory with quans, grouped by subcategory id. The resulting cursor feeds CategoryAdapter.
 * The click listener runs the same grouped join again, with LIMIT 1 OFFSET set to the tapped
 * position, to recover the id, and passes it on as "subcatnumber". The database and the adapter's
 * cursor stay open for the activity's whole life and are closed in onDestroy, along with any ads
 * that were loaded. Menu items and the back key call the helper methods, which start other screens
 * or share and feedback intents.
 */
package com.zaltedex.biology.catquans;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.zaltedex.biology.AboutActivity;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.IndexActivity;
import com.zaltedex.biology.MainCategoryActivity;
import com.zaltedex.biology.R;
import com.zaltedex.biology.alerts.AlertListActivity;
import com.zaltedex.biology.database.AssetDatabaseHelper;

@SuppressWarnings("deprecation")
public class CategoryActivity extends AppCompatActivity {
	
    /**
     * Set only in the click listener; it holds the id of the subcategory tapped last.
     */
    int subcatId;
    private SQLiteDatabase database;
    AppHelper ads;
    private InterstitialAd interstitialAd;
    Toolbar toolbar;
    private AdView bannerAd;
    /**
     * Copy of the "intad" extra, or an empty string when the launching intent has no such extra.
     */
    String adFlag = "";
	private static final String dbName=AppHelper.getDbName();
	
	
	public void openAbout() {
		Intent i = new Intent(this,AboutActivity.class);
		startActivity(i);
	}
	
	public void openAlerts() {
		Intent i = new Intent(this,AlertListActivity.class);
		startActivity(i); 
	}

	/**
	 * Tries the store app's market scheme first; if no activity can handle it, the same publisher
	 * search opens as a web page instead.
	 */
	public void openAppStore() {
		String app = "example_publisher";
		try {
			startActivity((new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:"+app))));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id="+app)));
		}
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP brings an IndexActivity already in the task to the front and
	 * finishes the activities above it, instead of stacking a new copy.
	 */
	public void openIndex() {
			Intent intent = new Intent(this, IndexActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.startActivity(intent);
				
			
	}
	
	public void sendFeedback() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
		i.putExtra(Intent.EXTRA_TEXT   , "Please write your feedback here.......");
		try {
		    startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {
		    Toast.makeText(CategoryActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
   /**
    * Any exception, including the case where no app can receive the share, is swallowed, so the
    * menu action then does nothing visible.
    */
   public void shareApp()  {
    	try{
    	Intent sendIntent = new Intent();
    	sendIntent.setAction(Intent.ACTION_SEND);
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
    	sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.intro)  + "\n\n" + "https://play.google.com/store/apps/details?id=com.zaltedex.biology" + "\n");
    	sendIntent.setType("text/plain");
    	startActivity(Intent.createChooser(sendIntent, "Share with..."));
    	}
    	catch(Exception e){
    	}
        
    }
   
   public void goquiz(View View) {
       Intent intent = new Intent(this, MainCategoryActivity.class);
  	   startActivity(intent);
    }
   
	   @Override
	    public void onBackPressed()
	    {
		   // Back never runs the default finish; it always goes through openIndex.
		   openIndex();
	       return;  
	    }
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.category);
       
       toolbar = findViewById(R.id.toolbar);
       setSupportActionBar(toolbar);
       if (getSupportActionBar() != null) {
           getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

       ads = new AppHelper(this);
       Bundle extras = getIntent().getExtras();
       String intentAd = "";
       
       if (extras != null) {
   		if(extras.getString("intad") != null){
   			intentAd =  extras.getString("intad");
   		   }
   		}
       
       adFlag = intentAd;
       
       // The interstitial is loaded only when the extra "intad" carries the exact value "intad".
       // For any other value, or when the extra is absent, no interstitial is created and
       // onDestroy skips it.
       if(intentAd != null && intentAd.equals("intad")){
      	 interstitialAd = ads.loadInterstitialAd(this);
       }
       	// The banner is loaded on every launch, whatever the extras say.
       	bannerAd = ads.loadBannerAd(bannerAd, findViewById(R.id.banner_container),getString(R.string.fb_banner_2),this);  
	   
       // Connecting To Database
		database = new AssetDatabaseHelper(this, dbName).openDatabase();
	    ListView catList = findViewById(R.id.categorylist);

	    // The INNER JOIN drops subcategories that have no quans rows, and COUNT gives each
	    // remaining one its row total. The aliases catnamea and qucount are the names
	    // CategoryAdapter reads, and SELECT * supplies the _id column that a cursor adapter needs.
	    Cursor cursorcat = database.rawQuery(" SELECT *," +
				"subcategory._id AS catid, " +
				"subcategory.subcatname AS catnamea, " +
				"COUNT(quans._id) AS qucount  " +
	            "FROM subcategory INNER JOIN  quans  ON(subcategory._id=quans.subcatid) group by subcategory._id", null);

		// Flags of 0 register no auto-requery and no content observer, so the list keeps showing
		// this cursor's snapshot.
		CategoryAdapter categoryadapter =  new CategoryAdapter(this,R.layout.onecat, cursorcat,0);
	    catList.setAdapter(categoryadapter);
	    catList.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		
			Intent intent = new Intent(CategoryActivity.this, QuestionlistActivity.class);
		    
		    // Look up the subcategory id at the clicked position, among those the list shows
		    Cursor catCursor = database.rawQuery("select subcategory._id  from subcategory INNER JOIN  quans  ON(subcategory._id=quans.subcatid) group by subcategory._id  LIMIT 1 OFFSET " + arg2, null);
			// Example: tapping the third row gives arg2 = 2, so two groups are skipped and the
			// third id is read. This query must group exactly like the list's query, or the
			// positions will not line up.
			catCursor.moveToFirst();
			
			subcatId = catCursor.getInt(0);
			catCursor.close();
			
			// QuestionlistActivity receives the subcategory under the key "subcatnumber".
			intent.putExtra("subcatnumber", subcatId);
		    Log.i(getClass().toString(), "Trying to add intent...............");
			 
			 startActivity(intent);
		}
	    	
	    });
   

	}

   @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_refresh, menu);
		return true;
 }
   
   @Override
   protected void onDestroy() {
       
     if (bannerAd != null) {
         bannerAd.destroy();     
     }
     if (interstitialAd != null) {
         interstitialAd.destroy();     
     }
     ((CategoryAdapter) ((ListView) findViewById(R.id.categorylist)).getAdapter()).getCursor().close();
     database.close();
     super.onDestroy();
   }
   
   @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	     switch (item.getItemId()) {
	        case R.id.apps:
	        	openAppStore();
	        	return true;
	        case R.id.about:
	        	openAbout();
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
	        case android.R.id.home:
	        	openIndex();
	        	return true;
	        
	     }
	        return super.onOptionsItemSelected(item);
}

}
