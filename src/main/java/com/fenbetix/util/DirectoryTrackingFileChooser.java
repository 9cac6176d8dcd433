/*
 * File chooser that records each non-null current directory it reports in
 * FileChoosers._lastDirectory, and installs the Metal UI when installing the supplied UI throws a
 * NullPointerException. That fallback sets FileChoosers._useMetal, so later setUI calls install
 * Metal directly.
 */
package com.fenbetix.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/* package */class DirectoryTrackingFileChooser extends JFileChooser
{
    
    public DirectoryTrackingFileChooser(String s)
    {
        super(s);
        
    }

    public DirectoryTrackingFileChooser()
    {
        
    }
    
    @Override
    public File getCurrentDirectory()
    {
        File toReturn = super.getCurrentDirectory();
        if (toReturn == null)
        {
            return toReturn;
        }
        // Each query overwrites the shared path, so the last directory reported wins.
        FileChoosers._lastDirectory = toReturn.getAbsolutePath();
        return toReturn;
    }
    

    @Override
    protected void setUI(ComponentUI componentui)
    {
        if(FileChoosers._useMetal)
        {
            super.setUI(new MetalFileChooserUI(this));
            return;
        }
        try
        {
            super.setUI(componentui);
        }
        catch(NullPointerException nullpointerexception)
        {
            try
            {
                // Removes the failed UI first; if that also throws, the ui field is cleared
                // directly before Metal is installed.
                super.setUI(null);
            }
            catch(NullPointerException ignored)
            {
                this.ui = null;
            }
            super.setUI(new MetalFileChooserUI(this));
            FileChoosers._useMetal = true;
        }
    }

 
    
    
}
