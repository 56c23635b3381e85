package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's OnPageChangeListener (the library is not served here).
 * Called when the current page changes, page counted from 0.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
