/*
 * Relays voice-SDK callbacks into the app. Five of them (message-key apply, record-file download,
 * upload and playback, and speech translation) are passed unchanged to the matching method on the
 * static AppActivity.activity. Every other callback is an empty body, and the two methods that
 * hand audio data to the SDK return 0. Because each forward dereferences AppActivity.activity,
 * that field must be set before the SDK is given this notifier, or the first forwarded callback
 * throws a NullPointerException.
 */
package com.valrerio.ryzc2ching.gvoice;

import com.gcloudsdk.gcloud.voice.IGCloudVoiceNotify;
import com.valrerio.ryzc2ching.AppActivity;

public class GvoiceNotify implements IGCloudVoiceNotify {

    @Override
    public void OnApplyMessageKey(int nRet)
    {
        // Passes the SDK's result code straight through with no checking, so AppActivity decides
        // what counts as success.
        AppActivity.activity.OnApplyMessageKeyComplete(nRet);
    }

    @Override
    public void OnDownloadFile(int nRet, String strFileID, String strSavePath)
    {
        // strFileID identifies the downloaded record and strSavePath is where the file was
        // written; both go through together with nRet.
        AppActivity.activity.OnDownloadRecordFileComplete(nRet, strFileID, strSavePath);
    }

    /**
     * The callbacks from here down to OnApplyMessageKey's siblings are empty unless a body is
     * shown; those events are received and dropped.
     */
    @Override
    public void OnEnableMagicVoice(int s32Error, String sMsg, boolean bApply)
    {
    }

    @Override
    public void OnEnableRecvMagicVoice(int s32Mode, boolean isEnable)
    {
    }

    @Override
    public void OnEnableTranslate(int s32Error, String sInfo, int u32Text)
    {
    }

    @Override
    public void OnEvent(int s32Event, String sInfo)
    {
    }

    @Override
    public int OnGetEncodeData(char[] cDataBuff, int s32MaxLen, int[] u32DataLen)
    {
        // Returns 0 and leaves u32DataLen and cDataBuff untouched, so no encoded data is supplied
        // from this side.
        return 0;
    }

    @Override
    public int OnGetPcmData(char[] sData, int s32MaxLen, int[] u32DataLen, int[] s32SampleRate, int[] s32Channels, int[] s32TimeStamp)
    {
        // As with OnGetEncodeData, no PCM data, sample rate, channel count or timestamp is written
        // into the out arrays.
        return 0;
    }

    @Override
    public void OnJoinRoom(int s32Error, String roomName, int s32MemberID)
    {
    }

    @Override
    public void OnKwsHandler(int devid, String msg)
    {
    }

    @Override
    public void OnMagicVoiceMsg(int s32Error, String sMsg)
    {
    }

    @Override
    public void OnMemberVoice(String roomName, String openID, int status, int s32MemID)
    {
    }

    @Override
    public void OnMemberVoice(String openID, int status, int s32MemID)
    {
    }

    @Override
    public void OnMemberVoice(int[] s32MemID, int s32Count)
    {
    }

    @Override
    public void OnMicState(int state)
    {
    }

    @Override
    public void OnPlayBGMEnd()
    {
    }

    @Override
    public void OnPlayRecordedFile(int nRet, String strFilePath)
    {
        // Forwards to AppActivity.OnPlayRecordFilComplete, the method name as it stands, with the
        // played file path.
        AppActivity.activity.OnPlayRecordFilComplete(nRet, strFilePath);
    }

    @Override
    public void OnPlayingData(char[] cData, int s32Len)
    {
    }

    @Override
    public void OnQuitRoom(int s32Error, String roomName)
    {
    }

    @Override
    public void OnRSTS(int index, int streamId, int code, String sText, String kw, String param, int beginTime, String voicePath)
    {
    }

    @Override
    public void OnRSTSSpeechToSpeech(int index, int streamId, int code, String sText, String kw, String param, int beginTime, String voicePath)
    {
    }

    @Override
    public void OnRSTSSpeechToText(int index, int streamId, int code, String sText, String kw, int beginTime, String voicePath)
    {
    }

    @Override
    public void OnRSTSSubtitle(int index, int streamId, int seq, String speakerId, String sub_text)
    {
    }

    @Override
    public void OnRealTimeTranslateText(String text, int error, String Msg, int type, String strContext)
    {
    }

    @Override
    public void OnRecordKaraokeDone(int retCode)
    {
    }

    @Override
    public void OnRecording(char[] cDataBuff, int s32MaxLen)
    {
    }

    @Override
    public void OnReportPlayer(int s32Error, String sMsg)
    {
    }

    @Override
    public void OnRoleChanged(int uRole, String openID, int memberID, int s32Reason)
    {
    }

    @Override
    public void OnRoomMemberInfo(int cmd, String s32MemberID, int memberState, String json)
    {
    }

    @Override
    public void OnSTTReport(int index, String request, String response, String devID)
    {
    }

    @Override
    public void OnSentenceEnd()
    {
    }

    @Override
    public void OnSpeechFileToText(int error, String fileID, String filePath, int textLen)
    {
    }

    @Override
    public void OnSpeechFileTranslate(int error, String fileID, String translateTxt, String LangName, int Langsize)
    {
    }

    @Override
    public void OnSpeechToText(int error, String text, String filePath)
    {
    }

    @Override
    public void OnSpeechTranslate(int error, String strtext, String srclang, String destlang, int langID)
    {
        // All five translation values, the result text and both language fields, are forwarded in
        // the SDK's order.
        AppActivity.activity.OnSpeechTranslateComplete(error, strtext, srclang, destlang, langID);
    }

    @Override
    public void OnStatusUpdate(int status, String roomName, int duration)
    {
    }

    @Override
    public void OnStreamSpeechToText(int error, int streamID, String result, String voicePath)
    {
    }

    @Override
    public void OnTextToSpeech(int error, String strtext, int LangID, String voicePath)
    {
    }

    @Override
    public void OnTextToSpeechFile(int error, String strFileSavePath, int codeType, String strVoicePath)
    {
    }

    @Override
    public void OnTextToStreamSpeech(int error, String strText, int mode)
    {
    }

    @Override
    public void OnTextTranslate(int error, int srclang, String strContext, int destlang, String strTranslated)
    {
    }

    @Override
    public void OnUploadFile(int nRet, String strFileID, String strFilePath)
    {
        // Forwards to AppActivity.OnUploadReccordFileComplete with the upload result and the file
        // ID, which a later download can use.
        AppActivity.activity.OnUploadReccordFileComplete(nRet, strFileID, strFilePath);
    }

    @Override
    public void OnUserRndPcm(String openID, int sampleRate, int channels, char[] sData, int s32Len)
    {
    }
}
