package com.mideza.wt_status_saver.Utils;

/**
 * DownloadProgresser calls this on its background thread, passing the destination path, or null
 * when the copy failed.
 */
public interface Listener {
    void call(String path);
}
