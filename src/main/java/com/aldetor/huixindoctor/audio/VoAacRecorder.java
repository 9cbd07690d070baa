package com.aldetor.huixindoctor.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records mono 16-bit PCM in 2048-byte reads and encodes each read to AAC at 32000 bit/s.
 */
public class VoAacRecorder implements Runnable {
	private static int[] sampleRates = { 16000,44100, 22050, 11025, 8000, 4000 };
	private boolean recording = false;

	private AudioRecord recorder;
	private FileOutputStream output;
	private double volumeDb = 0;

	public VoAacRecorder(String fileName) {
		try {
			output = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public VoAacRecorder setSampleRate(int sampleRate) {
		sampleRates[0] = sampleRate;
		return this;
	}

	public void start3() {
		recording = true;
		new Thread(this).start();
	}

	public void stop() {
		recording = false;
	}

	@Override
	public void run() {

		VoAACEncoder Enc = new VoAACEncoder();
		byte[] pcmBuf = new byte[2048];
		int i;

		// Tries each rate until the encoder and recorder start; if all fail, recorder stays null.
		for (i = 0; i < sampleRates.length; i++) {

			try {
				int sampleRate = sampleRates[i];
				Enc.Init(sampleRate, 32000, (short) 1, (short) 1);

				int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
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
			}
		}

		while (recording) {
			int result = recorder.read(pcmBuf, 0, 2048);

			// The whole buffer is encoded even when fewer bytes were read; the result is written
			// only if the read returned data.
			byte[] aacBuf = Enc.Enc(pcmBuf);

			if (result > 0) {
				try {
					output.write(aacBuf);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (result > 0) {
                long v = 0;
				for (i = 0; i < pcmBuf.length; i++) {
					v += pcmBuf[i] * pcmBuf[i];
				}
				// Mean square of the bytes; silence yields negative infinity.
				double mean = v / (double) result;
				volumeDb = 10 * Math.log10(mean);
			}

		}

		recorder.stop();
		recorder.release();
		recorder = null;

		Enc.Uninit();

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
