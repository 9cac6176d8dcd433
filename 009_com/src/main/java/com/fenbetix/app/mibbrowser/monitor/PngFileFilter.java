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
     * Names ending in ".png" pass in any letter case, and folders are accepted so they can be
     * browsed.
     */
    @Override
    public boolean accept(File pathName) {
        boolean isBen = false;
        try {
            isBen = pathName.isDirectory() || pathName.getName().toLowerCase().endsWith(".png");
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
