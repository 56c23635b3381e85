package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's OnLoadCompleteListener (the library is not served here).
 * Called when the document has been opened, with its page count.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
