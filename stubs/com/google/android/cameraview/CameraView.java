// Stand-in for the camera-view library and the camera device, which can't be had here: start()
// needs the CAMERA permission and shows a dark preview area, without frames; stop() clears it.
package com.google.android.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The library's CameraView is a FrameLayout around a preview surface; this stub is a bare View.
 */
public class CameraView extends View {
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("CAMERA permission not granted");
        }
        setBackgroundColor(Color.DKGRAY);
    }

    public void stop() {
        setBackground(null);
    }
}
