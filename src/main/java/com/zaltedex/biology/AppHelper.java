package com.zaltedex.biology;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for preferences, ads and text-to-speech; preferences live in the file named app_name +
 * "_prefs".
 */
public class AppHelper {
    private static final String TAG = "MIK";

    private Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    /**
     * Concatenates to "biology15032020enc.sqlite"; changing any piece opens a different file name.
     */
    public static String getDbName() {
        String dbfromcode = "biology" + "15032020" + "en" + "c.sqlite";
        return dbfromcode;
    }

    TextToSpeech tts;

    private void speakChunk(String text, int status) {
        // Hindi locale; text longer than 1000 characters is queued in chunks of 1000
        Locale myLocale = new Locale("hin", "IND", "variant");
        tts.setLanguage(myLocale);

        if (text != null) {
            // Chunks are queued with QUEUE_ADD so they play in order. For 2500 characters the
            // pieces are 0-1000 and 1000-2000; then x reaches 3000, past the length, so 2000-2500
            // is spoken and the method returns. Text of 1000 characters or fewer, or null, goes to
            // the single call below.
            if (text.length() > 1000) {
                int x = 1000;
                int totalLength = text.length();

                String beginStr = text.substring(0, text.length());
                String value;
                //SPEAK
                while (true) {
                    try {
                        if (x > totalLength) {
                            value = beginStr.substring(x - 1000, text.length());
                        } else {
                            value = beginStr.substring(x - 1000, x);
                        }

                        tts.speak(value, TextToSpeech.QUEUE_ADD, null);
                        if (x > totalLength) {
                            return;
                        }

                    } catch (Exception e) {
                        value = beginStr.substring(x - 1000, beginStr.length());
                        tts.speak(value, TextToSpeech.QUEUE_ADD, null);
                        return;
                    }

                    x = x + 1000;
                }
            }
        }
        // QUEUE_FLUSH drops anything already queued on this engine before speaking.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

    }

    /**
     * True if any network reports CONNECTED; false when the service or its list is unavailable.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
            }
        }
        return false;
    }


    public String getTodayDate() {
        // Locale.ENGLISH keeps Western digits whatever the device locale; day and month are
        // zero-padded, so the result is always ten characters.
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        Date date = new Date();

        System.out.println(df.format(date));

        return df.format(date);

    }

    /**
     * apply() writes in the background, so the result is always true and says nothing about the
     * disk write.
     */
    public boolean setPref(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();

        return true;
    }

    /**
     * A missing key yields an empty string.
     */
    public String getPref(String key) {
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.app_name) + "_prefs", context.MODE_PRIVATE);
        String pref_value = pref.getString(key, "");
        return pref_value;
    }

    /**
     * True while no appendtime is stored, that is until the app first goes to the background.
     */
    public boolean isNew() {
        return getPref("appendtime").equals("");
    }

    public AdView loadBannerAd(AdView adView, LinearLayout banner, String bannerId, Context context) {
        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(context);
        // The adView argument is replaced, never reused; callers must keep the returned view to
        // destroy it later.
        adView = new AdView(context, bannerId, AdSize.BANNER_HEIGHT_50);
        banner.addView(adView);

        // Request an ad
        adView.loadAd();

        return adView;
    }


    public void updateVoiceButton(String question, ImageButton ibVoice) {

        int nowvoiceStatus = 0;

        //checkfrom voice status
        if (getPref("voicestatus") == null || getPref("voicestatus").equals("") || getPref("voicestatus").equals("1")) {
            nowvoiceStatus = 1;
        }

        if (nowvoiceStatus == 1) {
            ibVoice.setImageResource(R.drawable.human_voice);
        } else {
            ibVoice.setImageResource(R.drawable.human_voice_mute);
        }

        final int voiceStatus = nowvoiceStatus;
        // voiceStatus is fixed when the listener is set, so after toggling, the method rebinds
        // itself with the new state and the next tap flips it back.
        ibVoice.setOnClickListener(view -> {
            // Toggle the voice setting
            if (voiceStatus == 1) {
                setPref("voicestatus", "0");
                ibVoice.setImageResource(R.drawable.human_voice_mute);
            } else {
                setPref("voicestatus", "1");
                ibVoice.setImageResource(R.drawable.human_voice);
            }

            updateVoiceButton(question, ibVoice);
            setupTts(question);
        });
    }

    /**
     * Voice on builds a new engine on each call, shutting down the one before, and speaks the
     * question from its init callback; voice off only stops an existing engine. The result is null
     * if voice was off and no engine was ever built.
     */
    public TextToSpeech setupTts(String question) {
        int voicePref = 1; // default on

        if (getPref("voicestatus") == null || getPref("voicestatus").equals("")) {
            voicePref = 1;
        } else if (getPref("voicestatus").equals("1")) { //1 checked, means on
            voicePref = 1;
        } else {
            voicePref = 0; //0 un-checked, means off
        }


        if (voicePref == 1) {

            // The engine built by an earlier call is let go first.
            if (tts != null) {
                tts.shutdown();
            }
            tts = new TextToSpeech(context, status -> {

                //When finished
                speakChunk(question, status);


            });

        } else {
            if (tts != null) {
                tts.stop();
            }
        }

        return tts;
    }

    public InterstitialAd loadInterstitialAd(Context context) {
        AudienceNetworkAds.initialize(context);

        // Instantiate an InterstitialAd object.
        InterstitialAd interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.fb_biology_int1));

        // Set a listener to get notified on changes or when the user interact with the ad.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        return interstitialAd;
    }
}
