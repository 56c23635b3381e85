package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/**
 * Stand-in for android-pdf-viewer's OnDrawListener (the library is not served here).
 * Called when the current page has been drawn, to draw on top of it.
 */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
