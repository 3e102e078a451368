package com.iflytek.aikit.core;

import android.content.Context;

/**
 * Stand-in for the iFlytek AIKit SDK, a licensed offline TTS engine that can not be had here. Its
 * licence server always refuses (see JLibrary), so the engine is never initialised.
 */
public class JLibrary {
    /** The code every engine call answers with: the licence was refused. */
    static final int LICENCE_REFUSED = 11200;

    private static final JLibrary INST = new JLibrary();
    private CoreListener coreListener;

    public static JLibrary getInst() {
        return INST;
    }

    public void registerListener(CoreListener listener) {
        coreListener = listener;
    }

    /** The engine never runs, so no result or event is ever sent to this listener. */
    public void registerListener(AiResponseListener listener) {
    }

    /** Asks the licence server, which always refuses: no key, setting or path lets it pass. */
    public void initEntry(Context context, Params params) {
        if (coreListener != null) {
            coreListener.onAuthStateChange(ErrType.AUTH, LICENCE_REFUSED);
        }
    }

    public static class Params {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder appId(String appId) {
                return this;
            }

            public Builder apiKey(String apiKey) {
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                return this;
            }

            public Builder workDir(String workDir) {
                return this;
            }

            public Builder authInterval(int seconds) {
                return this;
            }

            public Params build() {
                return new Params();
            }
        }
    }
}
