package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit SDK, a licensed offline TTS engine that can not be had here. Its
 * licence server always refuses (see JLibrary), so the engine is never initialised.
 */
public class AiResponse {
    private final String key;
    private final byte[] value;

    public AiResponse(String key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public byte[] getValue() {
        return value;
    }
}
