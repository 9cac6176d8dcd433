package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter {

     final MonitorGraphPanel panel;

    PngFileFilter(MonitorGraphPanel panel) {
         this.panel = panel;
    }

    /**
     * Only names ending in lowercase ".png" pass. The match is case-sensitive, and folders are not
     * accepted.
     */
    @Override
    public boolean accept(File pathName) {
        boolean isBen = false;
        try {
            isBen = pathName.getName().endsWith(".png");
        } catch (Exception ex) {
        	 JOptionPane.showMessageDialog(panel.getRootPane()
		                .getParent(), ex);
        }
        return isBen;
    }

    @Override
    public String getDescription() {
        return ".png";
    }
}
