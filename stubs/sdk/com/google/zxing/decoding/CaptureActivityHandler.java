// Stand-in for the zxing sample code's CaptureActivityHandler. It asks CameraManager for frames
// (read from an image file, see there), decodes each with zxing core (MultiFormatReader over a
// HybridBinarizer) and, on success, hands the Result and the frame to the activity's
// handleDecode(Result, Bitmap) through a message to itself, as the sample code does. Frames are
// decoded on this handler's looper; a frame with no code is followed by another after
// FRAME_INTERVAL_MS. Like the sample code, it takes the app's capture activity.
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.tb.starry.ui.user.BindCaptureActivity;

import java.util.Hashtable;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int NEXT_FRAME = 3;
    private static final long FRAME_INTERVAL_MS = 500;

    private final BindCaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running;

    public CaptureActivityHandler(BindCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // With no formats given the reader tries every format it knows.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        running = true;
        activity.drawViewfinder();
        CameraManager.get().requestPreviewFrame(this, DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE:
                Bitmap frame = (Bitmap) message.obj;
                Result result = decode(frame);
                if (result != null) {
                    sendMessage(obtainMessage(DECODE_SUCCEEDED, new Object[]{result, frame}));
                } else {
                    sendEmptyMessageDelayed(NEXT_FRAME, FRAME_INTERVAL_MS);
                }
                break;
            case NEXT_FRAME:
                CameraManager.get().requestPreviewFrame(this, DECODE);
                break;
            case DECODE_SUCCEEDED:
                running = false;
                Object[] decoded = (Object[]) message.obj;
                activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
                break;
        }
    }

    public void quitSynchronously() {
        running = false;
        removeMessages(DECODE);
        removeMessages(NEXT_FRAME);
        removeMessages(DECODE_SUCCEEDED);
    }

    private Result decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
