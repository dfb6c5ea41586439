/*
 * Holds app-wide static state: the status and saved-file URL lists, a SharedPreferences handle
 * with its editor, and an interstitial ad. loadAdvertisment must run before showInterstitial,
 * since it creates the ad and keeps the context that InterstitialAdListener reuses to load a new
 * ad after each close. hasConnection is a separate network check.
 */
package com.mideza.wt_status_saver.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Common {


    public static ArrayList<String> strUrlOfImages;
    public static ArrayList<String> strUrlOfVideos;
    public static ArrayList<String> strAll;


    /**
     * These start null; the save fragments hand them straight to their adapters, so they must be
     * set before those fragments build their views.
     */
    public static ArrayList<String> strSavedUrlOfImages;
    public static ArrayList<String> strSavedUrlOfVideos;


    static public final String PREFS_NAME = "StatusSaver";
    public static SharedPreferences.Editor editor;
    public static SharedPreferences Preference = null;


    public static AdRequest adRequest;
    public static InterstitialAd mInterstitialAd;
    public static Context con;


    /**
     * Each call replaces Preference and editor, so any editor fetched earlier is no longer the
     * shared one.
     */
    public static void createPref(Context con) {
        Preference = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = Preference.edit();
    }

    /**
     * Each call builds a new InterstitialAd and replaces the static one, so showInterstitial
     * always acts on the latest.
     */
    public static void loadAdvertisment(Context ctx) {
        con = ctx;
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new InterstitialAdListener());
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Throws if loadAdvertisment never ran, since mInterstitialAd is still null; an ad that has
     * not finished loading is silently not shown.
     */
    public static void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public static void call_full_screen_adv(Context context) {

        showInterstitial();
    }

    public static void increment_adv_count(Context context) {

        createPref(context);
        // Reads the stored count, 0 when absent, and writes it back plus one; commit saves
        // synchronously, so a first call stores 1.
        Common.editor.putInt("AdvFlag", Common.Preference.getInt("AdvFlag", 0) + 1);
        Common.editor.commit();

    }
    static class InterstitialAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
        }

        // Load a fresh ad once the current one has been closed
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Uses the context stored by the last loadAdvertisment call.
            loadAdvertisment(con);

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.e("Hiii", "Helloo");

        }

    }

    /**
     * Tries Wi-Fi, then mobile, then the active network, and returns true at the first that
     * reports connected.
     */
    public static boolean hasConnection(Context context) {
        boolean connected;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            connected = true;
        } else {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                connected = true;
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                connected = activeNetwork != null && activeNetwork.isConnected();
            }
        }
        return connected;
    }
}
