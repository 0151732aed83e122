/*
 * Shows one alert in full: its title, its message with web addresses made clickable, its date and
 * an optional image. The values come from intent extras, or from fixed defaults when the intent
 * has no extras. AlertAdapter sends the same keys when a list row is clicked. The toolbar menu
 * opens the about screen, the developer's store listing or a feedback email, and both the up arrow
 * and back finish the screen. A banner ad is loaded in onCreate and destroyed in onDestroy.
 */
package com.zaltedex.biology.alerts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdView;
import com.zaltedex.biology.AboutActivity;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;

public class AlertActivity extends AppCompatActivity {
Toolbar toolbar;
    private AdView adView;
	AppHelper helper;
	/**
	 * Set once in onCreate and read again by sharenow, so sharing uses whatever values the intent
	 * carried.
	 */
	String title,message,link,type,dated;
	AppHelper adHelper;
	Boolean isNew=false;

    public void openAboutScreen() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }
    /**
     * The market: scheme needs a store app; when nothing handles it, the web store page opens
     * instead.
     */
    public void openDeveloperApps() {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://search?q=pub:example_dev"));
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=example_dev")));
        }
    }

    public void closeScreen() {
        finish();
    }
    /**
     * The message/rfc822 type limits the chooser to apps that handle email, and an
     * ActivityNotFoundException turns into a toast instead of a crash.
     */
    public void sendFeedback()
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{getString(R.string.email)});
        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT   , "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AlertActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Takes a View so it can be bound as a click handler, and it does not finish this screen, so
	 * this alert stays on the back stack under the list.
	 */
	public void okayalert(View v)
	{
		Intent alertlist = new Intent(this,AlertListActivity.class);
		startActivity(alertlist);
	}
	/**
	 * Finishes directly instead of calling super, the same as the toolbar's up arrow.
	 */
	@Override
	public void onBackPressed() {
		closeScreen();
    }
	
	 @Override
		public void onCreate(Bundle savedInstanceState) {
		    super.onCreate (savedInstanceState);
		    setContentView(R.layout.alertlayout);
			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null)
			{
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			helper = new AppHelper(this);
			isNew = helper.isNew();
			// Initialize an Ad
			adHelper = new AppHelper(this);
			// The adView field is still null on this first assignment, and the view returned by
			// loadBannerAd is kept so onDestroy can release it.
			adView = adHelper.loadBannerAd(adView, findViewById(R.id.banner_container), getString(R.string.fb_banner_1), this);
		    // An extra missing from a non-empty bundle comes back as null, and TextView.setText
		    // shows null as empty text.
		    if(getIntent() != null && getIntent().getExtras() != null)
			{
				title = getIntent().getExtras().getString("title");
				message = getIntent().getExtras().getString("message");
				type = getIntent().getExtras().getString("type");
				dated = getIntent().getExtras().getString("dated");
				link = getIntent().getExtras().getString("link");
			}
			else
			{
				// Fallback used when the screen starts without extras; the empty link hides the
				// image below.
				title = "......";
				message = "";
				type = "alert";
				dated = "01.11.2017";
				link = "";
			}
			TextView t1 = this.findViewById(R.id.title_text);
			t1.setText(title);
			TextView t2 = this.findViewById(R.id.detail_text);
			t2.setText(message);
			// Runs after setText because Linkify works on the text the view already holds.
			Linkify.addLinks(t2,Linkify.WEB_URLS);
			TextView t3 = this.findViewById(R.id.dated);
			t3.setText(dated);
			// Add image if it is there
			ImageView imgv = findViewById(R.id.alertimg);
			// The image shows only for a non-null, non-empty link. A link of "" sets GONE, so the
			// view takes no space, while a URL is loaded by Glide, cropped to fill, with bio_ic_1
			// shown until it arrives.
			if(link!=null && !"".equals(link))
			{
				imgv.setVisibility(View.VISIBLE);
				Glide.with(this).load(link).centerCrop().placeholder(R.drawable.bio_ic_1).into(imgv);
			}
			else
			{
				imgv.setVisibility(View.GONE);
			}
		 }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

	@Override
	protected void onDestroy() {
		// Destroy an AdView before activity finish
		if (adView != null) {
			// Released before super.onDestroy so the ad stops before the activity goes away.
			adView.destroy();
		}
		super.onDestroy();
	}
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up arrow in the toolbar, enabled in onCreate.
		case android.R.id.home:
			closeScreen();
			return true;
		case R.id.about:
			openAboutScreen();
			return true;
		case R.id.apps:
			openDeveloperApps();
			return true;
		case R.id.contact:
			sendFeedback();
			return true;
		default:
			return super.onOptionsItemSelected(item);
			}

	}
	 public void sharenow(View v)
			{
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, title);
				// Text layout: the message, two spaces and a newline, then the app name with the
				// link joined directly after it, a fixed phrase, and the store URL for this
				// package. With an empty link, the phrase follows the app name directly.
				i.putExtra(Intent.EXTRA_TEXT, message + "  \n " + getString(R.string.app_name) + link +" एप से - \n https://play.google.com/store/apps/details?id=" + getPackageName());
				startActivity(Intent.createChooser(i, "Share with friends!"));
			}

}
