/*
 * Relays live microphone audio straight to the speaker on its own thread. run tries the rates in
 * SAMPLE_RATES, highest first, and stops at the first one where initRecording builds and starts a
 * stereo 16-bit recorder and a matching streaming track without throwing. playbackLoop then copies
 * each recorded buffer into the track until stopRelay sets the flag, and stops and releases both
 * objects at the end. If no rate works, run returns without playing anything.
 */
package unnamed;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;

public class AudioRelay extends Thread
{
	private static final int[] SAMPLE_RATES = new int[] {44100, 22050, 16000, 11025, 8000 };
	private byte[] buffer;
	private AudioRecord recorder = null;
	private int bufferSize;
	private AudioTrack track = null;
	/**
	 * Volatile so the loop on the relay thread sees a flag set by stopRelay from another thread.
	 */
	private volatile boolean stopRequested = false;
	private boolean paused = false;
	private boolean initialized = false;

	public AudioRelay()
	{
	}

	@Override
	public void run()
	{
		// Runs the relay at the priority Android reserves for urgent audio, since the loop must
		// keep pace with the recorder.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		// Try each sample rate until recorder and track are set up
		for (int i=0;i<SAMPLE_RATES.length;i++)
		{
			initRecording(SAMPLE_RATES[i]);
			if (initialized)break;
		}
		if (initialized)playbackLoop();
	}

	private void initRecording(int sampleRate)
	{
		try
		{
			bufferSize = AudioRecord.getMinBufferSize(
					sampleRate, AudioFormat.CHANNEL_IN_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);
			// A negative error value from getMinBufferSize makes a later step throw, the array
			// allocation at the latest, which sends control to the catch and on to the next rate.
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sampleRate, AudioFormat.CHANNEL_IN_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			recorder.startRecording();
			buffer = new byte[bufferSize];

			int bufferTrackSize = AudioTrack.getMinBufferSize(
					sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);

			track = new AudioTrack(AudioManager.STREAM_MUSIC,
					sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT,
					bufferTrackSize,
					AudioTrack.MODE_STREAM);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				track.setVolume(1.0F);
			}
			else
			{
				track.setStereoVolume(1.0F, 1.0F);
			}

			initialized = true;
		}
		catch (Exception ex)
		{
			initialized = false;
			// A recorder or track built at this rate is freed before the next rate is tried.
			if (recorder != null)
			{
				recorder.release();
				recorder = null;
			}
			if (track != null)
			{
				track.release();
				track = null;
			}
		}
	}

	private void playbackLoop()
	{
		try
		{
			try
			{
				if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
				{
					track.play();
				}

				while (!this.stopRequested)
				{
					if (paused)pauseBriefly();
					else
					{
						// Only the bytes read are played; an error code writes nothing.
						bufferSize = recorder.read(buffer, 0, buffer.length);
						track.write(buffer, 0, bufferSize);
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			// Release happens once the loop ends, by stopRelay() or by an error in play, read or
			// write.
			if (recorder != null)
			{
				recorder.stop();
				recorder.release();
				recorder = null;
			}
			if (track != null)
			{
				track.stop();
				track.release();
				track = null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void pauseBriefly()
	{
		try
		{
			Thread.sleep(1000);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Only sets the flag; the loop exits after its current read and write, or pause, and the
	 * release happens on the relay thread.
	 */
	public synchronized void stopRelay()
	{
		this.stopRequested = true;

	}
}
