/*
 * JFileChooser whose setUI falls back to the Metal UI when installing the requested UI throws
 * NullPointerException. It records this in the shared FileChoosers._useMetal flag, so later
 * choosers install Metal directly.
 */
package com.fenbetix.util;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

class SafeFileChooser
extends JFileChooser {
    public SafeFileChooser(String separator) {
        super(separator);
    }

    @Override
    protected void setUI(ComponentUI ui) {
        int[] arrn = MibBrowserUtil.getFlags();
        if (arrn == null) return;
        if (FileChoosers._useMetal) {
            super.setUI(new MetalFileChooserUI(this));
            return;
        }
        try {
            super.setUI(ui);
        }
        catch (NullPointerException npe) {
            try {
                // Clear the old UI first; if that also throws, the ui field is nulled directly so
                // that Metal can still be installed.
                super.setUI(null);
            }
            catch (NullPointerException npe2) {
                this.ui = null;
            }
            super.setUI(new MetalFileChooserUI(this));
            FileChoosers._useMetal = true;
        }
    }
}
