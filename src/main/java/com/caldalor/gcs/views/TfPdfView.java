/*
 * Shows a PDF whose path or URL arrives in the bundle data, using a PDFView set up in loadPdfFile.
 * setBundleData must run before InitView, because setupViews reads filePath at once. An http or
 * https address is first looked up as a cached file under the external storage folder gcs/pdf; if
 * it is missing, it is downloaded there behind a spinner and then loaded. Any other path is taken
 * as relative to the external storage root. A failed download or render deletes the downloaded
 * file and leaves the view through TdxApp.tdxAndroidBack.
 */
package com.caldalor.gcs.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.syvitix.Android.TdxApp;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidNewTF.R;
import com.caldalor.opensdk.TfUtils.TfToastUtil;
import com.caldalor.tap.networkinformation.download.DownCore;

import java.io.File;
import java.util.List;

public class TfPdfView extends UIViewBase {

	private View view;
	private String filePath;
	private String fileName;
	/**
	 * Marks that filePath came from a URL, so loadPdfFile knows it may delete the file on failure.
	 */
	private boolean isDownload = false;
	PDFView pdfview_tf_pdf_view_layout;
	private ProgressDialog loadingDialog = null;

	public TfPdfView(Context context) {
		super(context);
	}

	@Override
	public View InitView(Handler parenthandle, Context context) {
		super.InitView(parenthandle, context);

		View curview = LayoutInflater.from(context).inflate(
				R.layout.tf_layout_pdf_view, null);
		SetShowView(curview);
		setupViews(curview);
		return curview;
	}

	@Override
	public void setBundleData(Bundle data) {
		filePath = data.getString("filePath");
		fileName = data.getString("fileName");
		super.setBundleData(data);
	}

	@Override
	public void tdxActivity() {
		super.tdxActivity();
	}

	private void setupViews(View view) {
		pdfview_tf_pdf_view_layout = (PDFView) view
				.findViewById(R.id.pdfview_tf_pdf_view_layout);

		// Only the exact lowercase prefixes count as remote; anything else is joined to the
		// storage root in the else branch.
		if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
			isDownload = true;
			// The cache name is the last path segment, minus its last extension, and this local
			// shadows the bundle's fileName. For a URL ending in /docs/report.v2.pdf the name is
			// report.v2. When the last dot lies before the last slash, as in a host name, the
			// whole segment is kept.
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
					filePath.lastIndexOf(".") > filePath.lastIndexOf("/") ? filePath.lastIndexOf(".") : filePath.length());
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "gcs" + File.separator + "pdf"
					+ File.separator + fileName + ".pdf");
			// A file left by an earlier download is reused without checking it; a corrupt one is
			// removed by loadPdfFile's error path.
			if (file.exists() && file.isFile()) {
				filePath = Environment.getExternalStorageDirectory()
						+ File.separator + "gcs" + File.separator + "pdf"
						+ File.separator + fileName + ".pdf";
				loadPdfFile(filePath);
			} else {
				DownCore dc = new DownCore();
				showDialog();
				dc.download(filePath, fileName + ".pdf",
						Environment.getExternalStorageDirectory()
								+ File.separator + "gcs" + File.separator
								+ "pdf");
				dc.setOnProxyListener(new DownCore.onDownCore() {

					@Override
					public void onError(DownCore dc) {
						// The partly written file is deleted so the next open does not treat it as
						// a cached copy.
						loadingDialog.dismiss();
						try {
							filePath = Environment
									.getExternalStorageDirectory()
									+ File.separator
									+ "gcs"
									+ File.separator
									+ "pdf"
									+ File.separator
									+ fileName
									+ ".pdf";
							File file = new File(filePath);
							file.delete();
						} catch (Exception e) {
							TdxApp.tdxAndroidBack();
						}
						TdxApp.tdxAndroidBack();
					}

					@Override
					public void onProgressUpDate(DownCore dc) {

					}

					@Override
					public void onComplete(DownCore dc) {

						loadingDialog.dismiss();
						filePath = Environment.getExternalStorageDirectory()
								+ File.separator + "gcs" + File.separator
								+ "pdf" + File.separator + fileName + ".pdf";
						// The download writes fileName + ".pdf" into gcs/pdf, so this rebuilt path
						// names that same file.
						loadPdfFile(filePath);
					}
				});
			}
		} else {
			filePath = Environment.getExternalStorageDirectory()
					+ File.separator + filePath;
			loadPdfFile(filePath);
		}
	}

	private void showDialog() {
		// The dialog is built once and reused, and being cancelable lets the user dismiss it with
		// back.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(mContext);
			// 设置ProgressDialog 的进度条风格,有圆形什么的
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置 标题
			loadingDialog.setTitle("提示");
			// 设置 ProgressDialog 提示信息
			loadingDialog.setMessage("加载中");
			loadingDialog.setIndeterminate(false);
			// 设置 ProgressDialog 是否可以取消
			loadingDialog.setCancelable(true);
			// 设置 ProgressDialog 一开始的进度
			loadingDialog.setProgress(100);
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	/**
	 * Every load failure leaves the view; a downloaded file is deleted, so a broken cached download
	 * is fetched again next time.
	 */
	private void loadPdfFile(final String filePath) {
		final File file = new File(filePath);
		try {
			pdfview_tf_pdf_view_layout
					.fromFile(file)
					.enableSwipe(true) // allows to block changing pages using
										// swipe
					.swipeHorizontal(false)
					.enableDoubletap(true)
					.defaultPage(0)
					// allows to draw something on the current page, usually
					// visible in the middle of the screen
					.onDraw(new OnDrawListener() {

						@Override
						public void onLayerDrawn(Canvas canvas,
								float pageWidth, float pageHeight,
								int displayedPage) {
						}
					})
					// called after document is loaded and starts to be
					// rendered
					.onLoad(new OnLoadCompleteListener() {

						@Override
						public void loadComplete(int nbPages) {

							printBookmarksTree(
									pdfview_tf_pdf_view_layout
											.getTableOfContents(), "-");

						}
					}).onPageChange(new OnPageChangeListener() {

						@Override
						public void onPageChanged(int page, int pageCount) {
							((Activity) mContext).setTitle(String.format(
									"%s %s / %s", "", page + 1, pageCount));
						}
					}).onPageScroll(new OnPageScrollListener() {

						@Override
						public void onPageScrolled(int page, float positionOffset) {

						}
					}).onError(new OnErrorListener() {

						@Override
						public void onError(Throwable t) {
							// Reports render errors raised asynchronously after load() has
							// returned.
							TfToastUtil.showToast(mContext, "文件损坏");
							if (isDownload) {
								file.delete();
							}
							TdxApp.tdxAndroidBack();
						}
					}).enableAnnotationRendering(false) // render annotations
														// (such as comments,
														// colors or forms)
					.password(null).scrollHandle(new DefaultScrollHandle(mContext))
					.load();
		} catch (Exception e) {
			e.printStackTrace();
			TfToastUtil.showToast(mContext, "文件损坏");
			if (isDownload) {
				file.delete();
			}
			TdxApp.tdxAndroidBack();
		}
	}

	/**
	 * Walks the bookmark tree depth first and produces no output; sep gains one dash per level, so
	 * children of a top entry get "--".
	 */
	public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
		for (PdfDocument.Bookmark b : tree) {

			if (b.hasChildren()) {
				printBookmarksTree(b.getChildren(), sep + "-");
			}
		}
	}

}
