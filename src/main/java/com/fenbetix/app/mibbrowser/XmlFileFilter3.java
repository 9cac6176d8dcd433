/*
 * File chooser filter that, with MainFrame.l false, accepts directories and any file whose name
 * ends in ".xml". The match is case-sensitive, so "a.XML" is rejected. With MainFrame.l set, it
 * accepts directories only. Its description is "XML File".
 */
package com.fenbetix.app.mibbrowser;

class XmlFileFilter3 extends javax.swing.filechooser.FileFilter
    {
      final SessionManager owner;


      XmlFileFilter3(SessionManager owner) {this.owner=owner;}
        public boolean accept(java.io.File f) {
            boolean l = MainFrame.l;
            boolean b = f.isDirectory();
            if(!l)
            {
                if(!b)
                {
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
