/*
 * File chooser filter that lists directories, so the user can still navigate, and files whose
 * names end in .xml. The check is case-sensitive, so .XML files are hidden. Its description is
 * "XML File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter2 extends FileFilter
{
    final SaveDataDialog saveDataDialog;

    XmlFileFilter2(SaveDataDialog saveDataDialog)
    {
        this.saveDataDialog = saveDataDialog;
    }

    @Override
    public boolean accept(File f)
    {
        boolean result = f.isDirectory();
        if (MainFrame.flag == 0 && !result)
        {
            result = f.getName().endsWith(".xml");
        }
        return result;
    }

    @Override
    public String getDescription()
    {
        return "XML File";
    }
}
