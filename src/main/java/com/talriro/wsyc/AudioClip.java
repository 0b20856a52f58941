package com.talriro.wsyc;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a clip of up to 60 seconds from the microphone into record_temp.raw, writes it as a
 * WAV file named date@h-mm-AM&n.wav, where n is 60 less the seconds recorded, as
 * RecordedNotesListAdapter reads it, and opens the list of clips.
 */
public class AudioClip extends Activity {

	private static final int SAMPLE_RATE = 8000;
	private static final int MAX_SECONDS = 60;

	private static AudioClip _instance;
	private AudioRecord recorder;
	private volatile boolean recording;
	private Thread thread;
	private long started;
	private final Handler handler = new Handler();
	Button record;
	TextView time;

	public static AudioClip getInstance() {
		return _instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		setContentView(R.layout.audio_clip);
		record = (Button) findViewById(R.id.record_btn);
		time = (TextView) findViewById(R.id.record_time);
		record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (recording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
	}

	private File tempFile() {
		return new File(Util.giveMePathToStorage(this), "record_temp.raw");
	}

	private void startRecording() {
		if (!Util.checkMediaStorage() || Util.giveMePathToStorage(this).equals("")) {
			Toast.makeText(this, R.string.NO_ACCESS_TO_SD, Toast.LENGTH_SHORT).show();
			return;
		}
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		recorder.startRecording();
		recording = true;
		started = System.currentTimeMillis();
		record.setText("Stop");
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					FileOutputStream out = new FileOutputStream(tempFile());
					byte[] buffer = new byte[bufferSize];
					while (recording) {
						int read = recorder.read(buffer, 0, buffer.length);
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		handler.post(tick);
	}

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!recording) {
				return;
			}
			long seconds = (System.currentTimeMillis() - started) / 1000;
			time.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
			if (seconds >= MAX_SECONDS) {
				stopRecording();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void stopRecording() {
		long seconds = (System.currentTimeMillis() - started) / 1000;
		recording = false;
		try {
			thread.join();
			recorder.stop();
			recorder.release();
			String name = new SimpleDateFormat("yyyy-MM-dd'@'h-mm-a", Locale.US).format(new Date()) + "&" + (MAX_SECONDS - seconds);
			writeWav(tempFile(), new File(Util.giveMePathToStorage(this) + ConfigAppValues.DOUBLE_SLASH + name
					+ ConfigAppValues.FILE_EXTENSION));
			tempFile().delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		record.setText("Record");
		startActivity(new Intent(this, AudioList.class));
		finish();
	}

	/**
	 * Writes the raw 16-bit mono samples as a WAV file: the RIFF header, then the samples.
	 */
	private void writeWav(File raw, File wav) throws IOException {
		int dataLength = (int) raw.length();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(wav));
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + dataLength));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataLength));
		FileInputStream in = new FileInputStream(raw);
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Globals.globalActivity = this;
		if (Globals.menu_quit) {
			finish();
		}
	}
}
