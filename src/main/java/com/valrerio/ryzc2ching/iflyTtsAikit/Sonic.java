package com.valrerio.ryzc2ching.iflyTtsAikit;

/**
 * The speed and volume changer that TextToSpeakAikit runs its PCM through: Debian's libsonic-java.
 */
public class Sonic extends sonic.Sonic {
    public Sonic(int sampleRate, int numChannels) {
        super(sampleRate, numChannels);
    }
}
