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
    public SafeFileChooser2(String paramString)
    {
        super(paramString);
    }

    public SafeFileChooser2()
    {
    }

    /**
     * A null directory is returned without touching _lastDirectory.
     */
    @Override
    public File getCurrentDirectory()
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        File localFile;
        label82: try {
            localFile = super.getCurrentDirectory();
            if (arrayOfInt == null)
                return localFile;
            if (localFile != null)
                break label82;
            return localFile;
        } catch (NullPointerException localNullPointerException1) {
            throw localNullPointerException1;
        }
        try {
            FileChoosers._lastDirectory = localFile.getAbsolutePath();
        } catch (NullPointerException localNullPointerException2) {
            throw localNullPointerException2;
        }
        return localFile;
    }

    /**
     * _useMetal is static, so once one chooser falls back, later choosers install Metal directly.
     */
    @Override
    protected void setUI(ComponentUI paramComponentUI)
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
                    super.setUI(paramComponentUI);
                } catch (NullPointerException localNullPointerException2) {
                    // the installed look and feel failed; fall back to Metal from now on
                    try {
                        super.setUI(null);
                    } catch (NullPointerException localNullPointerException1) {
                        // If removing the failed UI also throws, the field is cleared directly so
                        // the Metal UI is installed over no previous UI.
                        this.ui = null;
                    }
                    super.setUI(new MetalFileChooserUI(this));
                    FileChoosers._useMetal = true;
                }
            }
        } catch (NullPointerException localNullPointerException3) {
            throw localNullPointerException3;
        }
    }
}
