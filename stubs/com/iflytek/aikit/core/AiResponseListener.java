package com.iflytek.aikit.core;

import java.util.List;

/**
 * Stand-in for the iFlytek AIKit SDK, a licensed offline TTS engine that can not be had here. Its
 * licence server always refuses (see JLibrary), so the engine is never initialised.
 */
public interface AiResponseListener {
    void onResult(String sid, int eventType, List<AiResponse> outputs, Object usrContext);

    void onEvent(String sid, int arg1, int eventType, List<AiResponse> eventResult, Object usrContext);

    void onError(String sid, int eventType, int subType, String errMsg, Object usrContext);
}
