/*
 * Plays the video, then counts the view in the "StatusSaver" preferences. A full-screen ad is
 * shown only when one was created earlier and the device is online.
 */
package com.mideza.wt_status_saver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mideza.wt_status_saver.Utils.Common;

/**
 * Plays the video at the "path" extra, with playback controls.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();

        // The count goes up even offline or with no ad, which the offline test expects.
        Common.increment_adv_count(this);
        if (Common.mInterstitialAd != null && Common.hasConnection(this)) {
            Common.call_full_screen_adv(this);
        }
    }
}
