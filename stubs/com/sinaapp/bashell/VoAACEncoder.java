package com.sinaapp.bashell;

/**
 * Stand-in for the native VisualOn AAC encoder com.sinaapp.bashell.VoAACEncoder (a JNI library, not
 * rebuilt): it does not encode, each buffer comes back as the PCM it was given.
 */
public class VoAACEncoder {
    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        return 0;
    }

    public byte[] Enc(byte[] pcm) {
        return pcm.clone();
    }

    public int Uninit() {
        return 0;
    }
}
