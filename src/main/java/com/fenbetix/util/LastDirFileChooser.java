/*
 * File chooser that copies its current directory into FileChooserFactory._lastDirectory each time
 * the directory is read. It falls back to the Metal UI when installing the given UI throws a
 * NullPointerException. It records that fallback in a shared flag, so later choosers go straight
 * to Metal.
 */
package com.fenbetix.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

class LastDirFileChooser extends JFileChooser
{
    public LastDirFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);
    }

    public LastDirFileChooser()
    {
    }

    public File getCurrentDirectory()
    {
        // Every read updates the stored path, so the stored path is the last directory queried,
        // even if the dialog is cancelled afterwards.
        File dir = super.getCurrentDirectory();

        if (dir != null)
        {
            FileChooserFactory._lastDirectory = dir.getAbsolutePath();
        }

        return dir ;
    }

    protected void setUI(ComponentUI newUI)
    {
        if (FileChooserFactory._useMetal)
        {
            super.setUI( new MetalFileChooserUI(this) );
            return;
        }

        try
        {
            super.setUI(newUI);
        }
        catch (NullPointerException e)
        {
            // The failed UI is cleared first; if clearing throws as well, the ui field is reset
            // directly before Metal is installed.
            try
            {
                super.setUI(null);//set ui to null
            }
            catch (NullPointerException ex)
            {
                ui = null;
            }

            super.setUI( new MetalFileChooserUI(this) );

            FileChooserFactory._useMetal = true;
        }
    }

}
