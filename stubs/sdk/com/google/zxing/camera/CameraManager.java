// Stand-in for the camera side of the zxing sample code (CameraManager). The camera is a device
// that isn't here, so each preview frame is read from the image file named by the System property
// "zxing.camera.image", which a test or the start runner sets. With no file named, openDriver
// throws IOException, as when the camera can't be opened.
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {
    public static final String IMAGE_PROPERTY = "zxing.camera.image";

    private static CameraManager cameraManager;

    private boolean opened;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (System.getProperty(IMAGE_PROPERTY) == null) {
            throw new IOException("no camera");
        }
        opened = true;
    }

    public void closeDriver() {
        opened = false;
    }

    /**
     * Sends one frame to the handler as the message's obj: the image file read now, or null if
     * the camera is closed or the file can't be read.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        String path = System.getProperty(IMAGE_PROPERTY);
        Bitmap frame = null;
        if (opened && path != null) {
            try {
                InputStream in = new FileInputStream(path);
                frame = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                frame = null;
            }
        }
        handler.obtainMessage(message, frame).sendToTarget();
    }
}
