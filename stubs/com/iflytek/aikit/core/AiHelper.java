package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit SDK, a licensed offline TTS engine that can not be had here. Its
 * licence server always refuses (see JLibrary), so the engine is never initialised.
 */
public class AiHelper {
    private static final AiHelper INST = new AiHelper();

    public static AiHelper getInst() {
        return INST;
    }

    public int engineInitNoParams(String abilityId) {
        return JLibrary.LICENCE_REFUSED;
    }

    public AiHandle start(String abilityId, AiRequest param, Object usrContext) {
        return new AiHandle(JLibrary.LICENCE_REFUSED);
    }

    public int write(AiRequest data, AiHandle handle) {
        return JLibrary.LICENCE_REFUSED;
    }

    public int end(AiHandle handle) {
        return 0;
    }
}
