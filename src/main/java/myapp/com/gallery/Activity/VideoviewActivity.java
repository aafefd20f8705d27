/*
 * Plays the local video file whose path arrives in the "video" extra, full screen and starting on
 * its own. A Facebook interstitial is loaded only when a network is connected at creation, shown
 * on back or up if loaded, and released in onDestroy.
 */
package myapp.com.gallery.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;

import com.facebook.ads.InterstitialAd;

import java.io.File;

import myapp.com.gallery.R;

public class VideoviewActivity extends AppCompatActivity {
    FullscreenVideoView fullscreenVideoView;
    String video;
    boolean isOpen;
    File videoFile;

    private InterstitialAd interstitialAd;
    NetworkInfo networkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);

        // The local file plays whether or not a network is connected. The ad is loaded only with a
        // connected network; offline, a dialog says so.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        // The extra holds a file system path, not a content URI.
        video = getIntent().getExtras().getString("video");

        fullscreenVideoView = (FullscreenVideoView) findViewById(R.id.fullscreenVideoView);
        videoFile = new File(video);
        // Playback starts by itself once the view is ready, with no tap needed.
        fullscreenVideoView
                .videoFile(videoFile)
                .enableAutoStart();


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (networkInfo != null && networkInfo.isConnected()) {
            loadFBInterstitialAd();
        } else {
            new AlertDialog.Builder(VideoviewActivity.this).setMessage("You are not connected with the Internet!!!")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad, if loaded, is shown after the activity has started finishing.
        super.onBackPressed();
        showFBInterstitial();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when the screen opened offline, since no ad was created then.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like back: shows a loaded ad, then closes the screen.
            case android.R.id.home:
                showFBInterstitial();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadFBInterstitialAd(){
        // The ad unit id is read from the fb_interstitial string resource.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        interstitialAd.loadAd();


    }

    private void showFBInterstitial() {
        // Skips showing when no ad exists or it has not loaded yet.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();

        }

    }
}
