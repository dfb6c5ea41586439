package com.mideza.wt_status_saver.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.mideza.wt_status_saver.DetailActivity;
import com.mideza.wt_status_saver.Fragment.SaveImageFragment;
import com.mideza.wt_status_saver.Fragment.SaveVideoFragment;
import com.mideza.wt_status_saver.R;
import com.mideza.wt_status_saver.Utils.Common;
import com.mideza.wt_status_saver.Utils.DownloadProgresser;
import com.mideza.wt_status_saver.Utils.Listener;
import com.mideza.wt_status_saver.Utils.SingleMediaScanner;
import com.mideza.wt_status_saver.VideoViewActivity;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    /**
     * Value 1 means the grid lists saved files, so the action icon becomes a delete icon and
     * deletes; any other value means the action copies the file out.
     */
    private final int flag;
    /**
     * Created on the thread that builds the adapter; downloadVideo posts its finish callback back
     * through it, since DownloadProgresser may call the listener from another thread.
     */
    Handler handler = new Handler();
    /**
     * Applies to every cell of the adapter, so one adapter handles either images or videos, never
     * both.
     */
    private boolean is_image;
    private Context context;
    /**
     * Absolute file paths; the caller's list object itself is stored, so changes the caller makes
     * to it show up at the next redraw.
     */
    private ArrayList<String> images;
    private LayoutInflater mInflater;
    /**
     * Process-wide singleton shared by every adapter instance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ImageAdapter(Context con, ArrayList<String> images, int flag, boolean is_image) {
        this.context = con;
        this.images = images;
        this.flag = flag;
        this.is_image = is_image;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Thumbnails are kept at most 480x800 in the caches, decoded by 3 worker threads in
        // first-in first-out order, with a 2 MB LRU memory cache and a disk cache capped at 50 MB
        // or 100 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(con)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(con))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        // The loader accepts only its first configuration and ignores later init calls, so a
        // second adapter keeps whatever configuration was set first.
        imageLoader.init(config);
    }

    @Override
    public int getCount() {
        // One cell per path; an empty list gives an empty grid.
        return this.images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled views keep their holder in the tag, so findViewById runs only once per inflated
        // cell.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.galleryitem, null);
            holder.imageview = convertView.findViewById(R.id.thumbImage);
            holder.imgShare = convertView.findViewById(R.id.imgShare);
            holder.imgDownload = convertView.findViewById(R.id.imgDownload);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reverse index: with 5 paths, position 0 shows images.get(4) and position 4 shows
        // images.get(0). Every handler below uses the same expression, so each button acts on the
        // file whose thumbnail the cell shows.
        imageLoader.displayImage("file://" + this.images.get(images.size() - position - 1), holder.imageview, new LoadingListener());

        // Only the saved-files mode swaps the action icon; other modes keep the layout's own icon.
        if (flag == 1) {
            holder.imgDownload.setBackgroundResource(R.drawable.deleteicon);
        }

        if (flag == 1) {
            // Listeners are set again on each bind because a recycled view still holds the
            // previous position's handlers; each anonymous class captures the final position.
            holder.imgDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (is_image) {
                        // Deletion asks for confirmation first; see DeleteImage and DeleteVideo.
                        DeleteImage(images.get(images.size() - position - 1));
                    } else {
                        DeleteVideo(images.get(images.size() - position - 1));
                    }
                }
            });

            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_image) {
                        Intent intent = new Intent(context, DetailActivity.class);
                        // The image viewer gets the raw grid position, while the video viewer
                        // below gets the resolved path; "true" marks the saved-files origin.
                        intent.putExtra("Id", position);
                        intent.putExtra("Is_From", "true");
                        context.startActivity(intent);

                    } else {

                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("path", images.get(images.size() - position - 1));
                        intent.putExtra("Is_From", "true");
                        context.startActivity(intent);

                    }
                }
            });

            holder.imgShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (is_image) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The authority must match a FileProvider declared for this package, and
                        // getUriForFile throws IllegalArgumentException when the path is outside
                        // that provider's configured roots. The read grant lets the chosen app
                        // open the content URI.
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider", new File(images.get(images.size() - position - 1))));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setType("image/*");
                        context.startActivity(Intent.createChooser(sendIntent, "Send Image via:"));
                    } else {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider", new File(images.get(images.size() - position - 1))));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setType("video/*");
                        context.startActivity(Intent.createChooser(sendIntent, "Send video via:"));
                    }
                }
            });

        } else {
            // Source mode: the action button copies the shown file into the StatusSaver folders.
            holder.imgDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (is_image) {
                        // downloadImage copies on the UI thread, while downloadVideo runs in the
                        // background with a progress dialog.
                        downloadImage(images.get(images.size() - position - 1));
                    } else {
                        downloadVideo(images.get(images.size() - position - 1));
                    }
                }
            });

            holder.imgShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (is_image) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider", new File(images.get(images.size() - position - 1))));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setType("image/*");
                        context.startActivity(Intent.createChooser(sendIntent, "Send Image via:"));
                    } else {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider", new File(images.get(images.size() - position - 1))));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setType("video/*");
                        context.startActivity(Intent.createChooser(sendIntent, "Send video via:"));
                    }
                }
            });

            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_image) {
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("Id", position);
                        // Image clicks from this mode pass "recent", and video clicks pass
                        // "false", as the origin marker.
                        intent.putExtra("Is_From", "recent");
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("path", images.get(images.size() - position - 1));
                        intent.putExtra("Is_From", "false");
                        context.startActivity(intent);
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * A negative answer just dismisses the dialog; only the positive button deletes and refreshes.
     */
    private void DeleteVideo(final String videoPath) {
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to delete?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The scan broadcast for the now-missing file lets the media store drop
                        // its entry. loadSavedLists then rebuilds the shared saved lists before the
                        // fragment reloads and the grid redraws.
                        File file = new File(videoPath);
                        file.delete();
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
                        loadSavedLists();
                        SaveVideoFragment.setData();
                        notifyDataSetChanged();
                    }
                }).create().show();
    }

    /**
     * Same flow as DeleteVideo, but it reloads the image fragment instead of the video one.
     */
    private void DeleteImage(final String photoPath) {
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to delete?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(photoPath);
                        file.delete();
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
                        // loadSavedLists runs before setData, so the fragment reads lists that no
                        // longer hold the deleted path.
                        loadSavedLists();
                        SaveImageFragment.setData();
                        notifyDataSetChanged();
                    }
                }).create().show();
    }

    /**
     * Copies a video into the saved-videos folder through DownloadProgresser. A blocking dialog
     * stays up until the listener reports back.
     */
    public void downloadVideo(final String path) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Downloading...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The folder is created on demand, so the first save works on a fresh device.
        final String mainStorageDirPath = Environment.getExternalStorageDirectory().getPath()
                + "/StatusSaver/Status Videos";
        File dir = new File(mainStorageDirPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Max of 1, so the horizontal bar is a single-step indicator, not a byte count.
        progressDialog.setMax(1);
        // Not cancelable, so the user cannot dismiss the dialog while the copy runs; only the
        // listener closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new DownloadProgresser(path, progressDialog, new Listener() {

            @Override
            public void call(final String savedPath) {
                // The handler was created with the adapter, so this closes the dialog and shows
                // the toast on that thread's looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        // A null path from the listener means the copy failed: no scan, and a
                        // failure toast.
                        if (savedPath == null) {
                            Toast.makeText(context, "Video not downloaded", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Registers the new file with the media scanner so gallery apps can see
                        // it.
                        new SingleMediaScanner(context, new File(savedPath));
                        Toast.makeText(context, "Video Downloaded", Toast.LENGTH_SHORT).show();
                    }
                });

            }

        }).execute();
    }

    /**
     * Copies the image synchronously on the calling thread in 1 KB chunks into the saved-images
     * folder. A failed copy is neither scanned nor announced as downloaded.
     */
    public void downloadImage(String path) {
        int read = 0;
        int bufferSize = 1024;
        // Stays empty until the source opens, which is why the failure path returns before it is
        // used.
        String name = "";
        byte[] buffers = new byte[bufferSize];
        String mainStorageDirPath = Environment.getExternalStorageDirectory().getPath()
                + "/StatusSaver/Status Images";
        File dir = new File(mainStorageDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // try-with-resources closes both streams on success and on failure, and the inner stream
        // closes before the outer one.
        try (InputStream is = new FileInputStream(path)) {
            String[] split = path.split("/"); // for save file name.
            // The last path segment becomes the target name, so "/x/y/IMG1.jpg" is saved as
            // "Status Images/IMG1.jpg", and copying the same file again overwrites the earlier
            // copy.
            name = split[split.length - 1];
            try (OutputStream os = new FileOutputStream(mainStorageDirPath + "/" + name)) {
                // read returns -1 only at end of stream; writing just read bytes keeps the final
                // partial chunk from carrying stale buffer data.
                while ((read = is.read(buffers)) != -1) {
                    os.write(buffers, 0, read);
                }
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Image not downloaded", Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(mainStorageDirPath + "/" + name);

        // The MIME type passed is image/jpeg whatever the file's real extension is; the null
        // callback means no completion notice is awaited.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        Toast.makeText(context, "Image Downloaded", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces both shared Common lists with new ones built from the two StatusSaver folders, so
     * screens reading Common see the current folder contents. Each folder is read in its own try,
     * so a failure in one leaves the other list intact.
     */
    public void loadSavedLists() {
        try {
            Common.strSavedUrlOfImages = new ArrayList<>();
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/StatusSaver/Status Images");
            // dir.list() returns null when the folder is missing or unreadable; the resulting
            // NullPointerException is caught, leaving an empty list. Entry order follows the file
            // system, not save time.
            for (String name : dir.list()) {
                Common.strSavedUrlOfImages.add(dir.getPath() + "/" + name);
            }
        } catch (Exception e) {
        }
        try {
            Common.strSavedUrlOfVideos = new ArrayList<>();
            File dir_video = new File(Environment.getExternalStorageDirectory().getPath() + "/StatusSaver/Status Videos");
            // Same pattern as the images: a missing video folder yields an empty list rather than
            // an error.
            String[] listVideo = dir_video.list();
            for (String name : listVideo) {
                Common.strSavedUrlOfVideos.add(dir_video.getPath() + "/" + name);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Caches the three child views of a grid cell so rebinding skips view lookups.
     */
    private class ViewHolder {
        ImageView imageview;
        ImageView imgShare;
        ImageView imgDownload;
    }

    /**
     * Passed to every displayImage call; all three callbacks are empty, so loading start, failure
     * and completion trigger no extra UI work.
     */
    private class LoadingListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }
    }
}
