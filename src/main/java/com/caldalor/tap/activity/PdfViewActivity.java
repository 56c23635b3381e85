/*
 * Shows a PDF in a PDFView, taking a path and a title from the launching intent. A plain path is
 * resolved under external storage and refused if it leads outside that directory. An http(s) URL
 * is served from a cache under gcs/pdf; when no cached copy exists, DownCore downloads it first
 * while a spinner dialog shows. Every file reaches the viewer through loadPdfFile, which, on a
 * read failure, deletes only downloaded copies and then closes the screen.
 */
package com.caldalor.tap.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.caldalor.opensdk.TfUtils.TfToastUtil;
import com.caldalor.tap.networkinformation.download.DownCore;
import com.vallavan.openaccount.sdk.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PdfViewActivity extends Activity {
    //pdfView
    private PDFView pdf_reader_activity_tf_pdf_reader;
	//参数
	private String filePath = "";
	/**
	 * Header title; it comes only from the intent, never from the URL.
	 */
	private String fileName = "";
	//标题
	private ImageView tf_common_back;
	private TextView tf_common_title;
    /**
     * Created on first use by showDialog and dismissed by the download callbacks.
     */
    private ProgressDialog loadingDialog = null;
	
	
	/*------------------------------+
	|		生命周期方法			|
	+------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tf_pdf_reader);
		// getPara must run first, because setupViews branches on the filePath it sets.
		getPara();
		setupViews();
    }

	/*------------------------------+
	|		初始化					|
	+------------------------------*/
	private void setupViews() {
        //pdfView
        pdf_reader_activity_tf_pdf_reader = (PDFView) findViewById(R.id.pdf_reader_activity_tf_pdf_reader);
		//标题
		tf_common_title = (TextView) findViewById(R.id.tf_common_title);
		tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        // Anything that is not an http or https URL is treated as a path relative to external
        // storage.
        if(!filePath.startsWith("http://") && !filePath.startsWith("https://")) {
            //本地pdf
            filePath = Environment.getExternalStorageDirectory() + File.separator + filePath;
            // A path such as "../x.pdf" resolves outside external storage, so the screen closes
            // without loading the file or wiring up the header.
            if (!isInsideDirectory(Environment.getExternalStorageDirectory(), new File(filePath))) {
                finish();
                return;
            }
            loadPdfFile(filePath);
        } else {
            // The cached name is the text after the last "/", less its last "." and what follows;
            // for ".../a/report.pdf" it is "report", for ".../a/report" it is "report". This local
            // hides the field only inside this block.
            String lastSegment = filePath.substring(filePath.lastIndexOf("/") + 1);
            String fileName = lastSegment.contains(".") ? lastSegment.substring(0, lastSegment.lastIndexOf(".")) : lastSegment;
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "gcs" + File.separator + "pdf"+ File.separator + fileName + ".pdf");
            // A copy saved by an earlier download is reused, and the URL is not fetched again.
            if(file.exists() && file.isFile()) {
                //使用下载好的pdf文件
                filePath = Environment.getExternalStorageDirectory() + File.separator + "gcs" + File.separator + "pdf" + File.separator + fileName + ".pdf";
                loadPdfFile(filePath);
            } else {
                //download
                DownCore dc = new DownCore();
                // The spinner is shown before the download starts, and either callback dismisses
                // it.
                showDialog();
                dc.download(filePath, fileName + ".pdf", Environment.getExternalStorageDirectory() + File.separator + "gcs" + File.separator + "pdf");
                dc.setOnProxyListener(new DownCore.onDownCore() {
                    @Override
                    public void onProgressUpDate(DownCore dc) {
                    }

                    @Override
                    public void onComplete(DownCore dc) {
                        loadingDialog.dismiss();
                        // Rebuilds the same path that was given as the download target, so the
                        // viewer opens the file just saved.
                        filePath = Environment.getExternalStorageDirectory() + File.separator + "gcs" + File.separator + "pdf" + File.separator + fileName + ".pdf";
                        loadPdfFile(filePath);
                    }

                    @Override
                    public void onError(DownCore dc) {
                        loadingDialog.dismiss();
                        try {
                            // Removes whatever part of the file was written, so the exists check
                            // above does not pick up a broken copy next time.
                            filePath = Environment.getExternalStorageDirectory() + File.separator + "gcs" + File.separator + "pdf" + File.separator + fileName + ".pdf";
                            File file = new File(filePath);
                            file.delete();
                        } catch (Exception e) {
                        }
                        finish();
                    }
                });
            }
        }
        // Reached on every path except the refused one, even while a download is still pending; it
        // uses the field from the intent, not the name cut from the URL.
        tf_common_title.setText(fileName);
		tf_common_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});
	}
	/*------------------------------+
	|		初始化参数				|
	+------------------------------*/
	public static Bundle initPara(String filePath, String fileName) {
		// The keys match those read by getPara and isDownload.
		Bundle bundle = new Bundle();
		bundle.putString("filePath", filePath);
        bundle.putString("fileName", fileName);
        return bundle;
	}
	private void getPara() {
		filePath = this.getIntent().getExtras().getString("filePath");
        fileName = this.getIntent().getExtras().getString("fileName");
	}
    private void showDialog() {
        // Created once and then reused; later calls only show the existing dialog.
        if(loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setTitle("提示");
            loadingDialog.setMessage("加载中");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setProgress(100);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }

        if(loadingDialog != null){
            loadingDialog.show();
        }
    }

    private void loadPdfFile(String filePath) {
        // Final so that the error listener below can delete it.
        final File file = new File(filePath);
        try {
            // Failures reported to onError and exceptions thrown while building the request are
            // handled the same way: a toast, deletion of a downloaded copy, and closing the
            // screen.
            pdf_reader_activity_tf_pdf_reader.fromFile(file)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onDraw(new OnDrawListener() {
                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                        }
                    })
                    .onLoad(new OnLoadCompleteListener() { // called after document is loaded and starts to be rendered
                        @Override
                        public void loadComplete(int nbPages) {
                            // Runs once the document has loaded and starts the bookmark walk with
                            // "-" as the first depth marker.
                            printBookmarksTree(pdf_reader_activity_tf_pdf_reader.getTableOfContents(), "-");

                        }
                    })
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // The viewer counts pages from 0, so page 0 of 5 gives the title " 1 /
                            // 5", with a leading space from the empty first argument.
                            setTitle(String.format("%s %s / %s", "", page + 1, pageCount));
                        }
                    })
                    .onPageScroll(new OnPageScrollListener() {
                        @Override
                        public void onPageScrolled(int page, float positionOffset) {
                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            TfToastUtil.showToast(PdfViewActivity.this, "文件损坏");
                            // Deletes an unreadable download, so a broken copy under gcs/pdf is
                            // fetched again next time; the user's own local file is kept.
                            if (isDownload()) file.delete();
                            finish();
                        }
                    })
                    .enableAnnotationRendering(false)
                    .password(null)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
        } catch(Exception e) {
            e.printStackTrace();
            TfToastUtil.showToast(PdfViewActivity.this, "文件损坏");
            if (isDownload()) file.delete();
            finish();
        }
    }

    // The screen was opened with an http(s) URL, so the file shown is its download under gcs/pdf.
    private boolean isDownload() {
        // Reads the intent extra rather than the field, because setupViews overwrites filePath
        // with the local path.
        String path = getIntent().getExtras().getString("filePath");
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Canonical paths resolve ".." and symlinks. The added separator stops a sibling such
            // as /data/xy from matching base /data/x, and the base directory itself does not count
            // as inside.
            return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is refused.
            return false;
        }
    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        // Walks depth first into bookmarks that have children, adding one "-" to sep for each
        // level; nothing else is done with each bookmark.
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
	
}
