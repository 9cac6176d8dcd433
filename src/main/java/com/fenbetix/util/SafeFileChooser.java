/*
 * JFileChooser that stores each non-null current directory it reports in
 * FileChooserFactory._lastDirectory and guards installing its UI. Once an instance fails to
 * install its UI, FileChooserFactory._useMetal is set, that chooser switches to the Metal UI, and
 * later instances go straight to Metal.
 */
package com.fenbetix.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

class SafeFileChooser extends JFileChooser {
	public SafeFileChooser(String aString) {
		super(aString);
	}

	public SafeFileChooser() {
	}

	@Override
	public File getCurrentDirectory() {
		boolean bypass = MibBrowserUtil.isBypassMode();

		File file = super.getCurrentDirectory();

		if (bypass || file == null)

			return file;

		// remember the last visited directory
		FileChooserFactory._lastDirectory = file.getAbsolutePath();

		return file;
	}

	@Override
	protected void setUI(ComponentUI uI) {
		boolean bypass = MibBrowserUtil.isBypassMode();

		if (bypass)
			return;

		if (FileChooserFactory._useMetal) {
			super.setUI(new MetalFileChooserUI(this));

			return;
		}

		try {
			super.setUI(uI);

		}

		 catch (NullPointerException e) {
			// the requested UI failed, fall back to the Metal UI
			try {
				// Clearing the broken UI may itself throw; then the field is nulled directly so
				// the Metal UI can still be installed.
				super.setUI(null);

			}

			 catch (NullPointerException e2) {
				this.ui = null;
			}

			super.setUI(new MetalFileChooserUI(this));

			FileChooserFactory._useMetal = true;

		}

	}
}
