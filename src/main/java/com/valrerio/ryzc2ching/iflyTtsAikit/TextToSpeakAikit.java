package com.valrerio.ryzc2ching.iflyTtsAikit;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.widget.Toast;

import com.iflytek.aikit.core.AeeEvent;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiResponseListener;
import com.iflytek.aikit.core.CoreListener;
import com.iflytek.aikit.core.ErrType;
import com.iflytek.aikit.core.JLibrary;
import com.valrerio.ryzc2ching.AppActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;

public class TextToSpeakAikit implements AiResponseListener,ITextToSpeak {
	private static final String APIKey = "YOUR_API_KEY";
	private static final String APISecret = "YOUR_API_SECRET";
	private static final String TAG = "XzTextToSpeechAikit";
	private static final String UTTERANCE_ID_PREFIX = "talkback_";
	private static final int MIN_AUDIO_BUFFER_SIZE = 8192;

	public static  final  String AiKit_Start  ="aikit" ;

	/**
	 * 合成成功返回值
	 */
	public static final int SUCCESS = 0;

	/**
	 * 合成失败返回值
	 */
	public static final int ERROR = -1;
	public static final int ERROR_SYNTHESIS = -3;
	public static final int ERROR_SERVICE = -4;
	public static final int ERROR_OUTPUT = -5;
	public static final int ERROR_NETWORK = -6;
	public static final int ERROR_NETWORK_TIMEOUT = -7;
	public static final int ERROR_INVALID_REQUEST = -8;
	public static final int ERROR_NOT_INSTALLED_YET = -9;

	/**
	 * Queue mode where all entries in the playback queue are dropped and replaced by the new entry.
	 */
	public static final int QUEUE_FLUSH = 0;

	/**
	 * Queue mode where the new entry is added at the end of the playback queue.
	 */
	public static final int QUEUE_ADD = 1;

	/**
	 * Denotes the stop reason of a stopped utterance.
	 */
	public static final int STOPPED = -2;

	public static final int SPEECH_FLUSH_ALL = 3;

	/**
	 * Denotes the language is available exactly as specified by the locale.
	 */
	public static final int LANG_COUNTRY_VAR_AVAILABLE = 2;

	/**
	 * Denotes the language is available for the language and country specified
	 * by the locale, but not the variant.
	 */
	public static final int LANG_COUNTRY_AVAILABLE = 1;

	/**
	 * Denotes the language is available for the language by the locale,
	 * but not the country and variant.
	 */
	public static final int LANG_AVAILABLE = 0;

	/**
	 * Denotes the language data exists
	 * but the actual language is not supported.
	 */
	public static final int LANG_NOT_SUPPORTED = -2;

	/**
	 * Denotes the language data is missing.
	 */
	public static final int LANG_MISSING_DATA = -1;
	public class Engine {

		/**
		 * Use the default settings for pitch, rate, and pan.
		 */
		public static final int USE_DEFAULTS = 0; // false

		/**
		 * Indicates success when checking the installation status of
		 * the resources used by the TextToSpeech engine.
		 */
		public static final int CHECK_VOICE_DATA_PASS = 1;
		/**
		 * Indicates failure when checking the installation status of
		 * the resources used by the TextToSpeech engine.
		 */
		public static final int CHECK_VOICE_DATA_FAIL = 0;

		/**
		 * Default synthesis rate.
		 */
		public static final int DEFAULT_RATE = 100;

		/**
		 * Default synthesis pitch.
		 */
		public static final int DEFAULT_PITCH = 100;

		/**
		 * Default synthesis volume.
		 */
		public static final float DEFAULT_VOLUME = 1.0f;

		/**
		 * Default synthesis pan.
		 */
		public static final float DEFAULT_PAN = 0.0f;

		/**
		 * Package of the default TTS engine to use.
		 */
		public static final String KEY_PARAM_ENGINE = "engine";


		/**
		 * Parameter key to specify an utterance's stream.
		 */
		public static final String KEY_PARAM_STREAM = "streamType";

		/**
		 * Parameter key to specify the audio attributes.
		 */
		public static final String KEY_PARAM_AUDIO_ATTRIBUTES = "audioAttributes";

		/**
		 * Parameter key to identify an utterance.
		 */
		public static final String KEY_PARAM_UTTERANCE_ID = "utteranceId";

		/**
		 * Parameter key to specify a voice.
		 */
		public static final String KEY_PARAM_VOICE_NAME = "voiceName";

		/**
		 * Parameter key to identify the session associated
		 * with a connection to an engine.
		 */
		public static final String KEY_PARAM_SESSION_ID = "sessionId";

		/**
		 * Parameter key to specify the speech volume.
		 */
		public static final String KEY_PARAM_VOLUME = "volume";

		/**
		 * Parameter key to specify how the speech is panned from left to right.
		 */
		public static final String KEY_PARAM_PAN = "pan";

		/**
		 * Parameter key to specify the speech rate.
		 */
		public static final String KEY_PARAM_RATE = "rate";

		/**
		 * Parameter key to specify the speech pitch.
		 */
		public static final String KEY_PARAM_PITCH = "pitch";

		/**
		 * Parameter key to specify the language.
		 */
		public static final String KEY_PARAM_LANGUAGE = "language";

		/**
		 * Parameter key to specify the country.
		 */
		public static final String KEY_PARAM_COUNTRY = "country";

		/**
		 * Parameter key to specify the variant.
		 */
		public static final String KEY_PARAM_VARIANT = "variant";

		/**
		 * Indicates a network operation that was initiated by a TTS engine has timed out.
		 */
		public static final String KEY_FEATURE_NETWORK_TIMEOUT_MS = "networkTimeoutMs";

		/**
		 * Indicates the number of times a TTS engine has to retry a network connection
		 */
		public static final String KEY_FEATURE_NETWORK_RETRIES_COUNT = "networkRetriesCount";

		/**
		 * An extra whose value can be used to specify available voices.
		 */
		public static final String EXTRA_AVAILABLE_VOICES = "availableVoices";

		/**
		 * An extra whose value can be used to specify unavailable voices.
		 */
		public static final String EXTRA_UNAVAILABLE_VOICES = "unavailableVoices";

		public static final String KEY_FEATURE_NOT_INSTALLED = "notInstalled";



		public static final int Speak_Error_onEvent_21002 = 10;
		/**
		 * Speech linster onDone 其它未知原因
		 */
		public  static final int Speak_Error_onDone_Unkown = 11;

		/**
		 * Speech linster onError
		 */
		public static final int Speak_Error_onError_20999 =12;
	}

	/**
	 * Listener that will be called when the TTS service has
	 * completed initialization.
	 */
	public static interface OnInitListener {
		/**
		 * Called to signal the completion of the TTS engine initialization.
		 * @param status {@link TextToSpeakAikit#SUCCESS} or {@link TextToSpeakAikit#ERROR}.
		 */
		public void onInit(int status);
	}
	private final Object mStartLock = new Object();

	private final Bundle mParams=new Bundle();
	private AiHandle aiHandle;
	public Toast mToast;
	private int mId;
	private final Context mContext;
	private long mBufferTime;
	private volatile UtteranceProgressListener mUtteranceProgressListener;
	private OnInitListener mInitListener;
	private String uriPath = "";
	private static String aikitPathInData = "";
	private static String aikitPathReal = "/xzhd/aikit/";
	public int getPercentForBuffering() {
		return percentForBuffering;
	}

	public void setPercentForBuffering(int percentForBuffering) {
		this.percentForBuffering = percentForBuffering;
	}

	private int percentForBuffering = 0;
	public int getPercentForPlaying() {
		return percentForPlaying;
	}

	public void setPercentForPlaying(int percentForPlaying) {
		this.percentForPlaying = percentForPlaying;
	}

	private int percentForPlaying = 0;


	private boolean mSpeaking;
	private String mUId="";
	private boolean mIsUseA11yThis=false;
	private boolean mIsBufferComplete=false;

	private void showInfo(String info) {
	}
	private String voicer="";
	public String getVoicer() {
		return voicer;
	}
	public void setVoicer(String voicer) {
		this.voicer = voicer;
	}

	private String vcn = "xiaoyan";
	private int lan =2;
	// 每个发音人前的两位数字为其语言编号
	public static final String lans="01xiaoyan01xiaofeng01chongchong01xiaofang01xiaoyuan02catherine02john03mariane05xiaolin05zhongcun06keshu08abha09christiance12xiaomei15anna16kim23felisa48rania48mohamed";
	private LinkedList<Runnable> mSpeakBuf = new LinkedList<Runnable>();
	private AiRequest.Builder paramBuilder = AiRequest.builder();
	private AiRequest.Builder dataBuilder = AiRequest.builder();

	private String abilityId = "e2e44feff";


	private CoreListener coreListener = new CoreListener() {
		@Override
		public void onAuthStateChange(ErrType type, int code) {//监听授权回调,根据回调信息展示到业务
			AppActivity.JsToJavaWriteLocalLog(   AppActivity.getAndroidId() ,"讯飞授权结果回调  type:"+type+",code:"+code+"\n") ;
			switch (type) {
				case AUTH://MSC业务授权
					showInfo("授权状态：授权结果码" + code);
					if (code == 0 ) {
						engineInit(abilityId);
					}
					break;
				case HTTP://http方式上传资源授权
					showInfo("授权状态：HTTP认证结果" + code);
					break;
				default:
					showInfo("授权状态：其他错误");
					break;
			}
		}
	};
	private boolean initSuccess=false;
	/**
	 * 默认初始化函数
	 *
	 * @param context 上下文
	 * @param vcn 发音人
	 */
	public TextToSpeakAikit(Context context, String vcn)
	{
		mContext = context;
		mInitListener=null;
		mUseFallback= true ;
		String voiceName=vcn.replaceAll(AiKit_Start, "");
		this.vcn=voiceName;
		int voiceIndex=lans.indexOf(voiceName);
		// Each voice name in lans is preceded by its two-digit language number, so the two
		// characters before the match are parsed. For "xiaoyan", found at index 2, substring(0, 2)
		// is "01" and lan becomes 1. A name not in the list gives -1 and falls back to 1.
		if (voiceIndex>0) {
			lan=Integer.parseInt(lans.substring(voiceIndex-2, voiceIndex));
		}else {
			lan=1;
		}
		mIsBufferComplete=false;
		initSuccess=false;
		 // Resources are copied before the SDK is initialised because initSdk points the SDK's
		 // work directory at the same path.
		 copyXttsResToAikit();
		 initSdk("YOUR_APP_ID",
				APIKey, APISecret, aikitPathInData);
		 min_buffer_size = AudioTrack.getMinBufferSize( sampleRateInHz,  channelCount,  audioFormat);
		initAudioA11y(  );
		initAudioMedia();
		// Construction returns before authorisation finishes; the engine becomes usable only when
		// onAuthStateChange reports AUTH with code 0 and engineInit succeeds, which sets
		// initSuccess.
		startAudioThread();
	}

	public static int getMaxSpeechInputLength() {
		return 4000;
	}

	@Override
	public void destroy() {
		shutdown();
	}

	public boolean isInitSuccess() {
		return initSuccess;
	}

	private String mLastSpeak="";

	void copyXttsResToAikit(){
		// The leading slash in aikitPathReal does not escape the parent here; java.io.File
		// resolves the child under the files directory.
		File ff=new File(mContext.getFilesDir(),aikitPathReal);
		aikitPathInData=ff.getAbsolutePath()+"/"; // workdir，（注：最后需要加“/”），资源存放目录，放置在内部存储下面
		boolean isEmpty= FileUtils.isDirectoryEmpty(aikitPathInData) ;
		// Copying happens only into an empty directory, so resources already present are never
		// overwritten.
		if(isEmpty){
			FileUtils.createDirectory(aikitPathInData);
			try {
				FileUtils.copyFiles(mContext,"xtts", aikitPathInData);
			} catch (IOException e) {
				e.printStackTrace();
				// A partly filled folder is removed, so the next start copies again.
				DataTool.rmDir(ff);
			}
		}
	}
	void initSdk(String appId, String APIKey, String APISecret, String aikitPathInData) {
		JLibrary.Params params = JLibrary.Params.builder()
				.appId(appId)
				.apiKey(APIKey)
				.apiSecret(APISecret)
				.workDir(aikitPathInData)
				.authInterval(555) // 授权间隔
				.build();

		// 注册SDK授权认证监听器  错误回调（鉴权、下载）
		JLibrary.getInst().registerListener(coreListener);
		// 注册结果回调监听器
		JLibrary.getInst().registerListener(this);
		// 注册事件监听器
		JLibrary.getInst().registerListener(this);
		// 初始化SDK
		JLibrary.getInst().initEntry(mContext.getApplicationContext(), params);
	}

	/**
	 * Reached only from the AUTH callback with code 0; on failure initSuccess stays false and
	 * nothing retries.
	 */
	private void engineInit(String abilityId) {
		int result = AiHelper.getInst().engineInitNoParams(abilityId);
		if (result == 0 ) {
			AppActivity.JsToJavaWriteLocalLog(   AppActivity.getAndroidId() ,"讯飞引擎初始化成功: " + result+"\n") ;
			showInfo("引擎初始化成功: " + result);
			initSuccess=true;
		} else {
			AppActivity.JsToJavaWriteLocalLog(   AppActivity.getAndroidId() ,"引擎初始化失败: " + result+"\n") ;
			showInfo("引擎初始化失败: " + result);
		}
	}

	private String getId() {
		// Each successful speak gets the next counter value as its utterance id: "0", "1", "2",
		// and so on.
		return String.valueOf(mId++);
	}

	public String getCurrentEngine() {
		return "";
	}

	public String getDefaultEngine() {
		return "";
	}
	@Deprecated
	public int setEngineByPackageName(String enginePackageName) {
		return 0;
	}

	public int setSpeechRate(float speechRate) {
		if (speechRate > 0.0f && (int) (speechRate * 100.0f) > 0) {
			synchronized (mStartLock) {
				return 0;
			}
		}
		return -1;
	}

	// iflytek open ************************************************************************

	// 正在播报时加入待播队列，否则直接播报
	@Override
	public boolean appendSpeak(String utterance, int speechRate, int pitchRate, int volume, int speedUp){
		// While speaking, the request goes to mSpeakBuf and true is returned; it is spoken when the
		// current utterance ends.
		if (!isSpeaking()) {
			return speak(utterance, speechRate, pitchRate, volume, speedUp);
		}
		mSpeakBuf.addLast(() -> speak(utterance, speechRate, pitchRate, volume, speedUp));
		return true;
	}

	@Override
	public boolean speak(String text, int speechRate, int pitchRate, int volume, int speedUp) {
		// Clearing the queued audio and setting mBufferTime to -1 makes any pending delayed stop
		// from the previous utterance skip, because that runnable acts only when mBufferTime is
		// still 0.
		buffers.clear();
		mBufferTime=-1;
		mLastSpeak=text;
		mIsBufferComplete=false;
		isAudioPlayStart=false;
		showToast("speak "+text);
		// The previous session is ended before a new one starts; if end fails, aiHandle keeps the
		// old handle and is overwritten by start below.
		if (null != aiHandle) {
			int ret = AiHelper.getInst().end(aiHandle);
			if (ret == 0) {
				aiHandle = null;
			}
		}
		setSpeedUp(speedUp);
		paramBuilder.clear();
		System.out.println("---------speak  vcn="+vcn+",lan="+ lan +",speed="+speechRate+",pitch="+pitchRate+",volume="+volume);
		paramBuilder.param("vcn", vcn)
				.param("vcnModel", vcn)
				.param("language", lan)
				.param("reg", 2)
				.param("rdn", 0)
				.param("speed", speechRate) // 设置语音播放速度
				.param("pitch", pitchRate) // 设置语调
				.param("volume", volume) // 设置音量
				.param("textEncoding", "UTF-8");
		aiHandle = AiHelper.getInst().start(abilityId, paramBuilder.build(), null);
		if (aiHandle.getCode() != 0) {
			showInfo("start失败:" + aiHandle.getCode());
			return false;
		}
		dataBuilder.clear();
		dataBuilder.text("text", mLastSpeak);
		// The requested PCM format must match the AudioTrack setup below (16 kHz, mono, 16-bit),
		// otherwise playback speed and the done delay would be wrong.
		dataBuilder.audio("encoding", "raw");//pcm
		dataBuilder.audio("sample_rate", ""+sampleRateInHz);
		dataBuilder.audio("channels", ""+numChannels);
		dataBuilder.audio("bit_depth", "16");
		int ret = AiHelper.getInst().write(dataBuilder.build(), aiHandle);
		if (ret != 0) {
			showInfo(" write失败:" + ret);
			return false;
		}
        // These paths always play on the media track, never the accessibility one.
        mIsUseA11yThis =false;
		// The id is assigned only after start and write succeed, so a failed request keeps the
		// previous id.
		mUId=getId();
		return true;
	}

	@Override
	public boolean speak1(String utterance, int lan, String vcn, int speechRate, int pitchRate, int volume, int speedUp) {
		buffers.clear();
		mBufferTime=-1;
		mLastSpeak=utterance;
		mIsBufferComplete=false;
		isAudioPlayStart=false;
		showToast("speak "+utterance);
		if (null != aiHandle) {
			int ret = AiHelper.getInst().end(aiHandle);
			if (ret == 0) {
				aiHandle = null;
			}
		}
		setSpeedUp(speedUp);
		paramBuilder.clear();
		System.out.println("---------speak  vcn="+vcn+",lan="+ lan +",speed="+speechRate+",pitch="+pitchRate+",volume="+volume);
		paramBuilder.param("vcn", vcn)
				.param("vcnModel", vcn)
				.param("language", lan)
				.param("reg", 2)
				.param("rdn", 0)
				.param("speed", speechRate) // 设置语音播放速度
				.param("pitch", pitchRate) // 设置语调
				.param("volume", volume) // 设置音量
				.param("textEncoding", "UTF-8");
		aiHandle = AiHelper.getInst().start(abilityId, paramBuilder.build(), null);
		if (aiHandle.getCode() != 0) {
			showInfo("start失败:" + aiHandle.getCode());
			return false;
		}
		dataBuilder.clear();
		dataBuilder.text("text",  mLastSpeak) ;
		dataBuilder.audio("encoding", "raw");//pcm
		dataBuilder.audio("sample_rate", ""+sampleRateInHz);
		dataBuilder.audio("channels", ""+numChannels);
		dataBuilder.audio("bit_depth", "16");
		System.out.println("-------------------ret111 \n");
		int ret = AiHelper.getInst().write(dataBuilder.build(), aiHandle);
		System.out.println("-------------------ret="+ret+"\n");
		if (ret != 0) {
			showInfo(" write失败:" + ret);
			return false;
		}
		mIsUseA11yThis =false;
		mUId=getId();
		System.out.println("--------------------mUId="+mUId+"\n");
		return true;
	}


	@Override
	public void onEvent(String sid, int arg1, int eventType, List<AiResponse> eventResult, Object usrContext) {
		if (eventType == AeeEvent.AEE_EVENT_END.getValue()) {
			if (null != aiHandle) {
				int ret = AiHelper.getInst().end(aiHandle);
				if (ret == 0) {
					aiHandle = null;
				}
			}
			// When audio arrived, marking the buffer complete and waking the audio thread lets it
			// schedule the stop and onDone once the queue drains.
			mIsBufferComplete=isAudioPlayStart;
			synchronized (mAudioRunnable.lock) {
				mAudioRunnable.lock.notify();
			}
			// No audio arrived for this session, so the listener gets an error instead of waiting
			// on playback.
			if(!isAudioPlayStart){
				if (null!=mUtteranceProgressListener && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mUtteranceProgressListener.onError(mUId, Engine.Speak_Error_onDone_Unkown);
				}
				mSpeaking=false;
				if (!mSpeakBuf.isEmpty()) mSpeakBuf.pollFirst().run();
			}

		} else if (eventType == AeeEvent.AEE_EVENT_START.getValue()) {
			if(null!=mUtteranceProgressListener)  {
				mUtteranceProgressListener.onStart(mUId);
			}
			mSpeaking=true;
		}else if (eventType == AeeEvent.AEE_EVENT_PROGRESS.getValue()) { //进度标记，有关毫秒
			for (int index = 0; index < eventResult.size(); index++) {
				AiResponse response = eventResult.get(index);
				if (response.getKey().equals("progress_pos")) { //int    已经合成的音频的时长位置 毫秒
					// Both progress values are little-endian ints in milliseconds; the decoded
					// value is not stored.
					bytes2int(response.getValue());
				} else if(response.getKey().equals("progress_len")) {//int  当前合成的音频的时长 毫秒
					bytes2int(response.getValue()); }
			}
		}
	}

	@Override
	public void onError(String sid, int eventType, int subType, String errMsg, Object usrContext) {
	}

	// 从合成的引擎中获取合成数据
	@Override
	public void onResult(String sid, int eventType, List<AiResponse> outputs, Object usrContext) {

		if (null != outputs && outputs.size() > 0) {
			for (int i = 0; i < outputs.size(); i++) {
				byte[] data = outputs.get(i).getValue();

				if (data != null) {
					// The first chunk of a session starts the track and resets the byte count and
					// start time used to compute the done delay.
					if(!isAudioPlayStart) {
						isAudioPlayStart=true;
						showToast("开始播放");
						if(mIsUseA11yThis) {
							if (mAudio_a11y!=null)
								mAudio_a11y.play();
						}else{
							if (mAudio_media!=null)
								mAudio_media.play();
						}
						mBufferSize=0;
						mBufferTime=System.currentTimeMillis();
					}
					addBufferToList(data);
				}
			}
		}
	}

	private int bytes2int(byte[] bytes) {
		// Little-endian decode of the first four bytes; {0x10, 0x27, 0x00, 0x00} gives 10000.
		// Needs at least four bytes.
		int addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
	}
	// iflytek end************************************************************************

	public Set<Voice> getVoices() {
		return null;
	}

	@Override
	public boolean isSpeaking() {
		return mSpeaking;
	}

	@Override
	public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
		mUtteranceProgressListener=listener;
	}
	static final int QUEUE_DESTROY=2;
	@Override
	public  void stop() {// 停止当前播放
		// Only playback is halted: the synthesis session, mSpeaking and the listener are left as
		// they are.
		mBufferTime=-1;
		buffers.clear();
		if(mIsUseA11yThis) {
			if (null != mAudio_a11y)
				mAudio_a11y.stop();
		}else{
			if (null != mAudio_media)
				mAudio_media.stop();
		}
	}



	public void stopSpeaking() {


	}

	private void addBufferToList(byte[] buffer) {
		if(isAudioThreadStop){
			// A stopped audio thread is restarted here, so audio arriving after shutdown starts a
			// new consumer thread.
			startAudioThread();
		}
		if (sonic==null) {
			initSonic();
		}
		// The notify wakes the audio thread if it is waiting on an empty queue.
		buffers.addLast(buffer);
		synchronized (mAudioRunnable.lock) {
			mAudioRunnable.lock.notify();
		}
	}

	public final boolean mUseFallback;


	// 如何避免播放到一半，突然停止？
	// audio responseSpeed不够，所以audioThread休眠超过60ms,delay，stop
	private static AudioTrack mAudio_a11y,mAudio_media;
	Sonic sonic=null;
	/* 采样率，每秒采样的数目,比如16000代表是16000次/秒，这里TTS一般是16kHz或者8kHz*/
	int sampleRateInHz = 16000;
	/* 音频格式：PCM编码 16bit*/
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/* 声道掩码：单声道 */
	int channelCount  = AudioFormat.CHANNEL_OUT_MONO;
	int  numChannels = 1;//以单声道
	int min_buffer_size=0;
	private void initAudioA11y( ) {
		try {
			if (null == mAudio_a11y) {
				// Tracks are built only on API 23 and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					AudioAttributes abs=new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
					mAudio_a11y = new AudioTrack.Builder()
							.setAudioAttributes(abs)
							.setBufferSizeInBytes(256)
							.setTransferMode(AudioTrack.MODE_STREAM)
							.setAudioFormat(new AudioFormat.Builder()
									.setChannelMask(channelCount)
									.setEncoding(audioFormat)
									.setSampleRate(sampleRateInHz)
									.build())
							.build();
				}

			}
			mAudio_a11y.play();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initAudioMedia( ) {
		try {
			if (null == mAudio_media) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					AudioAttributes abs=new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
					mAudio_media = new AudioTrack.Builder()
							.setAudioAttributes(abs)
							.setBufferSizeInBytes(256)
							.setTransferMode(AudioTrack.MODE_STREAM)
							.setAudioFormat(new AudioFormat.Builder()
									.setChannelMask(channelCount)
									.setEncoding(audioFormat)
									.setSampleRate(sampleRateInHz)
									.build())
							.build();
				}
			}
			mAudio_media.play();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * new Handler() binds to the constructing thread's Looper, so the delayed stop and onDone run
	 * on that thread and construction requires a Looper there.
	 */
	private Handler myHandle = new Handler();

	private void initSonic( ) {
		sonic = new Sonic(sampleRateInHz, numChannels);
		min_buffer_size = AudioTrack.getMinBufferSize(sampleRateInHz, channelCount, audioFormat);
		sonic.setSpeed(1.0f);
		sonic.setVolume(1.0f);

	}

	public void setSpeedUp(int speedUp){
		if (sonic==null) {
			initSonic();
		}
		// The speed factor is an int, so only whole multiples apply; 0 or less makes the audio
		// thread write the raw PCM unchanged.
		sonic.setSpeed(speedUp);
	}







    private boolean isAudioPlayStart = false;
	private boolean isAudioThreadStop=false;
	private AudioThread mAudioRunnable;
	private ConcurrentLinkedDeque<byte[]> buffers = new ConcurrentLinkedDeque<byte[]>();
	private void startAudioThread(){
		isAudioThreadStop=false;
		mAudioRunnable=new AudioThread();
		new Thread(mAudioRunnable).start();
	}

	private void stopAudioThread(){
		isAudioThreadStop=true;
	}

	private int  mBufferSize=0;
	private class AudioThread implements Runnable{
		private final Object lock = new Object();
		@Override
		public void run() {

			// The stop flag is checked between iterations; shutdown wakes a thread waiting on the
			// lock.
			while (isAudioThreadStop==false) {
				byte[] audio=null;
				try {
					audio=buffers.pollFirst();
					if (audio != null) {
						{

							try {
								// The output buffer is twice the input size; only the byte count
								// Sonic returns is written and added to mBufferSize.
								if (sonic.getSpeed()>0.0f) {
								int inputSize = audio.length;
								sonic.writeBytesToStream(audio, audio.length); //把输入音频写入队列
								byte[] outBuffer = new byte[inputSize * 2]; //输出缓冲区为输入的2倍
								//一次 读出来的音频数据
								int runAllAvailableSamples = sonic.readBytesFromStream(outBuffer, outBuffer.length);//把sonic队列中的数据全部一次性取出来
								mBufferSize+=runAllAvailableSamples;
								if(mIsUseA11yThis )
									mAudio_a11y.write(outBuffer, 0, runAllAvailableSamples);//把数据放到AudioTrack中进行发声
								else
									mAudio_media.write(outBuffer, 0, runAllAvailableSamples);//把数据放到AudioTrack中进行发声
							}else{
									mBufferSize+=audio.length;
									if(mIsUseA11yThis)
										mAudio_a11y.write(audio, 0, audio.length);//把数据放到AudioTrack中进行发声
									else
										mAudio_media.write(audio, 0, audio.length);//把数据放到AudioTrack中进行发声

							}
							} catch ( Exception e) {
								e.printStackTrace();
							}
						}


					} else {
						// wait for buffer append asyn
						if(mIsBufferComplete){//已经读完所有数据，剩余的在播放完成后去掉
							mIsBufferComplete=false;
							// At 16000 Hz, mono, 16-bit, playback uses 32 bytes per millisecond,
							// so bytes/32 is the audio duration in ms. For 64000 bytes, delay is
							// 2000 ms; if 1500 ms have passed since the first chunk, the stop
							// fires after 500 ms, and never sooner than 60 ms.
							int delay=	mBufferSize/32;//等待剩餘的音頻播放完成
							long elapsed=  System.currentTimeMillis()-mBufferTime; //次数已經花費的時間
							// Setting mBufferTime to 0 arms the delayed stop; a new speak or first
							// chunk changes it, so the stop and onDone for an old utterance are
							// skipped.
							mBufferTime=0;
							myHandle.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(mBufferTime==0) {//為了避免重復接收音頻時停止播放
										if (mIsUseA11yThis) {
											if (null != mAudio_a11y){
												mAudio_a11y.stop();
											}
										}else{
											if (null != mAudio_media){
												mAudio_media.stop();}
										}
										if (mUtteranceProgressListener!=null) {
											mUtteranceProgressListener.onDone(mUId);
										}
										mSpeaking=false;
										if (!mSpeakBuf.isEmpty()) mSpeakBuf.pollFirst().run();
									}
								}
							},Math.max( delay-elapsed,60));//避免播放沒有完成的時候就觸發完成
						}
						try {
							synchronized (lock) {
								// Woken by addBufferToList, by the end event in onEvent or by
								// shutdown; what they set before notifying is checked under the lock.
								if (buffers.isEmpty() && !mIsBufferComplete && !isAudioThreadStop) lock.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					// A clear request resets the track only once the queue is empty; while audio
					// remains it keeps draining first.
					if (isNeedClearBuffers) {
						if(buffers.size()>0) {
							continue;
						}
						setNeedClearBuffers(false);
						if(mIsUseA11yThis) {
							if (mAudio_a11y != null) {
								mAudio_a11y.stop();
								mAudio_a11y.play();
							}
						}else{
							if (mAudio_media != null) {
								mAudio_media.stop();
								mAudio_media.play();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public  boolean isNeedClearBuffers=false;
	public synchronized  void setNeedClearBuffers(boolean flag){
		isNeedClearBuffers=flag;
	};



	public void shutdown() {

		if (null != mAudio_a11y) mAudio_a11y.stop();
		if (null != mAudio_media) mAudio_media.stop();
		// The flag is set and the waiting thread woken, so it ends.
		stopAudioThread();
		synchronized (mAudioRunnable.lock) {
			mAudioRunnable.lock.notify();
		}
	}

	public void stopAll() {
		buffers.clear();
		if (null != mAudio_a11y) mAudio_a11y.stop();
		if (null != mAudio_media) mAudio_media.stop();
	}

	/**
	 * Splits at each newline, which is dropped, or after len characters. "ab\ncd" with len 10
	 * gives ["ab", "cd"]; "a\n\nb" gives ["a", "", "b"]; an empty string gives an empty list. With
	 * len 0 or less only newlines split.
	 */
	public List<String> spiltString(String content,
									int len) {
		List<String> list = new ArrayList<>();
		int length = content.length();
		int start = 0;
		char c;
		for (int i = 0; i < length; i++) {
			c = content.charAt(i);
			if (i + 1 == length) {
				if (c == '\n') {
					list.add(content.substring(start, i));
				} else {
					list.add(content.substring(start, i + 1));
				}
				break;
			} else {
				// When the len-th character is a newline it is dropped, so that piece is one
				// shorter.
				if (i + 1 - start == len) {
					if (c == '\n') {
						list.add(content.substring(start, i));
					} else {
						list.add(content.substring(start, i + 1));
					}
					start = i + 1;
				} else if (c == '\n') {
					list.add(content.substring(start, i));
					start = i + 1;
				}
			}
		}
		return list;
	}
	private void showToast(String showStr){
	}
}
