/*
 * Splash screen that configures reveal, logo, path and title animations, titled with the stored
 * school name or a fixed default. When the animations finish it checks for a network connection;
 * without one it shows a dialog whose only button closes the screen. With a connection it asks for
 * any listed permissions not yet granted, clears saved preferences if no school name is stored,
 * and then routes by stored state. A nonzero saved "Number" opens StudentList, otherwise a missing
 * school name opens SchoolListActivity and a present one opens UserLogin. Navigation does not wait
 * for the permission answer.
 */
package com.school.management.school;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends AwesomeSplash {

    /**
     * Name of the private preferences file that holds the "Number" key and is wiped when no school
     * name is stored.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Checked on each connected start; only entries not currently granted are requested, so
     * permissions granted at install time are filtered out.
     */
    String[] permissions = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void initSplash(ConfigSplash configSplash) {

        //Customize Circular Reveal
        configSplash
                .setBackgroundColor(R.color.green);
        configSplash.setAnimCircularRevealDuration(1000);
        configSplash.setRevealFlagX(4);
        configSplash.setRevealFlagY(2);

        //Customize Logo
        configSplash.setLogoSplash(R.drawable.logo);
        configSplash.setAnimLogoSplashDuration(2000); //int ms
        configSplash.setAnimLogoSplashTechnique(Techniques.Bounce);

        configSplash.setOriginalHeight(10);
        configSplash.setOriginalWidth(10);
        configSplash.setAnimPathStrokeDrawingDuration(3000);
        configSplash.setPathSplashStrokeSize(3);
        configSplash.setPathSplashStrokeColor(R.color.colorAccent);
        configSplash.setAnimPathFillingDuration(3000);
        configSplash.setPathSplashFillColor(R.color.white); //path object filling color

        //Customize Title
        final UserSessionManager session = UserSessionManager.getInstance(this);

        String school_name = session.getSchholName();
        // A null name means no school has been stored yet, so the title falls back to the fixed
        // text.
        if (school_name != null) {
            configSplash.setTitleSplash(school_name);
        } else {
            configSplash.setTitleSplash("New Innovation Technology LLP");
        }
        configSplash.setTitleTextColor(R.color.white);
        configSplash.setTitleTextSize(20f); //float value
        configSplash.setAnimTitleDuration(3000);
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);
    }

    @Override
    public void animationsFinished() {
        boolean isConnected;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; isConnectedOrConnecting also counts
        // a connection still being set up as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        // The dialog cannot be cancelled, so the Ok button, which finishes the activity, is the
        // only way out; nothing else runs offline because the next block needs a connection.
        if (isConnected == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("Please Check Your Internet Connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        if (isConnected == true) {
            // The result is ignored: the request dialog may still be showing while the code below
            // starts the next screen.
            checkPermissions();
            SharedPreferences sh
                    = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            final UserSessionManager session = UserSessionManager.getInstance(this);
            String school_name = session.getSchholName();
            // Without a school name every saved value is cleared, so the getInt below falls back
            // to 0 and a leftover "Number" cannot skip straight to StudentList.
            if (school_name == null) {
                SharedPreferences.Editor editor = sh.edit();
                editor.clear();
                editor.commit();
            }
            // Returns 0 when the key is absent; any nonzero value, for example 3, counts as a
            // stored selection and goes to StudentList.
            int Number = sh.getInt("Number", 0);
            Log.e("Number", "" + Number);
            if (Number != 0) {
                Intent intent = new Intent(getApplicationContext(), StudentList.class);
                startActivity(intent);
                finish();
            } else {

                if (school_name == null) {
                    // Handler treats a negative delay as zero, so this runs on a later pass of the
                    // main message loop rather than inside this method.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            final Intent mainIntent = new Intent(LoadingActivity.this, SchoolListActivity.class);
                            LoadingActivity.this.startActivity(mainIntent);
                            LoadingActivity.this.finish();
                        }
                    }, -5);
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // A school is stored but no "Number" has been saved, so the user is
                            // sent to log in.
                            final Intent mainIntent = new Intent(LoadingActivity.this, UserLogin.class);
                            LoadingActivity.this.startActivity(mainIntent);
                            LoadingActivity.this.finish();
                        }
                    }, -5);
                }
            }
        }
    }

    /**
     * Gathers every listed permission not yet granted and requests them together under code 100,
     * returning false; returns true only when the list is already fully granted.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }

        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                boolean allgranted = false;
                // Stops at the first denied entry, leaving the flag false; an empty result array,
                // as when the request is interrupted, also leaves it false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true;
                    } else {
                        allgranted = false;
                        break;
                    }
                }
                break;
        }
    }
}
