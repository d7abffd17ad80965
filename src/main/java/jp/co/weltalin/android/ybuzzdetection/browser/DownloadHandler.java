/*
 * Starts a file download for a URL once a MIME type is settled. The type is first guessed from the
 * URL's file extension. If that gives nothing, it is read from the Content-Type header of a
 * request made on a background thread. That header path posts the download back to the thread that
 * called onDownloadRequest through a Handler, so that thread needs a Looper. When no header type
 * is found, the header path passes null as the MIME type to DownloadHelper.downloadFile.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Context;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import java.net.HttpURLConnection;

import jp.co.weltalin.android.ybuzzdetection.util.HttpTask;

public class DownloadHandler {

    private Context context;

    public DownloadHandler(Context context) {
        this.context = context;
    }

    private void fetchMimeTypeFromHeaders(final String url) {
        // Bound to the calling thread's Looper; the worker thread below posts the download back to
        // this thread.
        Handler handler = new Handler();
        Thread fetchTask = new Thread(new Runnable() {

            @Override
            public void run() {
                String contentHeaderValue = null;
                String mimeTypeFromContentHeader = null;
                HttpTask task = null;
                try {
                    task = new HttpTask(url);
                    task.setTimeout(10000);
                    task.connect();
                    // Only a 200 response is read; any other code leaves the type null, and the
                    // download is still posted below.
                    if (task.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        contentHeaderValue = task.getHeader("Content-Type");
                        if (contentHeaderValue != null) {
                            String mimeType = contentHeaderValue;
                            // Drops parameters after the first ';', e.g. "text/html;
                            // charset=utf-8" becomes "text/html".
                            int mimeEndIndex = mimeType.indexOf(';');
                            if (mimeEndIndex != -1) {
                                mimeType = mimeType.substring(0, mimeEndIndex);
                            }
                            mimeTypeFromContentHeader = mimeType;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the task is cancelled both after a normal read and after an
                    // IllegalArgumentException.
                    if (task != null) {
                        task.cancel();
                    }
                }

                if (mimeTypeFromContentHeader != null) {
                    // MIME type found, immediately call download
                    handler.post(new DownloadRunnable(url, mimeTypeFromContentHeader));
                } else {
                    // no MIME type found, call download anyway
                    handler.post(new DownloadRunnable(url, null));
                }
            }
        });
        fetchTask.start();
    }

    public void onDownloadRequest(final String url) {
        // The extension lookup needs no network; e.g. a URL ending in .pdf maps to application/pdf
        // and downloads at once.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (mimeType != null) {
            DownloadHelper.downloadFile(context, url, mimeType);
        } else {
            fetchMimeTypeFromHeaders(url);
        }
    }

    /**
     * A null type falls back to onDownloadRequest, so it is guessed from the extension or the
     * headers instead.
     */
    public void downloadWithMimeType(String url, String mimeType) {
        if (mimeType != null) {
            DownloadHelper.downloadFile(context, url, mimeType);
        } else {
            onDownloadRequest(url);
        }
    }

    /**
     * Carries the URL and resolved type from the worker thread to the Handler's thread, where the
     * download starts.
     */
    private class DownloadRunnable implements Runnable {

        String url;
        String mimeType;

        public DownloadRunnable(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }

        @Override
        public void run() {
            DownloadHelper.downloadFile(context, url, mimeType);
        }
    }
}
