/*
 * Shows a live camera preview and takes a still photo when the capture button is pressed, then
 * saves the JPEG bytes to the app's private files and closes. The camera is opened in onResume and
 * released in onPause, so it exists only while the screen is in front, and capture uses the most
 * recently opened one.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.CameraSourcePreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the face photo with the device camera, writes it as a JPEG file and returns that file's
 * path in the extra "MESSAGE".
 */
public class FaceTrackerActivity extends Activity implements Camera.PictureCallback {
    Camera camera;
    CameraSourcePreview preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_tracker);
        preview = (CameraSourcePreview) findViewById(R.id.preview);
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this activity as the JPEG callback routes the picture to onPictureTaken.
                camera.takePicture(null, null, FaceTrackerActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened afresh on every resume because onPause releases it.
        camera = Camera.open();
        preview.start(camera);
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.release();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The millisecond timestamp gives each photo its own file name.
        File file = new File(getFilesDir(), "face_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("MESSAGE", file.getAbsolutePath()));
        } catch (IOException e) {
            // When the write fails no result is set, so the caller receives the default canceled
            // result with no data.
            e.printStackTrace();
        }
        finish();
    }
}
