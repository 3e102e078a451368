/*
 * Queues text for speech over one engine, the system TTS or the Aikit one chosen at construction,
 * and reports progress to the JS side. Long text is split at punctuation into mSpeakBuf. Each
 * onDone speaks the next piece, and once the buffer is empty it sends onSpeakCompleted with the
 * latest ttsid. speakText records the voicer and id, looks up the language for that voicer and
 * calls speak1.
 */
package com.valrerio.ryzc2ching.iflyTtsAikit;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;

import com.valrerio.ryzc2ching.AppActivity;
import com.valrerio.ryzc2ching.systemTts.TextToSpeakSystem;
import com.valrerio.ryzc2ching.tools.AnZhanUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class TextToSpeak extends UtteranceProgressListener {
	private ITextToSpeak mTTS;
	private final Context mService;
	private ArrayList<String> mSpeakBuf = new ArrayList<String>();
	private int _ttsid =0;
	private String _voicer = "";

	public TextToSpeak(Context mService, String engine) {
		this.mService = mService;
		// Any engine name other than system selects TextToSpeakAikit.
		if(engine=="system" || engine.equals("system") ){
			mTTS = new TextToSpeakSystem(mService,engine);
		} else {
			mTTS = new TextToSpeakAikit(mService,engine);
		}
		// Registering this object is what makes onDone and onError advance the queue.
		mTTS.setOnUtteranceProgressListener(this);
	}

	private boolean isSpeaking() {
		return mTTS.isSpeaking();
	}

	public void appendSpeak(String str) {
		if (!isSpeaking()) {
			// When idle, text over 1000 chars is split into pieces without their punctuation, for
			// example "a。b。c" becomes a, b and c. The first piece is spoken now and the rest wait
			// in the buffer behind anything already queued.
			if(str.length()>1000){
				String[] strlist=str.split("[，。？,.?！!\n]");
				mSpeakBuf.addAll(Arrays.asList(strlist));
				str = mSpeakBuf.remove(0);
			}
			speak(str);
			return;
		}

		if(str.length()>1000){
			// While speaking, long text is split on fewer marks than in the idle case, and every
			// piece is queued.
			String[] strlist=str.split("[，。？,.?]");
			mSpeakBuf.addAll(Arrays.asList(strlist));
		}else{
			mSpeakBuf.add(str);
		}
	}

	public void insertSpeak(String str) {
		if (!isSpeaking()) {
			speak(str);
			return;
		}
		// Puts the text at the head of the queue, so it is spoken when the current utterance
		// finishes, before other pending text.
		mSpeakBuf.add(0, str);
	}

	@Override
	public void onDone(String utteranceId) {
		System.out.print("--------onDone--------utteranceId:"+utteranceId+",this._ttsid:"+_ttsid+"\n");
		// Buffered text is spoken next; completion is reported once the buffer is empty.
		if (!mSpeakBuf.isEmpty()) {
			speak(mSpeakBuf.remove(0));
			return;
		}
		AppActivity.JavaGoJS("onSpeakCompleted", _ttsid+"");
	}

	@Override
	public void onStart(String utteranceId) {

	}

	@Override
	public void onError(String utteranceId) {
		// A failed utterance is skipped. If the queue is empty, JS gets no completion event.
		if (mSpeakBuf.isEmpty()) {
			return;
		}
		speak(mSpeakBuf.remove(0));
	}

	// Speaks with the voice and id of the latest speakText call.
	public void speak(String text) {
		speakText(text, _voicer, _ttsid);
	}


    public void shutdown() {
            mSpeakBuf.clear();
            mTTS.destroy();
    }


	public void speakText(final String text, String voicer, int ttsid) {
		this._ttsid = ttsid;
		this._voicer = voicer;
		int speed = AnZhanUtil.getSpeed();
		int volume = AnZhanUtil.getVolume();
		int pitch = AnZhanUtil.getPitch();
		int lan = 1;
		// TextToSpeakAikit.lans precedes each voice name with its two-digit language id.
		// indexOf matches substrings, so the first occurrence wins. An unknown voicer leaves lan
		// at 1.
		int lanId = TextToSpeakAikit.lans.indexOf(voicer);
		// For example, a voicer found at index 10 takes its language from the two characters at 8
		// and 9.
		if(lanId>0){
			lan = Integer.parseInt(TextToSpeakAikit.lans.substring(lanId-2, lanId));
		}

		System.out.println("--------TextToSpeakSystem   text="+text+",voicer="+voicer+",ttsid="+ttsid+",lan:"+lan+",speed:"+speed+",volume:"+volume+"\n");
        // Always queue mode 1. The values from AnZhanUtil are passed in speak1's speed, pitch,
        // volume order.
        mTTS.speak1(text, lan, voicer, speed, pitch, volume,  1);


	}

	public void stop() {
        mSpeakBuf.clear();
        mTTS.stop();
		// JS is told the speaking stopped, with the id of the latest speakText call.
		AppActivity.JavaGoJS("Android_StopSpeaking", _ttsid+"");
	}
}
