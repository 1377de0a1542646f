/*
 * Declares an empty package-private interface that has no methods.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

interface SceneAnimator {
}
