/*
 * File chooser that installs the Metal UI once FileChoosers._useMetal is set, and sets that flag
 * itself when the supplied UI throws a NullPointerException on install.
 */
package com.fenbetix.util;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/* package */class MetalFallbackFileChooser extends JFileChooser
{

	public MetalFallbackFileChooser(String s)
	{
		super(s);
	}

	@Override
	protected void setUI(ComponentUI ui) {
		if (FileChoosers._useMetal)
			super.setUI(new MetalFileChooserUI(this));
		else
			try {
				super.setUI(ui);
			} catch (NullPointerException ex) { // if a NPE is thrown switch to the Metal UI
				try {
					// If even clearing the UI throws, the ui field is nulled directly.
					super.setUI(null);
				} catch (NullPointerException ignored) {
					this.ui = null;
				}
				super.setUI(new MetalFileChooserUI(this));
				FileChoosers._useMetal = true;
			}
	}

}
