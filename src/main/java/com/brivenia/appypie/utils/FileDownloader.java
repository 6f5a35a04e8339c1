/*
 * Downloads a URL to a local file on a background thread, with an optional progress dialog that is
 * created and shown in the constructor. doInBackground takes params[0] as the URL and params[1] as
 * the destination path, streams the body in 1 MB chunks and publishes percent progress. On any
 * exception it closes the streams, deletes the partial file and returns false. onPostExecute
 * dismisses the dialog and passes "true" or "false" to Listener. Dialog changes made from the
 * worker are posted with runOnUiThread, so the context must be an Activity.
 */
package com.brivenia.appypie.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivenia.appypie.OntaskCompleted;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<String,Integer,Boolean> {

	public OntaskCompleted Listener=null;
	private Context  context;
	private ProgressDialog pDialog;

	/**
	 * progress is the percent of lenghtOfFile received so far; total is the running byte count
	 * across all reads.
	 */
	private int progress, lenghtOfFile;
	private String FilePath;
	private long total=0;
	/**
	 * When false, no dialog is created and every dialog call below is skipped.
	 */
	private Boolean ProgressVisibility=true;
	private String TAG= FileDownloader.class.getSimpleName();

	/**
	 * The non-cancelable dialog is shown here, before execute is called, and stays up until
	 * onPostExecute or Destroy dismisses it.
	 */
	public FileDownloader(Context cntxt){

		context=cntxt;
		if(pDialog == null)
		{
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.show();
		}

	}

	/**
	 * Same as the one-argument constructor, except that the dialog is created only when
	 * progressvisibility is true.
	 */
	public FileDownloader(Context cntxt,Boolean progressvisibility){

		context=cntxt;
		ProgressVisibility=progressvisibility;
		if(ProgressVisibility && pDialog == null)
		{
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		Log.i(TAG, "Starting Downloader");
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		int count;
		// doInBackground runs on a worker thread, so the title change is posted to the UI thread.
		ProgressTitle("Downloading file. Please wait...");
		FilePath=params[1];
		Log.i(TAG, "Making connection  url " + params[0]);
		InputStream input = null;
		OutputStream output = null;
		try
		{
			// The fixed values 1, 2, 5, 10 and 12 mark the connection phases before byte-based
			// progress starts.
			publishProgress(1);
			URL url = new URL(params[0]);
			publishProgress(2);
			URLConnection connection = url.openConnection();

			connection.connect();
			Log.i(TAG, "connected");
			publishProgress(5);
			lenghtOfFile = connection.getContentLength();

			Log.i(TAG, "File Length " + lenghtOfFile);
			if(lenghtOfFile > 0) // unknown (-1): the dialog stays indeterminate
				ProgressLength();
			publishProgress(10);

			input = new BufferedInputStream(connection.getInputStream());
			byte data[] = new byte[1024*1024];
			Log.i(TAG, "writing file " + params[1]);
			publishProgress(12);
			output = new FileOutputStream(params[1]);

			while ((count = input.read(data)) != -1)
			{

				total += count;

				// total is a long, so the multiplication cannot overflow; e.g. 3145728 bytes of a
				// 12582912-byte file gives 314572800/12582912 = 25.
				progress=(int)((total*100)/lenghtOfFile);

				// Values up to 12 are skipped, so the bar never falls back below the phase markers
				// already shown.
				if(progress > 12)
					publishProgress(progress);

				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();
		}	
		catch (Exception e)
		{
			Log.e(TAG, "Oops " + e);
			try { if(output != null) output.close(); } catch (Exception ignored) {}
			try { if(input != null) input.close(); } catch (Exception ignored) {}
			// Removes the partial output so a failed download leaves no truncated file at
			// params[1].
			File file=new File(params[1]);
			if(file.exists())
			{
				file.delete();
			}
			Log.e(TAG, "Deleting file...  " + params[1]);
			return false;

		}

		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		super.onProgressUpdate(progress);
		if(ProgressVisibility && pDialog != null)
			pDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		if(ProgressVisibility && pDialog != null)
			pDialog.dismiss();

		// The Boolean result reaches the listener as the string "true" or "false".
		if(Listener != null)
			Listener.SyntaskResult(result.toString());
	}
	/**
	 * Switches the dialog to a determinate 0 to 100 scale; it is called from the worker, so the
	 * change is posted to the UI thread.
	 */
	private void ProgressLength()
	{

		((Activity) context).runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(ProgressVisibility && pDialog != null)
				{
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
				}

			}
		});
	}

	private void ProgressTitle(final String title)
	{

		((Activity) context).runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(ProgressVisibility )
				{
					pDialog.setTitle(title);
				}

			}
		});
	}
	/**
	 * Acts only while the task is running and doInBackground has already set FilePath; it then
	 * cancels with interruption, deletes the partial file and dismisses the dialog.
	 */
	public void Destroy()
	{
		if(FilePath != null && getStatus() == Status.RUNNING)
		{
			cancel(true);
			File file=new File(FilePath);
			if(file.exists())
			{
				file.delete();
			}
			Log.i(TAG, "Deleting file...  " + FilePath);
			if(ProgressVisibility && pDialog != null)
				pDialog.dismiss();
		}
	}
}
