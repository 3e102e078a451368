/*
 * Robolectric checks of speech reached through AppActivity's JsToJava speech calls, for the system
 * engine and the aikit engine. The system path gets a default engine registered in settings and
 * the package manager; the aikit path is driven by calling the engine's SDK listener methods
 * onEvent and onResult directly, as the SDK would, and played audio is measured by counting the
 * bytes written to any AudioTrack. Private state (the static textToSpeak, its engine mTTS and the
 * engine's mLastSpeak) is read by reflection to see which engine and text are current. Completion
 * and stop reach JS as onSpeakCompleted and Android_StopSpeaking with the ttsid as argument.
 */
package com.valrerio.ryzc2ching;

import static com.valrerio.ryzc2ching.TestSupport.field;
import static com.valrerio.ryzc2ching.TestSupport.fieldOf;
import static com.valrerio.ryzc2ching.TestSupport.js;
import static com.valrerio.ryzc2ching.TestSupport.jsCalls;
import static com.valrerio.ryzc2ching.TestSupport.runLooperFor;
import static com.valrerio.ryzc2ching.TestSupport.startApp;
import static com.valrerio.ryzc2ching.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.iflytek.aikit.core.AeeEvent;
import com.iflytek.aikit.core.AiResponse;
import com.valrerio.ryzc2ching.iflyTtsAikit.ITextToSpeak;
import com.valrerio.ryzc2ching.iflyTtsAikit.TextToSpeak;
import com.valrerio.ryzc2ching.iflyTtsAikit.TextToSpeakAikit;
import com.valrerio.ryzc2ching.systemTts.TextToSpeakSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * Summed by the AudioTrack listener from setUp; atomic so that waitUntil's checks read the
     * current total.
     */
    private final AtomicInteger bytesPlayed = new AtomicInteger();
    private AppActivity app;

    @Before
    public void setUp() {
        app = startApp();
        // Every write to a shadow AudioTrack during this test adds its length in bytes.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytesPlayed.addAndGet(data.length));
    }

    /** The phone's part: a default TTS engine, known to the package manager. */
    private void installSystemEngine() throws Exception {
        // Makes com.example.tts the default synthesizer in secure settings.
        Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", "com.example.tts");
        ComponentName check = new ComponentName("com.example.tts", "com.example.tts.CheckData");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(check);
        // An activity answering CHECK_TTS_DATA makes the package manager list com.example.tts as
        // an installed engine; the test without it covers an engine that is named but not listed.
        pm.addIntentFilterForActivity(check, new IntentFilter("android.speech.tts.engine.CHECK_TTS_DATA"));
        // The test runs on the main thread, so runOnUiThread does the work at once and the engine
        // exists when this returns.
        AppActivity.JsToJavaStartSpeak("system");
    }

    private static TextToSpeak textToSpeak() throws Exception {
        // Passing the Class reads the static field, here AppActivity's current TextToSpeak.
        return (TextToSpeak) field(AppActivity.class, "textToSpeak");
    }

    private static Object engine() throws Exception {
        // mTTS holds the engine TextToSpeak chose for the name: TextToSpeakSystem for system,
        // TextToSpeakAikit for an aikit voice.
        return field(textToSpeak(), "mTTS");
    }

    @Test
    public void systemEngineSpeaksTheTextAndReportsCompletion() throws Exception {
        installSystemEngine();
        // 7 is the ttsid JS expects back as the completion's argument.
        AppActivity.JsToJavaSpeakText("hello there", "catherine", 7);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("hello there", shadowOf(tts).getLastSpokenText());
        // Completion arrives later through the utterance listener, so the looper is driven until
        // JS has received it.
        waitUntil(() -> jsCalls().contains(js("onSpeakCompleted", "7")));
    }

    @Test
    public void idleSpeechSpeaksAppendedAndInsertedTextAtOnce() throws Exception {
        installSystemEngine();
        AppActivity.JsToJavaSpeakText("hello", "xiaoyan", 2);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // With nothing speaking, appendSpeak speaks at once instead of queueing, and insertSpeak
        // below does the same.
        textToSpeak().appendSpeak("appended");
        assertEquals("appended", shadowOf(tts).getLastSpokenText());
        textToSpeak().insertSpeak("inserted");
        assertEquals("inserted", shadowOf(tts).getLastSpokenText());
        // A comma followed by 1000 x's is split before speaking; only the part up to the comma,
        // first piece, is spoken first.
        textToSpeak().appendSpeak("first piece," + new String(new char[1000]).replace('\0', 'x'));
        assertEquals("first piece", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void systemEngineWithNoListedEngineStartsAndKeepsItsEngineWhenTheLocaleIsMissing() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", "com.example.tts");
        AppActivity.JsToJavaStartSpeak("system");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calls onInit with SUCCESS as the engine would on finishing its start.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Although the wanted locale is missing, the engine is kept, left on Locale.US, and still
        // speaks the next text.
        assertFalse(shadowOf(tts).isShutdown());
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        AppActivity.JsToJavaSpeakText("still here", "xiaoyan", 1);
        assertEquals("still here", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void stopReachesJs() throws Exception {
        installSystemEngine();
        AppActivity.JsToJavaSpeakText("hello", "xiaoyan", 4);
        AppActivity.JsToJavaStopSpeak();
        // Stopping both halts the system engine and tells JS, with the ttsid of the utterance that
        // was being spoken.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
        assertTrue(jsCalls().contains(js("Android_StopSpeaking", "4")));
    }

    @Test
    public void iflytekEngineIsRefusedAtItsLicenceAndPlaysNothing() throws Exception {
        AppActivity.JsToJavaStartSpeak("aikitxiaoyan");
        AppActivity.JsToJavaSpeakText("hello", "xiaoyan", 3);
        // Gives the aikit engine 300 ms of looper time to try its start; it reports failure,
        // nothing plays and JS receives no call at all.
        runLooperFor(300);
        assertFalse(((TextToSpeakAikit) engine()).isInitSuccess());
        assertEquals(0, bytesPlayed.get());
        assertEquals(Collections.emptyList(), jsCalls());
    }

    /** JS speaks text with the aikit engine, and the SDK reports that synthesis has started. */
    private static TextToSpeakAikit aikitSpeaking(String text, int ttsid) throws Exception {
        AppActivity.JsToJavaStartSpeak("aikitxiaoyan");
        AppActivity.JsToJavaSpeakText(text, "xiaoyan", ttsid);
        TextToSpeakAikit sdkListener = (TextToSpeakAikit) engine();
        // The start event is sent by hand, as the SDK would on starting synthesis, so the rest of
        // the engine runs even though its licence check fails here.
        sdkListener.onEvent("sid", 0, AeeEvent.AEE_EVENT_START.getValue(), Collections.emptyList(), null);
        return sdkListener;
    }

    /** The SDK's part once synthesis has started: 100 ms of 16 kHz mono 16-bit PCM, then the end. */
    private void playPcmAndEnd(TextToSpeakAikit sdkListener) throws Exception {
        // 3200 bytes are 1600 16-bit samples, 100 ms of mono audio at 16 kHz.
        byte[] pcm = new byte[3200];
        for (int i = 0; i < pcm.length; i += 2) {
            // Only the high byte of each little-endian sample is set, so samples swing up to about
            // 40 × 256 and the clip is not silence.
            pcm[i + 1] = (byte) (40 * Math.sin(i / 20.0));
        }
        // The whole clip arrives as one audio response.
        sdkListener.onResult("sid", 0, Arrays.asList(new AiResponse("audio", pcm)), null);
        // Playback must pass on exactly pcm.length bytes before the end event is sent.
        waitUntil(() -> bytesPlayed.get() == pcm.length);
        // The end event follows 100 ms of real time, the clip's own length.
        Thread.sleep(100);
        sdkListener.onEvent("sid", 0, AeeEvent.AEE_EVENT_END.getValue(), Collections.emptyList(), null);
    }

    @Test
    public void behindTheLicencePcmIsPlayedThroughTheTrackAndCompletionReachesJs() throws Exception {
        TextToSpeakAikit sdkListener = aikitSpeaking("hello", 5);
        // Appending on the engine itself returns true and records next as the last text, yet
        // completion for 5 still reaches JS, unlike appending through TextToSpeak in the next
        // test.
        assertTrue(sdkListener.appendSpeak("next", 50, 50, 50, 1));
        playPcmAndEnd(sdkListener);
        waitUntil(() -> jsCalls().contains(js("onSpeakCompleted", "5")));
        assertFalse(sdkListener.isSpeaking());
        assertEquals("next", field(sdkListener, "mLastSpeak"));
    }

    @Test
    public void textQueuedWhileSpeakingIsSpokenWhenTheUtteranceEnds() throws Exception {
        TextToSpeakAikit sdkListener = aikitSpeaking("first", 8);
        // Appended through TextToSpeak while the first utterance is still speaking, so it is held
        // until that one ends.
        textToSpeak().appendSpeak("queued");
        playPcmAndEnd(sdkListener);
        runLooperFor(300);
        // The queued text becomes the current utterance, and since speech goes on, JS gets no
        // completion for 8.
        assertEquals("queued", field(sdkListener, "mLastSpeak"));
        assertFalse(jsCalls().contains(js("onSpeakCompleted", "8")));
    }

    @Test
    public void endWithoutAudioGoesToTheErrorPathWhichSpeaksTheQueuedText() throws Exception {
        TextToSpeakAikit sdkListener = aikitSpeaking("first", 6);
        textToSpeak().appendSpeak("queued");
        // An end event with no audio before it leaves the engine idle and takes up the queued text
        // at once.
        sdkListener.onEvent("sid", 0, AeeEvent.AEE_EVENT_END.getValue(), Collections.emptyList(), null);
        assertFalse(sdkListener.isSpeaking());
        assertEquals("queued", field(sdkListener, "mLastSpeak"));
        // Allows 200 ms for any playback to show; none does, and JS gets no completion for 6.
        runLooperFor(200);
        assertEquals(0, bytesPlayed.get());
        assertFalse(jsCalls().contains(js("onSpeakCompleted", "6")));
    }

    /** Records the language speakText hands its engine. */
    private static class LanguageRecorder extends UtteranceProgressListener implements ITextToSpeak {
        /**
         * Set only by speak1; the other ITextToSpeak methods do nothing, so the recorder captures
         * just the language argument.
         */
        int lan;

        public boolean speak1(String text, int lan, String voicer, int speed, int pitch, int volume, int mode) {
            this.lan = lan;
            return true;
        }

        public boolean speak(String text, int speed, int volume, int pitch, int mode) {
            return false;
        }

        public boolean appendSpeak(String text, int speed, int volume, int pitch, int mode) {
            return false;
        }

        public void stop() {
        }

        public void destroy() {
        }

        public boolean isSpeaking() {
            return false;
        }

        public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        }

        public void onStart(String id) {
        }

        public void onDone(String id) {
        }

        public void onError(String id) {
        }
    }

    @Test
    public void speakTextLooksUpTheVoicesLanguage() throws Exception {
        TextToSpeak speech = new TextToSpeak(app, "aikitxiaoyan");
        LanguageRecorder recorder = new LanguageRecorder();
        // Swapping the recorder in as mTTS keeps the real engine out and exposes what speakText
        // passes.
        fieldOf(speech, "mTTS").set(speech, recorder);
        speech.speakText("a", "catherine", 1);
        // The voice catherine maps to language 2; an unknown voice such as nobody falls back to 1.
        assertEquals(2, recorder.lan);
        speech.speakText("a", "nobody", 1);
        assertEquals(1, recorder.lan);
    }

    @Test
    public void systemEngineMapsSpeedAndPitch() throws Exception {
        installSystemEngine();
        TextToSpeakSystem system = (TextToSpeakSystem) engine();
        // The TextToSpeech keeps its parameter Bundle in mParams, where the rate and pitch set by
        // speak1 can be read.
        Bundle params = (Bundle) field(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        // Rows of speed, pitch, expected rate and expected pitch: speed 25, 50, 75 give rate 50,
        // 100, 337, and in these rows pitch is doubled, 50 to 100, 100 to 200, 25 to 50.
        int[][] speedPitchRatePitch = {{25, 50, 50, 100}, {50, 100, 100, 200}, {75, 25, 337, 50}};
        for (int[] c : speedPitchRatePitch) {
            system.speak1("a", 0, "v", c[0], c[1], 0, 0);
            assertEquals(c[2], params.getInt("rate"));
            assertEquals(c[3], params.getInt("pitch"));
        }
    }

    @Test
    public void spiltStringBreaksAtNewlinesAndAtTheLength() throws Exception {
        AppActivity.JsToJavaStartSpeak("aikitxiaoyan");
        TextToSpeakAikit aikit = (TextToSpeakAikit) engine();
        // Newlines split and are dropped; an empty line gives an empty piece, a run longer than
        // the length is cut every length characters, a trailing newline adds no piece, and empty
        // text gives no pieces.
        assertEquals(Arrays.asList("ab", "cd"), aikit.spiltString("ab\ncd", 10));
        assertEquals(Arrays.asList("a", "", "b"), aikit.spiltString("a\n\nb", 10));
        assertEquals(Arrays.asList("abc", "def", "g"), aikit.spiltString("abcdefg", 3));
        assertEquals(Arrays.asList("ab", "cd"), aikit.spiltString("ab\ncd\n", 3));
        assertEquals(Collections.emptyList(), aikit.spiltString("", 3));
    }
}
