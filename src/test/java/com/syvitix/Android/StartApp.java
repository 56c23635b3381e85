/*
 * Starts StubHttpServer before the activity is built, so the app's first requests have a server to
 * reach. After setup it alternates main-looper idling with real sleeps, so worker threads can
 * finish and their posted results run. It then measures, lays out and draws the decor view at a
 * fixed 480 by 800.
 */
package com.syvitix.Android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.stubs.StubHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the app as Android would, lets the main looper run, prints
 * the texts on screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		StubHttpServer.Start();
		TdxAndroidActivity activity = Robolectric.buildActivity(TdxAndroidActivity.class).setup().get();
		// Thirty rounds of 100 ms looper time plus a 100 ms real sleep give about three seconds;
		// each sleep lets background threads post work that the next idle runs.
		for (int i = 0; i < 30; i++)
		{
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Measuring and laying out with EXACTLY specs at the bitmap's own size makes the drawing
		// fill the 480 by 800 bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		printTexts(root);
		System.out.println("screen saved to target/start.png");
	}

	private static void printTexts(View view)
	{
		// A view that is not VISIBLE is skipped with its whole subtree, so text inside hidden or
		// GONE branches is never printed.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
