/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), the zoomable image view library that no
 * registry here serves. The app shows an image in it with zoom switched off, so this is a plain
 * AppCompatImageView that keeps the zoomable flag and ignores pinch gestures.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private boolean zoomable = true;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
