/*
 * Builds the main screen. onCreate lists the .jpg and .mp4 files in the WhatsApp .Statuses folder
 * into Common's static lists, has a throwaway ImageAdapter load the saved lists, and starts an ad
 * load when online. It then wires a four-page ViewPager. The status pages read Common's lists when
 * their views are made, so the lists are assigned before the pager's adapter is set. Turning to
 * page 2 or 3 reloads the saved lists before that page's setData runs.
 */
package com.mideza.wt_status_saver;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.mideza.wt_status_saver.Adapter.ImageAdapter;
import com.mideza.wt_status_saver.Fragment.SaveImageFragment;
import com.mideza.wt_status_saver.Fragment.SaveVideoFragment;
import com.mideza.wt_status_saver.Fragment.StatusFragment;
import com.mideza.wt_status_saver.Utils.Common;

import java.io.File;
import java.util.ArrayList;

/**
 * Fills the shared lists and shows four pages: status images, status videos, saved images and
 * saved videos. Turning to a saved page lists what is on disk then.
 */
public class MainActivity extends AppCompatActivity {

    private static final String[] TITLES = {"Status Images", "Status Videos", "Saved Images", "Saved Videos"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        File statuses = new File(Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/.Statuses");
        // The paths come in the order File.list returns, which is not sorted, and the grids show
        // each list last-first.
        Common.strUrlOfImages = list(statuses, ".jpg");
        Common.strUrlOfVideos = list(statuses, ".mp4");
        final ImageAdapter saved = new ImageAdapter(this, new ArrayList<String>(), 1, true);
        saved.loadSavedLists();

        // Offline no ad is requested, so Common.mInterstitialAd keeps whatever it held before,
        // possibly null, which the viewers check before showing an ad.
        if (Common.hasConnection(this)) {
            Common.loadAdvertisment(this);
        }

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment for that position
                // exists yet; position 3 and anything past it fall to the default branch.
                switch (position) {
                    case 0:
                        return StatusFragment.newInstance(true);
                    case 1:
                        return StatusFragment.newInstance(false);
                    case 2:
                        return SaveImageFragment.newInstance(position, TITLES[position]);
                    default:
                        return SaveVideoFragment.newInstance(position, TITLES[position]);
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the saved pages reload: the lists are read from disk first, so setData runs
                // against what is there at the moment the page is turned to.
                if (position == 2) {
                    saved.loadSavedLists();
                    SaveImageFragment.setData();
                } else if (position == 3) {
                    saved.loadSavedLists();
                    SaveVideoFragment.setData();
                }
            }
        });
    }

    /**
     * Full paths of the files in dir that end with extension; empty when dir is missing.
     */
    private static ArrayList<String> list(File dir, String extension) {
        ArrayList<String> paths = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                // endsWith is case-sensitive, so "a.jpg" yields dir + "/a.jpg", while "A.JPG" or
                // "a.jpg.tmp" is skipped.
                if (name.endsWith(extension)) {
                    paths.add(dir.getPath() + "/" + name);
                }
            }
        }
        return paths;
    }
}
