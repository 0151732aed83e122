/*
 * Launcher screen that inflates the index layout and offers two click handlers. One handler opens
 * the quiz categories and the other opens the notes. It optionally loads an interstitial ad, and
 * it owns that ad until the screen is destroyed.
 */
package com.zaltedex.biology;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.zaltedex.biology.catquans.CategoryActivity;

/**
 * Launcher screen: leads to the notes (CategoryActivity) and to the quizzes (MainCategoryActivity).
 */
public class IndexActivity extends AppCompatActivity {
    /**
     * Stays null unless onCreate saw the "intad" extra, so onDestroy has to check it before use.
     */
    private InterstitialAd interstitialAd;

    /**
     * The View argument is unused; only the click matters.
     */
    public void gonotes(View v) {
        startActivity(new Intent(this, CategoryActivity.class));
    }

    public void goquiz(View v) {
        startActivity(new Intent(this, MainCategoryActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);
        // The interstitial loads only when the opener passed extra "intad" with the value "intad".
        if ("intad".equals(getIntent().getStringExtra("intad"))) {
            interstitialAd = new AppHelper(this).loadInterstitialAd(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            // The ad is released before the superclass finishes tearing down the screen.
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
