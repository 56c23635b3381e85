/*
 * Drives the PDF native module through the page bridge call tdxOpenNativeModule, then checks the
 * activity title, the PDFView and the files on external storage. Each test starts the stub HTTP
 * server and calls open with either a path relative to external storage or a URL under the
 * server's files/pdf/ folder. Downloaded files are expected under gcs/pdf on external storage. A
 * title such as " 1 / 5" shows that a document has loaded. After a back key press, a damaged file
 * or a failed download, the tests expect TfHomeView to be current.
 */
package com.caldalor.gcs.views;

import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.syvitix.AppTestBase;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.stubs.StubHttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

public class TfPdfViewTest extends AppTestBase
{
	/**
	 * Tests append a file name such as guide.pdf or guide to this base URL on the local stub
	 * server.
	 */
	private static final String URL = "http://127.0.0.1:" + StubHttpServer.PORT + "/files/pdf/";

	/**
	 * Runs before every test so the download tests find the server listening; a test that stops it
	 * starts it again in a finally block.
	 */
	@Before
	public void startServer() throws Exception
	{
		StubHttpServer.Start();
	}

	// 页面调用 tdxOpenNativeModule 打开 PDF 视图
	private void open(String szFilePath) throws Exception
	{
		// Clears the title first, so the later waits for " 1 / 5" can only succeed once the PDF
		// view has set the title again for this open.
		activity.setTitle("");
		JSONObject param = new JSONObject().put("filePath", szFilePath).put("fileName", "开户指南");
		// OpenParam goes in as a nested JSON object, while the whole parameter is passed to
		// funcCall as a string.
		funcCall("tdxOpenNativeModule", new JSONObject().put("OpenID", "PdfView").put("OpenParam", param).toString());
	}


	@Test
	public void openNativeModuleShowsLocalPdfWithItsOutline() throws Exception
	{
		// The relative filePath is expected to resolve against external storage, so the fixture is
		// copied to exactly that place first.
		File local = new File(Environment.getExternalStorageDirectory(), "docs/guide.pdf");
		local.getParentFile().mkdirs();
		Files.copy(new File(StubHttpServer.DATA, "files/pdf/guide.pdf").toPath(), local.toPath());
		open("docs/guide.pdf");
		// " 1 / 5" means page one of a five-page document is shown, which marks the end of
		// loading.
		waitFor(() -> " 1 / 5".contentEquals(activity.getTitle()));
		assertTrue(cur() instanceof TfPdfView);
		PDFView pdf = (PDFView) cur().GetShowView().findViewById(R.id.pdfview_tf_pdf_view_layout);
		// The fixture's outline has two top-level bookmarks, and the first child of the first
		// bookmark has four children of its own.
		List<PdfDocument.Bookmark> toc = pdf.getTableOfContents();
		assertEquals(2, toc.size());
		assertEquals(4, toc.get(0).getChildren().get(0).getChildren().size());
		// A drag from y=300 up to y=60 within 50 ms must move the view forward, so the title
		// changes to page two.
		pdf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pdf.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 60, 0));
		assertEquals(" 2 / 5", activity.getTitle().toString());
	}

	@Test
	public void urlIsDownloadedOnceAndReused() throws Exception
	{
		// The first open of the URL must download the file into gcs/pdf under the name from the
		// URL.
		open(URL + "guide.pdf");
		waitFor(() -> " 1 / 5".contentEquals(activity.getTitle()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gcs/pdf/guide.pdf").isFile());
		// The back key leaves the PDF view for the home view before the same URL is opened again.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(cur() instanceof TfHomeView);
		// With the server stopped, the second open can only reach " 1 / 5" by reusing the copy it
		// downloaded earlier; the finally restarts the server for later tests.
		StubHttpServer.Stop();
		try
		{
			open(URL + "guide.pdf");
			waitFor(() -> " 1 / 5".contentEquals(activity.getTitle()));
		}
		finally
		{
			StubHttpServer.Start();
		}
	}

	@Test
	public void urlWithoutExtensionIsSavedUnderItsLastSegment() throws Exception
	{
		File dir = new File("target/pdfnodot/files/pdf");
		dir.mkdirs();
		// Serves a copy of guide.pdf under the extensionless name guide, from a temporary data
		// root.
		Files.copy(new File(StubHttpServer.DATA, "files/pdf/guide.pdf").toPath(), new File(dir, "guide").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		File data = StubHttpServer.DATA;
		// The stub server's data root is swapped only for this open and restored in finally,
		// before the file check.
		StubHttpServer.DATA = dir.getParentFile().getParentFile();
		try
		{
			open(URL + "guide");
			waitFor(() -> " 1 / 5".contentEquals(activity.getTitle()));
		}
		finally
		{
			StubHttpServer.DATA = data;
		}
		// The saved file gains a .pdf suffix even though the last URL segment had none.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gcs/pdf/guide.pdf").isFile());
	}

	@Test
	public void damagedFileIsReportedAndLeftAndOnlyADownloadIsDeleted() throws Exception
	{
		// A downloaded damaged file must show the damaged-file toast, return to home and be
		// deleted from gcs/pdf.
		open(URL + "damaged.pdf");
		waitFor(() -> cur() instanceof TfHomeView);
		assertEquals("文件损坏", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "gcs/pdf/damaged.pdf").exists());
		File local = new File(Environment.getExternalStorageDirectory(), "docs/damaged.pdf");
		local.getParentFile().mkdirs();
		Files.copy(new File(StubHttpServer.DATA, "files/pdf/damaged.pdf").toPath(), local.toPath());
		// The same damaged file opened from a local path is rejected too, but the user's own file
		// must stay in place.
		open("docs/damaged.pdf");
		waitFor(() -> cur() instanceof TfHomeView);
		assertTrue(local.isFile());
	}

	@Test
	public void failedDownloadLeavesNoFileAndGoesBack() throws Exception
	{
		// When the download fails, the loading dialog must be dismissed, no partial file may
		// remain and no toast may appear.
		open(URL + "missing.pdf");
		waitFor(() -> cur() instanceof TfHomeView);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "gcs/pdf/missing.pdf").exists());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
