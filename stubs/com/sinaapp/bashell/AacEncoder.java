package com.sinaapp.bashell;

/**
 * Stand-in for the native AAC encoder com.sinaapp.bashell.AacEncoder (a JNI library, not rebuilt):
 * it does not encode, each frame comes back as the PCM it was given.
 */
public class AacEncoder {
    /** Samples per channel in one input frame, as for AAC-LC. */
    public int inputSamples = 1024;

    public int AACEncoderOpen(int sampleRate, int channels) {
        return 1;
    }

    public byte[] AACEncoderEncode(int handle, byte[] input, int length) {
        byte[] output = new byte[length];
        System.arraycopy(input, 0, output, 0, length);
        return output;
    }

    public void AACEncoderClose(int handle) {
    }
}
