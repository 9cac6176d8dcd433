/*
 * Prompts the user for where a missing MIB object is defined and records that location.
 * askForMibLocation needs setParentFrame to have been called first; otherwise it returns false
 * without showing any dialog. The chosen path is added as an absolute path to the caller's set.
 */
package com.fenbetix.util;

import java.awt.Frame;
import java.io.File;
import java.util.Set;

import javax.swing.JOptionPane;

public class MibFileLocator {
    /**
     * Shared by every caller; the dialogs are shown against this frame.
     */
    static Frame _parentFrame = null;

    public static void setParentFrame(Frame frame) {
        _parentFrame = frame;
    }

    /**
     * Returns false if there is no frame or the user cancels, and true once a location is
     * accepted.
     */
    static boolean askForMibLocation(String objectName, Set locations) {
        int[] guard = MibBrowserUtil.getFlowGuard();
        if (_parentFrame == null) {
            return false;
        } else {
            File file = null;
            boolean isFile = false;

            // Ask again until the user names an existing path or cancels
            while (true) {
                String input = JOptionPane.showInputDialog(_parentFrame, "\"" + objectName + "\" object not found in known MIBs.\n Please specifiy a directory or a MIB file which defines it.\n");
                boolean exists = false;
                // A null input means the dialog was cancelled or closed.
                if (input == null) {
                    if (guard == null) {
                        return false;
                    }
                } else {
                    file = new File(input);
                    exists = file.exists();
                }

                if (guard != null) {
                    break;
                }

                if (!exists) {
                    JOptionPane.showMessageDialog(_parentFrame, "File or directory not found");
                    continue;
                }

                // The path is made absolute so that the parent lookup and the stored string do not
                // depend on the working directory.
                file = file.getAbsoluteFile();
                isFile = file.isFile();
                break;
            }

            if (guard == null) {
                // A MIB file stands for the directory that holds it
                if (isFile) {
                    // If a file has no parent directory, nothing is added, but the call still
                    // returns true.
                    if (MiscUtil.getParentFile(file) == null) {
                        return true;
                    }

                    locations.add(MiscUtil.getParentFile(file).getAbsolutePath());
                    if (guard == null) {
                        return true;
                    }
                }

                // Because locations is a Set, naming the same directory twice leaves it unchanged.
                locations.add(file.getAbsolutePath());
            }

            return true;
        }
    }
}
