package com.mideza.wt_status_saver;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.mideza.wt_status_saver.Utils.Common;

import java.util.ArrayList;

/**
 * Shows one picture full screen. "Id" is the row position in a grid that lists its paths in
 * reverse; "Is_From" is "recent" for the statuses and "true" for the saved pictures.
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> images = "true".equals(getIntent().getStringExtra("Is_From"))
                ? Common.strSavedUrlOfImages : Common.strUrlOfImages;
        int id = getIntent().getIntExtra("Id", 0);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(images.size() - id - 1)));
        setContentView(imageView);

        Common.increment_adv_count(this);
        if (Common.mInterstitialAd != null && Common.hasConnection(this)) {
            Common.call_full_screen_adv(this);
        }
    }
}
