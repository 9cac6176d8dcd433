/*
 * Filters a file chooser for the save-data dialog, with MainFrame.l choosing the rule. When it is
 * false, directories and ".xml" names pass; when it is true, only directories pass. The
 * description shown is "XML File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files with xml extension.
 */
class XmlOnlyFileFilter extends FileFilter
    {
      final SaveDataDialog owner;


      XmlOnlyFileFilter(SaveDataDialog owner) {this.owner=owner;}


        public boolean accept(File f) {
            boolean l = MainFrame.l;
            boolean b = f.isDirectory();
            if(!l)
            {
                if(!b)
                {
                    // The suffix test is case-sensitive, so "data.Xml" is rejected while
                    // "data.xml" passes.
                    b = f.getName().endsWith(".xml");
                if(l) return b;
                if(!b) return false;
                }
                b = true;
            }
            return b;
        }
        
        public String getDescription() { return "XML File"; }
    }
