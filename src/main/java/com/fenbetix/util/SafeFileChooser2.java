/*
 * JFileChooser subclass that remembers the directory it returns and guards UI installation against
 * NullPointerException. getCurrentDirectory stores the absolute path of a non-null directory in
 * the shared FileChoosers._lastDirectory. setUI installs Metal when the shared
 * FileChoosers._useMetal switch is set; otherwise it tries the requested UI, and if that throws,
 * it uninstalls what it can, installs Metal and sets the switch so later choosers skip the failing
 * UI.
 */
package com.fenbetix.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * File chooser that records the directory it reports in FileChoosers._lastDirectory. It
 * switches to the Metal UI when installing the given UI throws NullPointerException.
 */
class SafeFileChooser2 extends JFileChooser
{
    public SafeFileChooser2(String currentDirectoryPath)
    {
        super(currentDirectoryPath);
    }

    /**
     * The no-argument form starts in JFileChooser's default directory.
     */
    public SafeFileChooser2()
    {
    }

    @Override
    public File getCurrentDirectory()
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        File dir;
        label82: try {
            dir = super.getCurrentDirectory();
            if (arrayOfInt == null)
                return dir;
            // A null directory is returned without touching _lastDirectory, so the previous path
            // is kept.
            if (dir != null)
                break label82;
            return dir;
        } catch (NullPointerException e) {
            throw e;
        }
        try {
            FileChoosers._lastDirectory = dir.getAbsolutePath();
        } catch (NullPointerException e) {
            throw e;
        }
        return dir;
    }

    @Override
    protected void setUI(ComponentUI newUI)
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        try
        {
            if (arrayOfInt == null)
                return;
            if (FileChoosers._useMetal)
            {
                super.setUI(new MetalFileChooserUI(this));
            }
            else
            {
                try {
                    super.setUI(newUI);
                } catch (NullPointerException e) {
                    // the installed look and feel failed; fall back to Metal from now on
                    try {
                        // Uninstalls the partly installed UI first; if that also throws, the ui
                        // field is cleared directly so the Metal install below does not call
                        // uninstall on the broken delegate.
                        super.setUI(null);
                    } catch (NullPointerException e2) {
                        this.ui = null;
                    }
                    super.setUI(new MetalFileChooserUI(this));
                    // The switch is static, so every later chooser goes straight to Metal.
                    FileChoosers._useMetal = true;
                }
            }
        } catch (NullPointerException e) {
            throw e;
        }
    }
}
