/*
 * Contract for a speech engine that TextToSpeak drives, with Android's UtteranceProgressListener
 * as the callback for utterance start, done and error.
 */
package com.valrerio.ryzc2ching.iflyTtsAikit;

import android.speech.tts.UtteranceProgressListener;

public interface ITextToSpeak {
    public boolean speak(String utterance, int speed, int volume, int pitch, int queueMode);
    /**
     * Argument order differs from speak: here pitch comes before volume, and the language id and
     * voice name come first.
     */
    public boolean speak1(String utterance, int lang, String voicer, int speed, int pitch, int volume, int queueMode);
    
    public boolean appendSpeak(String utterance, int speed, int volume, int pitch, int queueMode);
    
    public void stop();
     
    public void destroy();
    
    public boolean isSpeaking();
    
    public void setOnUtteranceProgressListener(UtteranceProgressListener listener);
}
