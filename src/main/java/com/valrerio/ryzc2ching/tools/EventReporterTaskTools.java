/*
 * Fills an EventData with only an event ID and name and runs an EventReporterTask for it, logging
 * success or failure to standard output.
 */
package com.valrerio.ryzc2ching.tools;

import android.content.Context;

public class EventReporterTaskTools {

    /***
     * 客户端事件上报工具
     * @param eventId 事件ID
     * @param eventName 事件名称
     */
    public static void EventClientReporter(Context aContext, String eventId, String eventName) {
        System.out.println("---------EventReporterTaskTools------eventId:"+eventId+",eventName:"+eventName+"\n");
        EventReporterTask.EventData eventData = new EventReporterTask.EventData();
// 填充必要参数
        eventData.eventId =eventId;
        eventData.eventName =eventName;

        // 创建任务并执行
        EventReporterTask task = new EventReporterTask(aContext,eventData,new EventReporterTask.ReportCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (success) {
                    System.out.println("---------EventReporter------上报成功\n");
                } else {
                    System.out.println("---------EventReporter------上报失败\n");
                }
            }
        });
        // doInBackground reads these by position as eventToken, authorization, iosId and language,
        // so only the first four are used.
        task.execute(
                "your_token_here",
                "device_id_123",
                "com.valrerio.ryzc2ching",
                "192.168.1.1",
                "true",
                "false"
        );
    }

}
