package com.fenbetix.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;

/**
 * A factory class to create JFileChooser or FileDialog instances.
 */
public class FileChooserFactory {

    /**
     * An empty but non-null icon for menu items.
     */
    public static final BlankIcon EMPTY_MENU_ICON = new BlankIcon(23, 22);

    static boolean _useMetal = false;
    static String _lastDirectory;

    public static JFileChooser createJFileChooser() {
        if (_lastDirectory == null)
            return new SafeFileChooser();

        // Opens in the most recently recorded directory, when there is one.
        return new SafeFileChooser(_lastDirectory);
    }

    public static JFileChooser createJFileChooser(String s) {
        return new MetalFallbackFileChooser(s);
    }

    /**
     * Non-save dialogs from this overload allow multiple selection.
     */
    public static FileDialog createFileChooser(Frame parent, boolean isSaveDialog) {
        return createFileChooser(parent, isSaveDialog, true);
    }

    /**
     * Creates a FileDialog: a save dialog, or otherwise one that optionally
     * allows multiple selection.
     *
     * @param parent        owner frame
     * @param isSaveDialog  whether to create a save dialog
     * @param isMultiSelect whether multiple files may be selected
     * @return FileDialog
     */
    public static FileDialog createFileChooser(Frame parent, boolean isSaveDialog, boolean isMultiSelect) {
        boolean standard = MibBrowserUtil.isStandardMode();
        FileDialog fc = null;
        if (_lastDirectory == null) {
            fc = new FileDialogImpl(parent, null);
        } else {
            fc = new FileDialogImpl(parent, _lastDirectory);
        }
        boolean multi = isMultiSelect;
        if (!standard) {
            multi = isSaveDialog;
        } else if (isSaveDialog) {
            fc.setMode(FileDialog.SAVE);
            return fc;
        }
        if (multi) {
            try {
                // setMultipleMode is looked up reflectively
                Method m = FileDialog.class.getDeclaredMethod("setMultipleMode", new Class[]{Boolean.TYPE});
                m.invoke(fc, new Object[]{Boolean.TRUE});
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return fc;
    }

    public static File[] getSelectedFiles(FileDialog fc) {
        File[] files = null;
        try {
            // Returns null when the reflective lookup or call fails, since the error is only
            // logged.
            Method m = FileDialog.class.getMethod("getFiles", null);
            files = (File[]) m.invoke(fc, null);
        } catch (Exception e1) {
            Logger2.error(e1);
        }
        return files;
    }

}
