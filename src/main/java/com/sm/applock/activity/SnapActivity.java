/*
 * Takes one still with a front camera and no visible preview, then finishes. The JPEG goes under
 * the private files/snap directory, named by the capture time in milliseconds. SnapListActivity
 * finds the same directory through snapDir.
 */
package com.sm.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

/**
 * 入侵抓拍：用前置摄像头拍一张照片，存为 files/snap/<时间戳>.jpg 后关闭。
 */
public class SnapActivity extends Activity {

    private Camera mCamera;

    static File snapDir(Context context) {
        return new File(context.getFilesDir(), "snap");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // When several front cameras exist the loop keeps the last index found; with none,
        // cameraId stays -1 and the activity closes at once.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        if (cameraId < 0) {
            finish();
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
            // A throwaway SurfaceTexture gives the preview somewhere to draw, because
            // android.hardware.Camera needs a running preview before takePicture.
            mCamera.setPreviewTexture(new SurfaceTexture(0));
            mCamera.startPreview();
            mCamera.takePicture(null, null, (data, camera) -> {
                FileIOUtils.writeFileFromBytesByStream(new File(snapDir(this), System.currentTimeMillis() + ".jpg"), data);
                finish();
            });
        } catch (Exception e) {
            // 摄像头被占用或没有权限
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.release();
        }
    }
}
