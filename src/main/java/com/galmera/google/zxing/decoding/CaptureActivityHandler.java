/*
 * Drives a decode loop between the main thread and a private decode thread. Each request registers
 * a one-shot preview callback, the frame is posted to the decode thread, and the result comes back
 * to this handler as a message. A failed decode asks for the next frame, so the loop runs until a
 * code is found or quitSynchronously clears running. Construction starts the preview, so the
 * camera must already be open through CameraManager.
 */
package com.galmera.google.zxing.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galmera.google.qrcode.QRCodeScanActivity;
import com.galmera.google.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.w3l.flora_internation_core.ResourceIds;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan on the UI thread's side: starts the preview, asks for frames, decodes each on its
 * own thread, and hands a decoded code to the scanner (zx_decode_succeeded) or asks for the next
 * frame (zx_decode_failed).
 */
public class CaptureActivityHandler extends Handler {
    private final QRCodeScanActivity activity;
    /**
     * Configured in the constructor, then used only by decode on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("zx_decode");
    private final Handler decodeHandler;
    /**
     * Cleared on success or on quit; once it is false, no further frames are requested and queued
     * messages are ignored.
     */
    private boolean running = true;

    public CaptureActivityHandler(QRCodeScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list leaves POSSIBLE_FORMATS unset, so the reader tries its
        // default formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The thread must be started before getLooper can return its looper for the decode
        // handler.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (!running) {
            return;
        }
        CameraManager.get().requestPreviewFrame(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, final Camera camera) {
                // The preview size is read together with the frame, so decode gets the dimensions
                // that match these bytes.
                final Camera.Size size = camera.getParameters().getPreviewSize();
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decode(data, size.width, size.height);
                    }
                });
            }
        });
        activity.drawViewfinder();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The crop covers the whole frame, from 0,0 to width by height, without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Reset in finally so state kept by decodeWithState never carries into the next frame,
            // whether or not this one decoded.
            reader.reset();
        }
        if (result != null) {
            Message.obtain(this, ResourceIds.id.zx_decode_succeeded, result).sendToTarget();
        } else {
            Message.obtain(this, ResourceIds.id.zx_decode_failed).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == ResourceIds.id.zx_decode_succeeded) {
            // Cleared before handing off, so any message still queued behind this one is dropped
            // by the check above.
            running = false;
            activity.handleDecode((Result) message.obj);
        } else if (message.what == ResourceIds.id.zx_decode_failed) {
            requestFrame();
        }
    }

    /** Stops the preview and the decoding thread and drops what is still queued. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // quit lets the decode looper end and join waits at most 500 ms for it; the interrupt
        // status is restored if the wait is cut short.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(ResourceIds.id.zx_decode_succeeded);
        removeMessages(ResourceIds.id.zx_decode_failed);
    }
}
