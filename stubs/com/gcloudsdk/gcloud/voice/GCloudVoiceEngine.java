package com.gcloudsdk.gcloud.voice;

/**
 * Stand-in for the Tencent GVoice SDK's engine (a voice-chat service that can not be had here): it
 * keeps the notify the app hands it, to which the SDK reports its results.
 */
public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();
    private IGCloudVoiceNotify notify;

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public void SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
    }
}
