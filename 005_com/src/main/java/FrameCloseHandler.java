/*
 * Saves the trap receiver config when its frame starts closing. Outside embedded mode the frame is
 * first passed to the config's updateUI, and a null config skips both that and the save.
 */
import com.fenbetix.app.mibbrowser.TrapdConfig;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Saves the trap receiver config when the frame is closing.
 */
class FrameCloseHandler extends WindowAdapter {
    final JFrame frame; 
    FrameCloseHandler(JFrame frame) { this.frame = frame; } 
    public void windowClosing(WindowEvent evt) {
        TrapdConfig tc = TrapdConfig.getInstance();
        if( !MibBrowser.embedded ) { 
            if( tc == null ) 
                return; 
            tc.updateUI(frame);
        } 
        tc.save();
    }
}
