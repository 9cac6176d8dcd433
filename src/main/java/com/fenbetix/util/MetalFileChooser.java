/*
 * A file chooser that installs the requested UI. Once that throws NullPointerException, it
 * installs the Metal UI and sets the shared FileChoosers._useMetal flag, after which setUI goes
 * straight to Metal while the flag stays set.
 */
package com.fenbetix.util;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

class MetalFileChooser extends JFileChooser {
    public MetalFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    @Override
    protected void setUI(ComponentUI ui) {
        if(!FileChoosers._useMetal) {
            try {
                super.setUI(ui);
            } catch(NullPointerException ex) {
                // fall back to the Metal UI
                try {
                    super.setUI(null);
                } catch(NullPointerException ex2) {
                    // If clearing the UI also fails, the field is nulled directly so the Metal UI
                    // can still be installed.
                    this.ui = null;
                }
                super.setUI(new MetalFileChooserUI(this));
                FileChoosers._useMetal = true;
            }
        } else {
            super.setUI(new MetalFileChooserUI(this));
        }
    }
}
