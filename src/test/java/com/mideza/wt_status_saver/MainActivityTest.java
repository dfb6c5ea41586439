/*
 * Drives MainActivity end to end under Robolectric against real files in the emulated external
 * storage. Before every test, makeFiles writes two pictures and two clips into the status folder
 * and into each saved folder. The helpers start, page and tap build the activity, turn the pager
 * to a page and return its grid, and click a control in one grid row; page and tap then idle, so
 * queued main-thread work has run before the asserts. The tests then inspect started intents,
 * built viewer activities, dialogs, toasts, scanned paths and the files on disk.
 */
package com.mideza.wt_status_saver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.mideza.wt_status_saver.Utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every path the code under test builds starts from this directory, so the expected paths
     * below are built from it too.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    private MainActivity activity;
    private ViewPager pager;

    /** Two pictures and two videos in each folder; a picture's width tells which one it is. */
    @Before
    public void makeFiles() throws IOException {
        picture("WhatsApp/Media/.Statuses/a.jpg", 3);
        picture("WhatsApp/Media/.Statuses/b.jpg", 5);
        write("WhatsApp/Media/.Statuses/c.mp4", "clip c");
        write("WhatsApp/Media/.Statuses/d.mp4", "clip d");
        picture("StatusSaver/Status Images/e.jpg", 7);
        picture("StatusSaver/Status Images/f.jpg", 9);
        write("StatusSaver/Status Videos/g.mp4", "clip g");
        write("StatusSaver/Status Videos/h.mp4", "clip h");
    }

    private void picture(String name, int width) throws IOException {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        // A height of 2 keeps the files tiny, and the distinct widths 3, 5, 7 and 9 tell the
        // pictures apart once decoded; only the width is compared, since JPEG may alter pixel
        // values.
        ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private void write(String name, String text) throws IOException {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private void start() {
        // setup runs create, start and resume, so by the time it returns onCreate has filled
        // Common's lists and set the pager's adapter.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = activity.findViewById(R.id.pager);
    }

    /** Turns to a page, as a tap on its title does, and returns its grid. */
    private GridView page(int position) {
        // Changing page fires onPageSelected, which for pages 2 and 3 reloads the saved lists.
        pager.setCurrentItem(position);
        idle();
        View view = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
        return view.findViewById(R.id.grid);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including results posted back from a
        // background copy.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The control of a row: the first row shows the last path of the page's list. */
    private static View tap(GridView grid, int row, int id) {
        View control = grid.getChildAt(row).findViewById(id);
        control.performClick();
        idle();
        return control;
    }

    private static String last(ArrayList<String> list) {
        return list.get(list.size() - 1);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View content(android.app.Activity viewer) {
        return ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsFourTitledPagesListingTheFiles() {
        start();
        String[] titles = {"Status Images", "Status Videos", "Saved Images", "Saved Videos"};
        // Each page is turned to in turn, so pages 2 and 3 also go through the reload in
        // onPageSelected before their grids are counted.
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            assertEquals(2, page(i).getCount());
        }
        assertTrue(Common.strUrlOfImages.contains(storage + "/WhatsApp/Media/.Statuses/a.jpg"));
        assertTrue(Common.strUrlOfVideos.contains(storage + "/WhatsApp/Media/.Statuses/c.mp4"));
        assertTrue(Common.strSavedUrlOfImages.contains(storage + "/StatusSaver/Status Images/e.jpg"));
        assertTrue(Common.strSavedUrlOfVideos.contains(storage + "/StatusSaver/Status Videos/g.mp4"));
    }

    @Test
    public void startWithoutFoldersListsNothing() throws IOException {
        for (String folder : new String[]{"WhatsApp/Media/.Statuses", "StatusSaver/Status Images", "StatusSaver/Status Videos"}) {
            // listFiles is not null here because makeFiles created each folder, and each folder
            // must be empty before delete can remove it.
            for (File file : new File(storage, folder).listFiles()) {
                file.delete();
            }
            new File(storage, folder).delete();
        }
        start();
        // With the folders gone, list gets null from File.list and returns an empty list, and
        // every page must show zero rows.
        for (int i = 0; i < 4; i++) {
            assertEquals(0, page(i).getCount());
        }
    }

    @Test
    public void tappingAPictureShowsThatPictureFullScreen() throws IOException {
        start();
        // Page 0 reads the status pictures and page 2 the saved ones; both open the same viewer.
        for (int position : new int[]{0, 2}) {
            ArrayList<String> list = position == 0 ? Common.strUrlOfImages : Common.strSavedUrlOfImages;
            tap(page(position), 0, R.id.thumbImage);
            Intent intent = nextStarted();
            assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
            ImageView shown = (ImageView) content(detail);
            // Row 0 should open the last path of the list. With the list [a.jpg, b.jpg] that is
            // b.jpg, width 5, and matching widths show the right file was decoded.
            assertEquals(ImageIO.read(new File(last(list))).getWidth(),
                    ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void tappingAVideoPlaysIt() {
        start();
        for (int position : new int[]{1, 3}) {
            ArrayList<String> list = position == 1 ? Common.strUrlOfVideos : Common.strSavedUrlOfVideos;
            tap(page(position), 0, R.id.thumbImage);
            Intent intent = nextStarted();
            // Videos are passed by path, not position, and the intent must carry the path that row
            // 0 stands for.
            assertEquals(last(list), intent.getStringExtra("path"));
            VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
            ShadowVideoView video = shadowOf((VideoView) content(player));
            assertEquals(last(list), video.getVideoPath());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        }
    }

    @Test
    public void openingAViewerCountsItAndShowsTheAdLoadedAtStart() {
        start();
        InterstitialAd loadedAtStart = Common.mInterstitialAd;
        // The device is online at start, so loadAdvertisment ran, and this InterstitialAd loads as
        // soon as loadAd is called.
        assertTrue(loadedAtStart.isLoaded());
        tap(page(0), 0, R.id.thumbImage);
        Robolectric.buildActivity(DetailActivity.class, nextStarted()).setup();
        assertEquals(1, activity.getSharedPreferences("StatusSaver", Context.MODE_PRIVATE).getInt("AdvFlag", 0));
        // show marks the ad as not loaded and calls onAdClosed, whose listener calls
        // loadAdvertisment again. That replaces Common.mInterstitialAd with a new ad that is
        // already loaded.
        assertFalse(loadedAtStart.isLoaded());
        assertNotSame(loadedAtStart, Common.mInterstitialAd);
        assertTrue(Common.mInterstitialAd.isLoaded());
    }

    @Test
    public void offlineNoAdIsLoadedButViewsAreCounted() {
        // With the active and mobile network infos cleared, hasConnection is expected to find
        // nothing connected, so no ad is requested.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Common's fields are static and can still hold an ad from an earlier test, so the field
        // is cleared to let the null check prove nothing loaded in this run.
        Common.mInterstitialAd = null;
        start();
        assertNull(Common.mInterstitialAd);
        tap(page(1), 0, R.id.thumbImage);
        Robolectric.buildActivity(VideoViewActivity.class, nextStarted()).setup();
        assertEquals(1, activity.getSharedPreferences("StatusSaver", Context.MODE_PRIVATE).getInt("AdvFlag", 0));
        assertNull(Common.mInterstitialAd);
    }

    @Test
    public void savingAStatusPictureKeepsACopyThatTheSavedPageLists() throws IOException {
        start();
        File source = new File(last(Common.strUrlOfImages));
        tap(page(0), 0, R.id.imgDownload);
        assertSaved(source, "StatusSaver/Status Images/", "Image Downloaded", 2);
    }

    /** The copy has the source's bytes, was scanned and announced, and its saved page lists it. */
    private void assertSaved(File source, String folder, String toast, int savedPage) throws IOException {
        File copy = new File(storage, folder + source.getName());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Turning to the saved page reloads its list from disk: the two files makeFiles wrote plus
        // the copy give 3 rows.
        assertEquals(3, page(savedPage).getCount());
    }

    @Test
    public void savingAStatusVideoCopiesItInTheBackground() throws Exception {
        start();
        File source = new File(last(Common.strUrlOfVideos));
        tap(page(1), 0, R.id.imgDownload);
        // The save runs off the main thread, so the copy is on disk only once the progress dialog
        // has closed.
        waitForCopy();
        assertSaved(source, "StatusSaver/Status Videos/", "Video Downloaded", 3);
    }

    /** The progress dialog of a video's save closes once the background copy ends. */
    private static void waitForCopy() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Polls up to 500 times at 10 ms, about 5 seconds in all, idling each round so the result
        // posted to the main thread can close the dialog.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void savingAStatusThatIsGoneSaysItFailed() throws Exception {
        start();
        for (int position : new int[]{0, 1}) {
            // Deleting the file row 0 points to makes the copy fail for that row.
            new File(last(position == 0 ? Common.strUrlOfImages : Common.strUrlOfVideos)).delete();
            tap(page(position), 0, R.id.imgDownload);
            if (position == 1) {
                waitForCopy();
            }
            assertEquals(position == 0 ? "Image not downloaded" : "Video not downloaded", ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        }
    }

    @Test
    public void sharingLetsTheChosenAppReadThatRowsFile() throws IOException {
        start();
        // The lists are indexed by page position, so lists.get(position) is the list behind that
        // page's grid.
        List<ArrayList<String>> lists = Arrays.asList(Common.strUrlOfImages, Common.strUrlOfVideos,
                Common.strSavedUrlOfImages, Common.strSavedUrlOfVideos);
        for (int position = 0; position < 4; position++) {
            tap(page(position), 0, R.id.imgShare);
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Even positions, 0 and 2, are the picture pages; odd ones, 1 and 3, are the video
            // pages.
            assertEquals(position % 2 == 0 ? "image/*" : "video/*", send.getType());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Reading the shared URI through the content resolver must yield exactly the bytes of
            // the row's file, which shows the URI resolves to that file.
            assertArrayEquals(Files.readAllBytes(new File(last(lists.get(position))).toPath()),
                    activity.getContentResolver().openInputStream(stream).readAllBytes());
        }
    }

    @Test
    public void deletingFromASavedPageAsksFirst() {
        start();
        for (int position : new int[]{2, 3}) {
            GridView grid = page(position);
            File file = new File(last(position == 2 ? Common.strSavedUrlOfImages : Common.strSavedUrlOfVideos));
            View control = tap(grid, 0, R.id.imgDownload);
            // On saved pages the download control serves as a delete button, shown by its
            // deleteicon background.
            assertEquals(R.drawable.deleteicon, shadowOf(control.getBackground()).getCreatedFromResId());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Are you sure you want to delete?",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(file.exists());
            assertEquals(2, grid.getCount());

            // This time the dialog is confirmed: the file goes, the grid drops to one row without
            // a page turn, and Common's saved list loses the path.
            tap(grid, 0, R.id.imgDownload);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(file.exists());
            assertEquals(1, grid.getCount());
            assertFalse((position == 2 ? Common.strSavedUrlOfImages : Common.strSavedUrlOfVideos)
                    .contains(file.getPath()));
        }
    }
}
