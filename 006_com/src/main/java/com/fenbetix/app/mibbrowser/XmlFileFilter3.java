/*
 * Applies the same rule as XmlDocumentFilter to the XmlFileDialog chooser: directories always
 * pass, and other files pass only when the name ends in lowercase ".xml". The chooser shows this
 * choice as "XML File".
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter3 extends FileFilter{
    private final XmlFileDialog owner;

    XmlFileFilter3(XmlFileDialog owner){
        this.owner = owner;
    }
    
    public boolean accept(File file) {  
        boolean accept = file.isDirectory();
        if( !accept ){
            accept = file.getName().endsWith(".xml");
            if(!accept) return false;
        }
        return true;
    }

    public String getDescription() {
       
        return "XML File";
    }
    
}
