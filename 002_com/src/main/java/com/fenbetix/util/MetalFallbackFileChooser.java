package com.fenbetix.util;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

// File chooser that falls back to the Metal UI when the given UI fails to install
class MetalFallbackFileChooser extends JFileChooser {

    public MetalFallbackFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    protected void setUI(ComponentUI fileChooserUI) {
        boolean isLinuxCall = MibBrowserUtil.isPrimaryFlow();

        if (!isLinuxCall)
            return;
        // The flag lives in FileChooserFactory, so once any chooser falls back, later choosers
        // install Metal directly.
        if (FileChooserFactory._useMetal) {
            super.setUI(new MetalFileChooserUI(this));
            return;
        }
        try {
            super.setUI(fileChooserUI);
        } catch (NullPointerException npe) {
            // try setting to null first
            try {
                // The partly installed UI is cleared before Metal is tried. If even that throws,
                // the ui field is nulled directly.
                super.setUI(null);
            } catch (NullPointerException npeNil) {
                ui = null;
            }

            // now try the Metal Look&Feel
            super.setUI(new MetalFileChooserUI(this));
            FileChooserFactory._useMetal = true;
        }
    }    
}
