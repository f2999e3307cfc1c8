/*
 * Downloads an image with OkHttp and inserts it into the shared image collection through
 * MediaStore. The request runs asynchronously. Its callback writes the body into a new MediaStore
 * row and shows a toast for success or failure, so callers get no result back.
 */
package com.jalbedor.sm_fl.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadImageUtil {

    /** Fetches the image off the main thread and saves it to the gallery. */
    public static void donwloadImg(Context context, String url) {
        // Only the application context's resolver is captured, so the callback does not hold on to
        // the caller's context, such as an activity.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort("图片保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // The && short-circuits, so an unsuccessful HTTP status skips save and no
                    // MediaStore row is created.
                    ToastUtils.showShort(response.isSuccessful() && save(resolver, body) ? "图片已保存到相册" : "图片保存失败");
                } catch (IOException | IllegalArgumentException e) {
                    // IllegalArgumentException: MediaStore refuses an answer that is not an image
                    ToastUtils.showShort("图片保存失败");
                }
            }
        });
    }

    private static boolean save(ContentResolver resolver, ResponseBody body) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + System.currentTimeMillis());
        // Falls back to image/png when the response has no Content-Type.
        values.put(MediaStore.Images.Media.MIME_TYPE, body.contentType() != null ? body.contentType().toString() : "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the file is placed under Pictures. Older versions leave the location
            // to MediaStore.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            // A null URI means the row could not be created, and it is reported as a failure.
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(body.bytes());
        }
        return true;
    }
}
