/*
 * Shows a camera's preview on this surface view. start records the camera and, if the surface is
 * already valid, starts the preview at once; otherwise surfaceCreated starts it when the surface
 * appears. When the surface is destroyed the camera is dropped, so a later surfaceCreated does
 * nothing until start is called again.
 */
package com.dalverix.android.gms.samples.vision.face.mylook.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview once its surface exists.
 */
public class CameraSourcePreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Which screen asked for the photo; MainActivity sets "edit".
     */
    public static String intentcal;
    private Camera camera;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void start(Camera camera) {
        this.camera = camera;
        // When start is called from onResume the surface may not exist yet.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            surfaceCreated(getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera = null;
    }
}
