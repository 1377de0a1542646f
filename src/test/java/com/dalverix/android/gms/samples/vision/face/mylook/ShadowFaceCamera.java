package com.dalverix.android.gms.samples.vision.face.mylook;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera: the picture a test puts in {@link #picture} is what it takes.
 */
@Implements(Camera.class)
public class ShadowFaceCamera extends ShadowCamera {
    public static byte[] picture;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(picture, null);
    }
}
