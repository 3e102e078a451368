/*
 * Declares the callbacks only, three of them as OnMemberVoice overloads, with no default methods,
 * so an implementing class must define every one.
 */
package com.gcloudsdk.gcloud.voice;

/**
 * Stand-in for the Tencent GVoice SDK's callback interface (a voice-chat service that can not be
 * had here): the SDK calls these when its work ends.
 */
public interface IGCloudVoiceNotify {
    void OnApplyMessageKey(int nRet);
    void OnDownloadFile(int nRet, String strFileID, String strSavePath);
    void OnEnableMagicVoice(int s32Error, String sMsg, boolean bApply);
    void OnEnableRecvMagicVoice(int s32Mode, boolean isEnable);
    void OnEnableTranslate(int s32Error, String sInfo, int u32Text);
    void OnEvent(int s32Event, String sInfo);
    int OnGetEncodeData(char[] cDataBuff, int s32MaxLen, int[] u32DataLen);
    int OnGetPcmData(char[] sData, int s32MaxLen, int[] u32DataLen, int[] s32SampleRate, int[] s32Channels, int[] s32TimeStamp);
    void OnJoinRoom(int s32Error, String roomName, int s32MemberID);
    void OnKwsHandler(int devid, String msg);
    void OnMagicVoiceMsg(int s32Error, String sMsg);
    void OnMemberVoice(String roomName, String openID, int status, int s32MemID);
    void OnMemberVoice(String openID, int status, int s32MemID);
    void OnMemberVoice(int[] s32MemID, int s32Count);
    void OnMicState(int state);
    void OnPlayBGMEnd();
    void OnPlayRecordedFile(int nRet, String strFilePath);
    void OnPlayingData(char[] cData, int s32Len);
    void OnQuitRoom(int s32Error, String roomName);
    void OnRSTS(int index, int streamId, int code, String sText, String kw, String param, int beginTime, String voicePath);
    void OnRSTSSpeechToSpeech(int index, int streamId, int code, String sText, String kw, String param, int beginTime, String voicePath);
    void OnRSTSSpeechToText(int index, int streamId, int code, String sText, String kw, int beginTime, String voicePath);
    void OnRSTSSubtitle(int index, int streamId, int seq, String speakerId, String sub_text);
    void OnRealTimeTranslateText(String text, int error, String Msg, int type, String strContext);
    void OnRecordKaraokeDone(int retCode);
    void OnRecording(char[] cDataBuff, int s32MaxLen);
    void OnReportPlayer(int s32Error, String sMsg);
    void OnRoleChanged(int uRole, String openID, int memberID, int s32Reason);
    void OnRoomMemberInfo(int cmd, String s32MemberID, int memberState, String json);
    void OnSTTReport(int index, String request, String response, String devID);
    void OnSentenceEnd();
    void OnSpeechFileToText(int error, String fileID, String filePath, int textLen);
    void OnSpeechFileTranslate(int error, String fileID, String translateTxt, String LangName, int Langsize);
    void OnSpeechToText(int error, String text, String filePath);
    void OnSpeechTranslate(int error, String strtext, String srclang, String destlang, int langID);
    void OnStatusUpdate(int status, String roomName, int duration);
    void OnStreamSpeechToText(int error, int streamID, String result, String voicePath);
    void OnTextToSpeech(int error, String strtext, int LangID, String voicePath);
    void OnTextToSpeechFile(int error, String strFileSavePath, int codeType, String strVoicePath);
    void OnTextToStreamSpeech(int error, String strText, int mode);
    void OnTextTranslate(int error, int srclang, String strContext, int destlang, String strTranslated);
    void OnUploadFile(int nRet, String strFileID, String strFilePath);
    void OnUserRndPcm(String openID, int sampleRate, int channels, char[] sData, int s32Len);
}
