package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's OnPageScrollListener (the library is not served here).
 * Called when the view scrolls, with the page and the offset through the document (0 to 1).
 */
public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
