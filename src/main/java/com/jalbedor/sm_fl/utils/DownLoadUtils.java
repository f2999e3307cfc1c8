/*
 * Wraps the platform DownloadManager for APK downloads. A Builder collects the request settings,
 * and create binds them to a context. createDownload enqueues the request and stores its id in a
 * static field, which checkStatus later reads, so each new download replaces the one being
 * tracked. getDownloadPercent takes its id as an argument and reports progress to a Handler.
 * checkStatus starts the installer once the tracked download has succeeded.
 */
package com.jalbedor.sm_fl.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * One APK download at a time through the platform DownloadManager.
 */
public class DownLoadUtils {

    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * Shared across instances. It is -1 until the first createDownload and is overwritten by each
     * later one.
     */
    private static long downloadId = -1;

    private final Context context;
    private final Builder builder;

    private DownLoadUtils(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public static long getDownloadId() {
        return downloadId;
    }

    public void createDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(builder.fileUrl));
        request.setAllowedOverRoaming(builder.allowedOverRoaming);
        request.setTitle(builder.notificationTitle);
        request.setDescription(builder.notificationShowText);
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(APK_TYPE);
        // saveFilePath is a subdirectory of the app's external files directory, which needs no
        // storage permission.
        request.setDestinationInExternalFilesDir(context, builder.saveFilePath, builder.fileName);
        downloadId = manager(context).enqueue(request);
    }

    private static DownloadManager manager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Status of the download, or -1 when it is unknown (e.g. removed). */
    private static int status(Cursor cursor) {
        // An empty cursor means DownloadManager no longer knows the id, so -1 stands in for a
        // status.
        return cursor != null && cursor.moveToFirst()
                ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : -1;
    }

    /**
     * Sends the handler the progress (what 2, arg1 = percent) half a second later; sends nothing once the download
     * has failed or is gone.
     */
    public static void getDownloadPercent(Context context, Handler handler, long id) {
        try (Cursor cursor = manager(context).query(new DownloadManager.Query().setFilterById(id))) {
            int status = status(cursor);
            // No message is sent here, so a caller that polls from its handler stops getting
            // updates.
            if (status == -1 || status == DownloadManager.STATUS_FAILED) {
                return;
            }
            long done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            Message msg = handler.obtainMessage(2);
            // Success reports 100 directly. Otherwise the percent is done*100/total, so 3,000,000
            // of 12,000,000 bytes gives 25. Total is -1 until the size is known, and 0 is sent in
            // that case.
            msg.arg1 = status == DownloadManager.STATUS_SUCCESSFUL ? 100 : total > 0 ? (int) (done * 100 / total) : 0;
            // A handler that calls this method again when it gets message 2 receives about two
            // updates a second.
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /** Starts the install of the downloaded APK once the download has finished. */
    public static void checkStatus(Context context) {
        DownloadManager manager = manager(context);
        // Uses the stored id, so only the latest download started by createDownload is checked.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (status(cursor) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The content URI for the downloaded file is readable by the installer through the read
        // grant added below.
        intent.setDataAndType(manager.getUriForDownloadedFile(downloadId), APK_TYPE);
        // NEW_TASK lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static class Builder {
        private boolean allowedOverRoaming;
        private String saveFilePath;
        private String fileName;
        private String fileUrl;
        private String notificationTitle;
        private String notificationShowText;

        public Builder setAllowedOverRoaming(boolean allowedOverRoaming) {
            this.allowedOverRoaming = allowedOverRoaming;
            return this;
        }

        /** Directory under the app's external files directory. */
        public Builder setSaveFilePath(String saveFilePath) {
            this.saveFilePath = saveFilePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
            return this;
        }

        public Builder setNotificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }

        public Builder setNotificationShowText(String notificationShowText) {
            this.notificationShowText = notificationShowText;
            return this;
        }

        public DownLoadUtils create(Context context) {
            return new DownLoadUtils(context, this);
        }
    }
}
