package com.fenbetix.util;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

//This class override the JFileChooser setUI() method,
//so when user have a NullPointerException, it will change to Metal.
class SafeUIFileChooser extends JFileChooser
{
    public SafeUIFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);
    }

    /**
     * Installing the given UI may throw NullPointerException. The partly installed UI is then
     * cleared, and Metal is installed instead.
     */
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
            try
            {
                super.setUI(null);//set ui to null
            }
            catch (NullPointerException ex)
            {
                ui = null;
            }

            super.setUI( new MetalFileChooserUI(this) );

            // Setting the shared flag makes every later chooser use Metal straight away.
            FileChooserFactory._useMetal = true;
        }
    }
}
