package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit SDK, a licensed offline TTS engine that can not be had here. Its
 * licence server always refuses (see JLibrary), so the engine is never initialised.
 */
public enum AeeEvent {
    AEE_EVENT_START, AEE_EVENT_END, AEE_EVENT_PROGRESS;

    public int getValue() {
        return ordinal();
    }
}
