/*
 * Unlike the library, which scrolls through all pages as one continuous strip, this view shows one
 * rendered page at a time, and a swipe moves exactly one page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for android-pdf-viewer's PDFView (the library and its pdfium renderer are not served
 * here): opens the file with PDFBox on a worker thread, shows the current page as a picture, turns
 * pages on a swipe along the configured axis and zooms on a double tap. It reports the load with
 * the page count, each page change (the first one right after the load) and errors for a file
 * PDFBox cannot read to the Configurator's listeners on the main thread. The table of contents is
 * the document outline as a tree of pdfium's PdfDocument.Bookmark; Bookmark's title and page
 * fields are package-private, so only the tree's shape is filled in.
 */
public class PDFView extends RelativeLayout {

    // PDFBox documents are not thread-safe: one worker does all loading and rendering.
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PDFView");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView pageView;
    private final GestureDetector doubleTap;
    private Configurator config;
    private PDDocument document;
    private List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();
    private int pageCount;
    private int currentPage = -1;
    private float downX, downY;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pageView = new ImageView(context);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        doubleTap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (config == null || !config.enableDoubletap) {
                    return false;
                }
                // Switches only between 1 and 1.75, while the library's double tap goes on from
                // its middle zoom to its maximum before resetting.
                float scale = pageView.getScaleX() > 1f ? 1f : 1.75f;
                pageView.setScaleX(scale);
                pageView.setScaleY(scale);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        doubleTap.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && document != null && config.enableSwipe) {
            float d = config.swipeHorizontal ? e.getX() - downX : e.getY() - downY;
            if (Math.abs(d) > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // Dragging the page up (or left) brings the next one.
                showPage(currentPage + (d < 0 ? 1 : -1));
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void recycle() {
        final PDDocument old = document;
        document = null;
        config = null;
        pageCount = 0;
        currentPage = -1;
        tableOfContents = new ArrayList<>();
        if (old != null) {
            WORKER.execute(() -> close(old));
        }
    }

    private void load(final Configurator c) {
        recycle();
        config = c;
        WORKER.execute(() -> {
            final PDDocument doc;
            final List<PdfDocument.Bookmark> toc = new ArrayList<>();
            try {
                doc = PDDocument.load(c.file, c.password == null ? "" : c.password);
                PDDocumentOutline outline = doc.getDocumentCatalog().getDocumentOutline();
                if (outline != null) {
                    addBookmarks(outline, toc);
                }
            } catch (final Throwable t) {
                mainHandler.post(() -> {
                    if (config == c && c.onErrorListener != null) {
                        c.onErrorListener.onError(t);
                    }
                });
                return;
            }
            mainHandler.post(() -> {
                if (config != c) {
                    WORKER.execute(() -> close(doc));
                    return;
                }
                document = doc;
                pageCount = doc.getNumberOfPages();
                tableOfContents = toc;
                if (c.scrollHandle != null) {
                    c.scrollHandle.setupLayout(this);
                }
                if (c.onLoadCompleteListener != null) {
                    c.onLoadCompleteListener.loadComplete(pageCount);
                }
                showPage(c.defaultPage);
            });
        });
    }

    private static void addBookmarks(PDOutlineNode node, List<PdfDocument.Bookmark> out) {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark b = new PdfDocument.Bookmark();
            addBookmarks(item, b.getChildren());
            out.add(b);
        }
    }

    private void showPage(int page) {
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page == currentPage || pageCount == 0) {
            return;
        }
        currentPage = page;
        final Configurator c = config;
        if (c.scrollHandle != null) {
            c.scrollHandle.setPageNum(page + 1);
        }
        if (c.onPageChangeListener != null) {
            c.onPageChangeListener.onPageChanged(page, pageCount);
        }
        if (c.onPageScrollListener != null) {
            // The offset is reported once per page change as page / (pageCount - 1), for example
            // 0.5 for page 2 of 5, while the library reports it continuously as the view scrolls.
            c.onPageScrollListener.onPageScrolled(page, pageCount > 1 ? page / (float) (pageCount - 1) : 0f);
        }
        final PDDocument doc = document;
        final int shown = page;
        WORKER.execute(() -> {
            final Bitmap bm;
            try {
                bm = render(doc, shown, c.annotationRendering);
            } catch (Exception e) {
                // the page stays as it was; the document itself has loaded
                return;
            }
            mainHandler.post(() -> {
                if (document != doc || currentPage != shown) {
                    return;
                }
                if (c.onDrawListener != null) {
                    c.onDrawListener.onLayerDrawn(new Canvas(bm), bm.getWidth(), bm.getHeight(), shown);
                }
                pageView.setImageBitmap(bm);
            });
        });
    }

    private static Bitmap render(PDDocument doc, int page, boolean annotations) throws Exception {
        PDFRenderer renderer = new PDFRenderer(doc);
        if (!annotations) {
            renderer.setAnnotationsFilter(new AnnotationFilter() {
                @Override
                public boolean accept(PDAnnotation annotation) {
                    return false;
                }
            });
        }
        BufferedImage img = renderer.renderImage(page);
        int w = img.getWidth();
        int h = img.getHeight();
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bm.setPixels(img.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        return bm;
    }

    private static void close(PDDocument doc) {
        try {
            doc.close();
        } catch (Exception e) {
            // already closed or unreadable: nothing left to release
        }
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private boolean annotationRendering;
        private String password;
        private DefaultScrollHandle scrollHandle;
        private OnDrawListener onDrawListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageScrollListener onPageScrollListener;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDrawListener) {
            this.onDrawListener = onDrawListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
            this.onPageScrollListener = onPageScrollListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
