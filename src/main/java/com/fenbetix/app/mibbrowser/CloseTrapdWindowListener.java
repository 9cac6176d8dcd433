/*
 * Closes the trap daemon window stored in the static AppContext._trapdWindow field and logs any
 * exception through Logger2; a labelled block decides, by BuildMode.getModeCode(), whether the
 * field is null-checked first.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTrapdWindowListener
implements ActionListener {
    final AppContext panel;

    CloseTrapdWindowListener(AppContext appContext) {
        this.panel = appContext;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int mode = BuildMode.getModeCode();
        try {
            TrapManager window;
            lookup: {
                try {
                    window = AppContext._trapdWindow;
                    // With a nonzero mode code the null check is skipped and the window read just
                    // above is closed directly.
                    if (mode != 0) {
                        break lookup;
                    }
                    // With mode code zero an absent window ends the handler silently; otherwise
                    // the field is read again before close is called.
                    if (window == null) {
                        return;
                    }
                }
                catch (Exception exception) {
                    throw rethrow(exception);
                }
                window = AppContext._trapdWindow;
            }
            window.close();
        }
        catch (Exception exception) {
            Logger2.error(exception);
        }
    }

    // returns the exception unchanged so it can be rethrown
    private static Exception rethrow(Exception exception) {
        return exception;
    }
}
