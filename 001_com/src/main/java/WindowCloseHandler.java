/*
 * Saves TrapdConfig when the attached window starts closing, first copying the frame's state into
 * the config when MibBrowser.runMode is 0.
 */
import com.fenbetix.app.mibbrowser.TrapdConfig;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class WindowCloseHandler extends WindowAdapter
{
    final JFrame frame;

    WindowCloseHandler(JFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * Updates the configuration from the frame and saves it on closing.
     */
    @Override
    public void windowClosing(WindowEvent we) {
        TrapdConfig tdc = TrapdConfig.getInstance();

        // In mode 0 a missing config means nothing is saved.
        if (MibBrowser.runMode == 0) {
            if (tdc == null) {
                return;
            }

            tdc.updateUI(frame);
        }

        tdc.save();
    }
}
