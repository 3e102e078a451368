package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit SDK, a licensed offline TTS engine that can not be had here. Its
 * licence server always refuses (see JLibrary), so the engine is never initialised.
 */
public class AiRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder clear() {
            return this;
        }

        public Builder param(String key, String value) {
            return this;
        }

        public Builder param(String key, int value) {
            return this;
        }

        public Builder text(String key, String value) {
            return this;
        }

        public Builder audio(String key, String value) {
            return this;
        }

        public AiRequest build() {
            return new AiRequest();
        }
    }
}
