package com.aldetor.huixindoctor.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sinaapp.bashell.AacEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records mono 16-bit PCM from the microphone on its own thread and writes AAC frames to a file.
 */
public class AacRecorder implements Runnable {
	/**
	 * Shared across all instances; setSampleRate overwrites the first entry, so it changes the
	 * first rate tried for every recorder.
	 */
	private static int[] sampleRates = { 16000,44100, 22050, 11025, 8000, 4000 };
	private volatile boolean recording = false;

	private AudioRecord recorder;
	private int bufferSize;
	private AacEncoder encoder;
	private byte[] buffer;
	private int frameSize;
	private int encoderHandle;

	private double volumeDb = 0;

	private FileOutputStream output;

	/**
	 * If the file cannot be opened, the constructor throws and nothing is recorded.
	 */
	public AacRecorder(String fileName) throws FileNotFoundException {
		output = new FileOutputStream(fileName);
	}

	public AacRecorder setSampleRate(int sampleRate) {

		sampleRates[0] = sampleRate;
		return this;
	}

	/**
	 * Recording continues until stop clears the flag; the flag is read on the recording thread.
	 */
	public void start() {
		recording = true;
		new Thread(this).start();
	}

	public void stop() {
		recording = false;

	}

	@Override
	public void run() {
		initRecorder();

		while (recording && recorder != null) {

			// Each pass reads up to bufferSize bytes, and the frame loop below splits the bytes
			// that came back.
			int result = recorder.read(buffer, 0, bufferSize);
			if (result > 0) {
                int j;
				// Bytes left over after the last whole frame are dropped; e.g. 2048 bytes with
				// 2048-byte frames gives one frame.
				int frameCount = result / frameSize;

				for (j = 0; j < frameCount; j++) {

					byte[] input = new byte[frameSize];
					System.arraycopy(buffer, j * frameSize, input, 0,
							frameSize);
					byte[] encodedFrame = encoder.AACEncoderEncode(
							encoderHandle, input, input.length);

					try {
						output.write(encodedFrame);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (result > 0) {
				volumeDb = meanSquareDb(this.buffer, result);
			}
		}

		try {
			recorder.stop();
			recorder.release();
			recorder = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		encoder.AACEncoderClose(encoderHandle);

		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Tries each sample rate in turn until the encoder and recorder start; if all fail, recorder
	// stays null and nothing is recorded.
	public void initRecorder() {
		int i = 0;
		for (i = 0; i < sampleRates.length; i++) {
			try {
				this.encoder = new AacEncoder();
				this.encoderHandle = encoder.AACEncoderOpen(sampleRates[i], 1);
				this.bufferSize = AudioRecord.getMinBufferSize(sampleRates[i],
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				if (bufferSize < 2048) {
					bufferSize = 2048;
				}

				// Input size in bytes is the encoder's samples per frame times two bytes per
				// 16-bit sample.
				this.frameSize = (encoder.inputSamples * 16 / 8);
				this.buffer = new byte[bufferSize];

				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
						sampleRates[i], AudioFormat.CHANNEL_IN_MONO,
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
	}


	public double getVolumeDb() {
		return volumeDb;
	}

	/**
	 * Level of the first length bytes of 16-bit little-endian PCM: 10 log10 of the samples' mean
	 * square. A silent buffer gives log10(0), which is negative infinity.
	 */
	static double meanSquareDb(byte[] pcm, int length) {
		long sumOfSquares = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			int sample = (pcm[i] & 0xff) | (pcm[i + 1] << 8);
			sumOfSquares += sample * sample;
		}
		return 10 * Math.log10(sumOfSquares / (double) (length / 2));
	}



}
