/*
 * Lazily created process-wide holder for the AppActivity passed to init; it keeps that reference
 * and does nothing else.
 */
package com.valrerio.ryzc2ching.iflyTtsAikit;

import com.valrerio.ryzc2ching.AppActivity;

public class TTSManager {
	private static TTSManager g_Instace = null;
	private AppActivity m_activity = null;

	public static TTSManager getInstance() {
		if(g_Instace == null){
			g_Instace = new TTSManager();
		}
		return g_Instace;
	}
	
	public void init(AppActivity activity){
		m_activity = activity;
	}
	
}
