/*
 * Pictures are decoded one at a time on a single background thread, shrunk so their longer side is
 * near 240 pixels, then handed to the main thread, which caches each one by path and shows it only
 * if the view still waits for it.
 */
package com.syvitix.imControl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the chat's pictures from files off the main thread, scaled down, and keeps them; a view
 * shows the picture when it is still waiting for that path.
 */
public class AsyncImageLoader
{
	private static final int MAXSIZE = 240;

	private HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	// 图片显示在view中；文件还没有时显示nDefaultResId
	public void LoadImage(final String szPath, final ImageView view, int nDefaultResId)
	{
		// The tag records which path the view waits for now, and the late result is checked
		// against it.
		view.setTag(szPath);
		Bitmap bitmap = mCache.get(szPath);
		if (bitmap != null)
		{
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(nDefaultResId);
		if (szPath == null || !new File(szPath).isFile())
		{
			return;
		}
		mExecutor.execute(new Runnable()
		{
			public void run()
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(szPath, opts);
				// A first pass reads only the size: 1000x600 gives 1000 / 240 = 4, so about
				// 250x150 is decoded. A failed size read leaves negative sizes, which gives 1.
				opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / MAXSIZE);
				opts.inJustDecodeBounds = false;
				final Bitmap loaded = BitmapFactory.decodeFile(szPath, opts);
				mHandler.post(new Runnable()
				{
					public void run()
					{
						if (loaded != null)
						{
							mCache.put(szPath, loaded);
							if (szPath.equals(view.getTag()))
							{
								view.setImageBitmap(loaded);
							}
						}
					}
				});
			}
		});
	}
}
