/*
 * Keeps one looping MediaPlayer in static fields. initAudio replaces the player, and isPlaying
 * guards start and pause against repeated calls.
 */
package com.valrerio.ryzc2ching.tools;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    private static MediaPlayer mediaPlayer;
    private static boolean isPlaying = false;

    public static void initAudio(Context context, int audioResWin) {

        // Releases any previous player first, so only one exists at a time.
        stopAudio();

        mediaPlayer = MediaPlayer.create(context, audioResWin);
        // create returns null on failure, which leaves playAudio and pauseAudio doing nothing.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true); // 设置循环播放
        }
    }

    public static void playAudio() {
        if (mediaPlayer != null && !isPlaying) {
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    public static void pauseAudio() {
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
        }
    }

    public static void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }
    }
}
