package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit SDK, a licensed offline TTS engine that can not be had here. Its
 * licence server always refuses (see JLibrary), so the engine is never initialised.
 */
public class AiHandle {
    private final int code;

    AiHandle(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
