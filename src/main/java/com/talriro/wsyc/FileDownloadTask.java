package com.talriro.wsyc;

import android.os.AsyncTask;

/**
 * Despite its name, it downloads nothing: it drives a progress wheel from the current playback
 * position. doInBackground publishes a tick about every 16 ms for as long as AudioList reports
 * playing and the task is not cancelled. Each tick runs onProgressUpdate on the UI thread, which
 * redraws the wheel. When the loop ends, onPostExecute resets the wheel to zero.
 */
public class FileDownloadTask extends AsyncTask<Void, Integer, Void> {

	@SuppressWarnings("unused")
	private static final String TAG = FileDownloadTask.class.getSimpleName();

	final RecordedNote mInfo;

	public FileDownloadTask(RecordedNote info) {
		this.mInfo = info;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The published value is always 0, so this stores 0 on the note.
		mInfo.setProgress(values[0]);

		ProgressWheel pb = mInfo.getProgressBar();
		if (pb != null && AudioList.getInstance()._playing) {
			Double actualvalue = 0.0;
			long progress = AudioList.getInstance().mp_seekbar.getProgress() / 1000;
			long max = 	AudioList.getInstance()._mediaPlayer.getDuration() / 1000;
			// Scale the played fraction onto the wheel's 385 units
			actualvalue = ((progress / ((double) max)) * 385);
			pb.setProgress(actualvalue.intValue());
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (AudioList.getInstance()._playing && !isCancelled()) {
			try {
				// A 16 ms sleep gives roughly 60 updates per second.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			publishProgress(0);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		ProgressWheel pb = mInfo.getProgressBar();
		if (pb != null) {
			pb.resetCount();
			pb.setProgress(0);
		}
	}

	/**
	 * Clears the wheel to zero without calling resetCount, unlike onPostExecute.
	 */
	public void setProgress() {
		ProgressWheel pb = mInfo.getProgressBar();
		if (pb != null) {
			pb.setProgress(0);
		}
	}
}
