/*
 * Creates Swing and AWT file choosers, starting them in _lastDirectory when it is set. It also
 * reads multiple selections back from an AWT FileDialog through reflection.
 */
package com.fenbetix.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;

public class FileChoosers {
	public static final BlankIcon EMPTY_MENU_ICON = new BlankIcon(23, 22);

	static boolean _useMetal = false;
	/**
	 * Starting directory for choosers built here; while null, they are created without one.
	 */
	static String _lastDirectory = null;

	public static JFileChooser createJFileChooser() {
		if (_lastDirectory == null) {
			return new DirectoryTrackingFileChooser();
		}

		return new DirectoryTrackingFileChooser(_lastDirectory);
	}

	public static JFileChooser createJFileChooser(String dir) {
		// Uses the given directory and ignores _lastDirectory.
		return new MetalFallbackFileChooser(dir);
	}

	public static FileDialog createFileChooser(Frame frame, boolean isSave) {
		return createFileChooser(frame, isSave, true);
	}

	public static FileDialog createFileChooser(Frame frame, boolean isSave, boolean multiSelection) {
		boolean isTracing = MibBrowserUtil.getFlowMode() == 0;
		FileDialog fileDialog = null;

		if (_lastDirectory == null) {
			fileDialog = new FrameFileDialog(frame, null);
		} else {
			fileDialog = new FrameFileDialog(frame, _lastDirectory);
		}

		boolean enableMultiple;
		if (isTracing) {
			enableMultiple = isSave;
		} else {
			// save dialogs never allow multiple selection
			if (isSave) {
				fileDialog.setMode(FileDialog.SAVE);
				return fileDialog;
			}
			enableMultiple = multiSelection;
		}

		if (enableMultiple) {
			try {
				// Multiple mode is switched on through reflection; if the lookup or call fails,
				// the error is logged and the dialog is still returned in single-selection mode.
				FileDialog.class.getDeclaredMethod("setMultipleMode", new Class[] { boolean.class }).invoke(fileDialog,
						new Object[] { Boolean.TRUE });
			} catch (Exception e) {
				Logger2.error(e);
			}
		}

		return fileDialog;
	}

	public static File[] getSelectedFiles(FileDialog fileDialog) {
		try {
			// getFiles returns the chosen files, or an empty array when the dialog was cancelled;
			// any reflection failure is logged and yields null, so callers must check for null.
			Method m = FileDialog.class.getMethod("getFiles", new Class[] {});
			return (File[]) m.invoke(fileDialog, new Object[] {});
		} catch (Exception e) {
			Logger2.error(e);
			return null;
		}
	}
}
