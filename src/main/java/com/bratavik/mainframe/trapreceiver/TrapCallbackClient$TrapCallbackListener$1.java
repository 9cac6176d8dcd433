package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.bratavik.common.util.AppUtil;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javazoom.jl.player.Player;

class TrapCallbackClient$TrapCallbackListener$1 extends Thread {
    final String audioFileName;

    TrapCallbackClient$TrapCallbackListener$1(TrapCallbackClient$TrapCallbackListener trapcallbacklistener, String fileName) {
        super();
        audioFileName = fileName;
    }

    public void run() {
        String fileName = null;
        try {
            File audioDir = new File(AppUtil.getAppHomeDirectory() + File.separator + "audio");
            fileName = AppUtil.getAppHomeDirectory() + File.separator + "audio" + File.separator + audioFileName;
            File file = new File(fileName);
            if (!isInsideFolder(audioDir, file)) {
                TrapCallbackClient.logger.error("Audio file is outside the audio folder:" + fileName);
                return;
            }
            if (!file.exists()) {
                TrapCallbackClient.logger.error("Audio file doesn't exist:" + fileName);
                return;
            }
            if (fileName.toLowerCase().endsWith(".mp3")) {
                FileInputStream fios = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fios);
                Player mp3Player = new Player(bis);
                mp3Player.play();
                if (MainFrame.flowMode == 0) {
                    return;
                }
            }
            AudioClip audioClip = Applet.newAudioClip(file.toURL());
            audioClip.play();
        } catch (Exception e) {
            TrapCallbackClient.logger.error((new StringBuilder()).append("Cannot play audio: ").append(fileName).toString(), e);
        }
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
