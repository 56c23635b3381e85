/*
 * start opens the target file and records into it through its descriptor; a second start before
 * stop does nothing. getAmplitude is polled while recording, and stop ends the recording and
 * closes the file.
 */
package com.syvitix.imControl;

import android.media.MediaRecorder;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Hold-to-talk recording with the microphone: an AMR file at the given path, and the loudness
 * while recording (about 0 to 12).
 */
public class SoundMeter
{
	private static final double EMA_FILTER = 0.6;

	private MediaRecorder mRecorder;
	private RandomAccessFile mFile;
	private double mEMA;

	public void start(String szName, String szPath)
	{
		if (mRecorder != null)
		{
			return;
		}
		try
		{
			File file = new File(szPath);
			file.getAbsoluteFile().getParentFile().mkdirs();
			mFile = new RandomAccessFile(file, "rw");
			// Truncating to zero drops any older recording at that path.
			mFile.setLength(0);
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getFD());
			mRecorder.prepare();
			mRecorder.start();
			mEMA = 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void stop()
	{
		if (mRecorder != null)
		{
			try
			{
				mRecorder.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
		if (mFile != null)
		{
			try
			{
				mFile.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mFile = null;
		}
	}

	public double getAmplitude()
	{
		if (mRecorder == null)
		{
			return 0;
		}
		// getMaxAmplitude gives the peak since its last call. New readings weigh 0.6: starting
		// from 0, two peaks of 5400 give 1.2 and then 1.68.
		mEMA = EMA_FILTER * (mRecorder.getMaxAmplitude() / 2700.0) + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
