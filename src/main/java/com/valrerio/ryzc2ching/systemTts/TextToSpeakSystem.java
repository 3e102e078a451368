/*
 * Wraps Android's system TextToSpeech behind the ITextToSpeak interface. The constructor reads the
 * default-engine setting, sorts the installed engines so that engine comes first, and starts init
 * with the head of the list. When the device language is unavailable, onInit shuts that engine
 * down and calls init again with the next list entry. A ContentObserver re-inits on each change of
 * the setting until shutdown unregisters it, and utterance callbacks reach this object and are
 * forwarded to one client listener.
 */
package com.valrerio.ryzc2ching.systemTts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.valrerio.ryzc2ching.iflyTtsAikit.ITextToSpeak;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

//判断是否可用
//输出的音色控制
//合成控制参数控制	（可用）
//停止/(选择朗读)
public class TextToSpeakSystem extends UtteranceProgressListener implements ITextToSpeak {
    private static final String TAG = "TextToSpeakSystem";
    /**
     * Current engine, replaced by every init and set to null by shutdown; each public speech
     * method checks it for null first.
     */
    private TextToSpeech mTTS;
    private UtteranceProgressListener mUtteranceProgressListener;
    private final Context mContext;
    private final ContentResolver mResolver;
    /**
     * Counter for utterance ids; each speak call takes the next value.
     */
    private int mId = 0;

    /**
     * Installed engines with the default first; entries are removed as they are tried, so it holds
     * only engines not yet handed out.
     */
    private List<ResolveInfo> engines;

    public TextToSpeakSystem( Context context, String voicer ) {
        mContext = context;
        mResolver = mContext.getContentResolver();

        Uri defaultSynth = Settings.Secure.getUriFor(Settings.Secure.TTS_DEFAULT_SYNTH);

        String engine = Settings.Secure.getString(mResolver, Settings.Secure.TTS_DEFAULT_SYNTH);
        System.out.print("----TextToSpeakSystem11---onInit1 -----voicer:"+voicer+",defaultSynth:"+defaultSynth+",engine:"+engine+"\n");
        // Without a default-engine setting nothing is created: mTTS stays null, no observer is
        // registered, and every speak call returns false.
        if (engine != null){
            //准备语音引擎
            getEngineList(mContext,engine);
            PackageManager pm = mContext.getPackageManager();
            // Takes the head of the sorted list, which is the default engine when that engine
            // answered the query.
            ResolveInfo info = enginesListFirst();
            // With no engine answering the query, the setting's own package is used.
            String packageName = info == null ? engine : info.activityInfo.packageName;
            String engineName = info == null ? engine : info.loadLabel(pm).toString();
            System.out.print("----TextToSpeakSystem22---onInit -----packageName:"+packageName+",engineName:"+engineName+"\n");

            init(packageName);
            // Registered after the first init, so later setting changes rebuild the engine through
            // mContentObserver.
            mResolver.registerContentObserver(defaultSynth, false, mContentObserver);
        }else {
            System.out.print("----TextToSpeakSystem11---onInit2 -----voicer:"+voicer+",defaultSynth:"+defaultSynth+",engine:"+engine+"\n");
        }
    }

    /**
     * Removes and returns the first remaining engine, or null when none are left; because it
     * removes, no entry is handed out twice.
     */
    private ResolveInfo enginesListFirst(){
        ResolveInfo engine_remove = null;
        if (engines.size() > 0){
            engine_remove = engines.remove(0);
        }
        return engine_remove;
    }

    //这里查询已有的语音引擎并排序
    private void getEngineList(Context context,String engineDef) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Activities handling ACTION_CHECK_TTS_DATA belong to installed TTS engines, so this lists
        // the engines.
        engines = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        //语音引擎排序输出
        Collections.sort(engines, (info1, info2) -> {
            String packageName1 = info1.activityInfo.packageName;
            String packageName2 = info2.activityInfo.packageName;

            if (packageName1.equals(engineDef)) {
                return -1;
            } else if (packageName2.equals(engineDef)) {
                return 1;
            } else {
                return 0;
            }
        });

        for (ResolveInfo resolveInfo : engines) {
            String packageName = resolveInfo.activityInfo.packageName;
            String engineName = resolveInfo.loadLabel(pm).toString();
            System.out.print("----TextToSpeakSystem33---engineName -----packageName:"+packageName+",engineName:"+engineName+"\n");
        }
    }

    /**
     * Returns the counter, then increments it, so ids run "0", "1", "2" and the callbacks for each
     * utterance can be told apart.
     */
    private String getId(){
        return String.valueOf(mId++);
    }

    /**
     * The voicer parameter is the engine package handed to TextToSpeech. Construction returns at
     * once and onInit runs later, so the listener and audio attributes below are set before onInit
     * reports.
     */
    private void init(String voicer) {
        System.out.print("------ voicer55: ----"+voicer+"\n");
        mTTS = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                System.out.print("----TextToSpeakSystem---onInit -----status:"+status+"\n\n\n");
                if (status == TextToSpeech.SUCCESS) {
                    String lan = Locale.getDefault().getLanguage();
                    String country = Locale.getDefault().getCountry();
                    System.out.print("------lan:"+lan+",country:"+country+"\n\n\n");
                    int result = mTTS.setLanguage(Locale.getDefault());
                    // LANG_MISSING_DATA and LANG_NOT_SUPPORTED are both below LANG_AVAILABLE.
                    // Either one shuts this engine down and retries init with the next engine in
                    // the sorted list; with none left, this engine is kept and set to US English.
                    if (result < TextToSpeech.LANG_AVAILABLE) {
                        String errorCode;
                        if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            errorCode = "不支持";
                        }else {
                            errorCode = "缺少数据";
                        }

                        System.out.print("result:"+result+",-----设置失败: "+errorCode+"---寻找第二个语音库以此类推----\n");
                        //设置失败，寻找第2个语音库引擎

                        ResolveInfo info = enginesListFirst();
                        // Another engine remains: this one is shut down, and init builds its
                        // replacement, whose own onInit may repeat this step.
                        if (info != null){
                            if (mTTS != null) {
                                mTTS.shutdown();
                            }
                            String packageNameNext = info.activityInfo.packageName;
                            init(packageNameNext);
                        }else {
                            mTTS.setLanguage(Locale.US);
                        }
                    } else {

                        // Some languages get a fixed locale instead: fa is set to ar_AR, in or id
                        // to id_ID, and pt to pt_BR. The new result is only logged.
                        if (lan.equals("fa")){
                            result = mTTS.setLanguage(new Locale("ar","AR"));
                        }else if (lan.equals("in") || lan.equals("id")){
                            result = mTTS.setLanguage(new Locale("id","ID"));
                        }else if (lan.equals("pt")){
                            result = mTTS.setLanguage(new Locale("pt","BR"));
                        }
                        System.out.print("result:"+result+",系统 TTS 语言设置成功\n\n");
                    }
                } else {
                    // An init failure is only logged; mTTS keeps this instance, and no other
                    // engine is tried.
                    String def = Locale.getDefault().getLanguage();
                    System.out.print("----TextToSpeakSystem999 ---Initialization failed---检查(文字转语音设置，确实不支持西班牙语)  --status:"+status+",def:"+def+"\n");
                }
            }
        }, voicer);

        // This object is the engine's progress listener, so onStart, onDone and onError forward to
        // whichever client listener is set.
        mTTS.setOnUtteranceProgressListener(this);
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                .build();
        mTTS.setAudioAttributes(attr);
    }

    @Override
    public void destroy() {
        stop();
        shutdown();
    }

    @Override
    public boolean isSpeaking() {
        if (mTTS == null) {
            return false;
        }
        return mTTS.isSpeaking();
    }

    @Override
    public void onDone(String s) {
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onDone(s);
        }
    }

    @Override
    public void onError(String s) {
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onError(s);
        }
    }

    @Override
    public void onStart(String s) {
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onStart(s);
        }
    }

    @Override
    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        // Can be set at any time, even before init, because the engine calls this object and the
        // field is read on each callback.
        mUtteranceProgressListener = listener;
    }

    public void shutdown() {
        if (mTTS == null) {
            return;
        }
        try {
            // Unregistered here so a later setting change can't create a new engine after
            // shutdown; any exception is only printed.
            mResolver.unregisterContentObserver(mContentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTTS.shutdown();
        mTTS = null;
    }

    public boolean speak(String text) {
        if (mTTS == null) {
            return false;
        }
        boolean result = false;
        // Below Lollipop nothing is spoken and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops pending utterances so the new text plays at once; the result is
            // true only when the engine returns SUCCESS.
            result = mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), getId()) == TextToSpeech.SUCCESS;
        }
        return result;
    }

    @Override
    public boolean speak1(String text, int lang, String voicer, int speed, int pitch, int volume, int queueMode) {
        if (mTTS == null) {
            return false;
        }
        // Pitch 50 maps to 1.0 (normal), 100 to 2.0, and 25 to 0.5.
        mTTS.setPitch((float) pitch / 50);
        // Speed below 50 scales linearly, so 25 gives 0.5. From 50 up the ratio is cubed, so 50
        // gives 1.0 and 100 gives 2^3 = 8.0.
        if (speed < 50) {
            mTTS.setSpeechRate((float) speed / 50);
        }else {
            mTTS.setSpeechRate((float) Math.pow((double) speed / 50, 3));
        }
        return speak(text);
    }

    @Override
    public void stop() {
        if (mTTS == null) {
            return;
        }
        mTTS.stop();
    }

    /**
     * Runs on each change of the default-engine setting and rebuilds the engine from the setting's
     * package directly, not from the engines list.
     */
    private ContentObserver mContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            String engine = Settings.Secure.getString(mResolver, Settings.Secure.TTS_DEFAULT_SYNTH);
            System.out.print("----mContentObserver44 selfChange:"+selfChange+",engine:"+engine+"\n");
            // An empty or missing setting leaves the current engine in place.
            if (TextUtils.isEmpty(engine)) {
                return;
            }
            if (mTTS != null) {
                mTTS.shutdown();
            }
            init(engine);
            super.onChange(selfChange);
        }
    };

    @Override
    public boolean appendSpeak(String text, int volume, int speed, int pitch, int queueMode) {
        return false;
    }

    @Override
    public boolean speak(String text, int volume, int speed, int pitch, int queueMode) {
        if (mTTS == null) {
            return false;
        }
        // Uses the same pitch and speed mapping as speak1, e.g. speed 75 gives 1.5^3 ≈ 3.375.
        mTTS.setPitch((float) pitch / 50);
        if (speed < 50) {
            mTTS.setSpeechRate((float) speed / 50);
        }else {
            mTTS.setSpeechRate((float) Math.pow((double) speed / 50, 3));
        }
        return speak(text);
    }
}
