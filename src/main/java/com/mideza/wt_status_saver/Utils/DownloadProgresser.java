package com.mideza.wt_status_saver.Utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the file at selectedPath into StatusSaver/Status Videos under external storage. It then
 * reports the destination path, or null when the copy failed, to the listener from the background
 * thread.
 */
public class DownloadProgresser extends AsyncTask {

    private final String strSelected;
    private final ProgressDialog progressDialog;
    private Listener listener;
    public DownloadProgresser(String selectedPath, ProgressDialog progressDialog, Listener listener) {

        this.strSelected = selectedPath;
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String actualName="";
        String mainStorageDirPath = Environment.getExternalStorageDirectory().getPath() + "/StatusSaver/Status Videos";
        File file = new File(mainStorageDirPath);
        if (!file.exists()) {
            file.mkdirs();}

        // Copy the selected file into the save folder, keeping its file name
        try (InputStream fileInputStream = new FileInputStream(strSelected)) {
            // The saved name is the text after the last '/'; for example "/a/b/clip.mp4" gives
            // "clip.mp4". A file already there with that name is overwritten.
            String[] split = strSelected.split("/");
            actualName = split[split.length-1];
            try (OutputStream fileOutputStream = new FileOutputStream(mainStorageDirPath + "/" + actualName)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            actualName = null;
        } catch (IOException e) {
            e.printStackTrace();
            actualName = null;
        }
        // This runs even when the copy failed; the listener then gets null in place of the path.
        progressDialog.setProgress(1);

        listener.call(actualName == null ? null : mainStorageDirPath+"/"+actualName);
        return null;
    }
}
