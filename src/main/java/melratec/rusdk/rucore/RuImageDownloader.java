/*
 * Downloads images one at a time on a daemon thread. startTask creates and starts a
 * RuDownloadImagesTask, addImages queues URLs, and run takes each URL in turn, fetches it over
 * HTTP, decodes and scales it to the task's fixed size, then reports RGBA bytes or an error
 * message to the listener on that background thread. stopTask sets the stop flag, drops queued
 * URLs and interrupts the waiting thread.
 */
package melratec.rusdk.rucore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Downloads images on a thread of its own, scales each to the task's size and hands its pixels,
 * as RGBA bytes, to the listener.
 */
public class RuImageDownloader
{
	public interface RuImageDownloaderListener
	{
		void onDownloadImageSuccess(String url, int width, int height, byte[] rgbaImageData);
		void onDownloadImageFailure(String url, String errorMessage);
	}

	public static class RuDownloadImagesTask extends Thread
	{
		private final LinkedBlockingQueue<String> mUrls = new LinkedBlockingQueue<String>();
		private final RuImageDownloaderListener mListener;
		private final int mWidth;
		private final int mHeight;
		/**
		 * Volatile, so run sees the flag that stopTask sets from another thread.
		 */
		private volatile boolean mStopped = false;

		private RuDownloadImagesTask(RuImageDownloaderListener listener, int width, int height)
		{
			mListener = listener;
			mWidth = width;
			mHeight = height;
			// A daemon thread does not keep the process alive if the task is never stopped.
			setDaemon(true);
		}

		public void addImages(String[] urls)
		{
			mUrls.addAll(Arrays.asList(urls));
		}

		@Override
		public void run()
		{
			try
			{
				while (!mStopped)
				{
					// take blocks until a URL arrives; stopTask's interrupt ends that wait. A
					// download already under way still finishes and is reported before the flag is
					// checked again.
					download(mUrls.take());
				}
			}
			catch (InterruptedException ex)
			{
				// stopped while waiting for urls
			}
		}

		private void download(String url)
		{
			Bitmap image;
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try (InputStream stream = connection.getInputStream())
				{
					image = BitmapFactory.decodeStream(stream);
				}
				finally
				{
					connection.disconnect();
				}
			}
			catch (IOException ex)
			{
				mListener.onDownloadImageFailure(url, "download failed - " + ex);
				return;
			}
			if (image == null)
			{
				mListener.onDownloadImageFailure(url, "decode failed");
				return;
			}
			// The buffer holds one int per scaled pixel; for example, 64 by 64 gives 4096 ints and
			// later 16384 RGBA bytes.
			int[] pixels = new int[mWidth * mHeight];
			Bitmap.createScaledBitmap(image, mWidth, mHeight, true).getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
			// ARGB ints to R,G,B,A bytes
			byte[] rgba = new byte[pixels.length * 4];
			for (int i = 0; i < pixels.length; i++)
			{
				// Each byte cast keeps the low eight bits, so 0x80FF4020 becomes R 0xFF, G 0x40, B
				// 0x20 and A 0x80.
				rgba[i * 4] = (byte) (pixels[i] >> 16);
				rgba[i * 4 + 1] = (byte) (pixels[i] >> 8);
				rgba[i * 4 + 2] = (byte) pixels[i];
				rgba[i * 4 + 3] = (byte) (pixels[i] >>> 24);
			}
			mListener.onDownloadImageSuccess(url, mWidth, mHeight, rgba);
		}
	}

	public static RuDownloadImagesTask startTask(RuImageDownloaderListener listener, int width, int height)
	{
		RuDownloadImagesTask task = new RuDownloadImagesTask(listener, width, height);
		task.start();
		return task;
	}

	public static void stopTask(RuDownloadImagesTask task)
	{
		task.mStopped = true;
		task.mUrls.clear();
		task.interrupt();
	}
}
