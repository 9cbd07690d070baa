/*
 * Records mono 16-bit PCM from the microphone on its own thread, passes each read through
 * VoAACEncoder and appends the output to a file, keeping the level of the last read for
 * getVolumeDb. start sets the flag and spawns the thread. stop only clears the flag; the thread
 * then releases the recorder, uninitialises the encoder and closes the file.
 */
package com.aldetor.huixindoctor.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class VoAacRecorder implements Runnable {
	/**
	 * Static, so setSampleRate changes index 0 for every VoAacRecorder, not only this one.
	 */
	private static int[] sampleRates = { 16000,44100, 22050, 11025, 8000, 4000 };
	/**
	 * Volatile so the loop on the recording thread sees a stop() made from another thread.
	 */
	private volatile boolean recording = false;

	private AudioRecord recorder;
	private FileOutputStream output;
	private double volumeDb = 0;

	public VoAacRecorder(String fileName) throws FileNotFoundException {
		output = new FileOutputStream(fileName);
	}

	public VoAacRecorder setSampleRate(int sampleRate) {
		sampleRates[0] = sampleRate;
		return this;
	}

	public void start() {
		recording = true;
		new Thread(this).start();
	}

	public void stop() {
		recording = false;
	}

	@Override
	public void run() {

		VoAACEncoder encoder = new VoAACEncoder();
		// Each read takes at most 2048 bytes, which is 1024 samples, about 64 ms at 16000 Hz.
		byte[] pcmBuf = new byte[2048];
		int i;

		// Tries each rate until the encoder and recorder start; if all fail, recorder stays null and
		// nothing is recorded.
		for (i = 0; i < sampleRates.length; i++) {

			try {
				int sampleRate = sampleRates[i];
				encoder.Init(sampleRate, 32000, (short) 1, (short) 1);

				int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// Keeps the recorder's buffer at least as large as one 2048-byte read.
				if (bufferSize < 2048) {
					bufferSize = 2048;
				}

				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
						sampleRate, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize);

				recorder.startRecording();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
			}
		}

		while (recording && recorder != null) {
			int result = recorder.read(pcmBuf, 0, 2048);

			// Only the bytes read are encoded; the result is written only if the read returned data.
			byte[] aacBuf = encoder.Enc(result > 0 ? Arrays.copyOf(pcmBuf, result) : pcmBuf);

			if (result > 0) {
				try {
					output.write(aacBuf);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (result > 0) {
				volumeDb = AacRecorder.meanSquareDb(pcmBuf, result);
			}

		}

		// Null when every rate failed, so stop and release are skipped.
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}

		encoder.Uninit();

		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public double getVolumeDb() {
		return volumeDb;
	}

}
