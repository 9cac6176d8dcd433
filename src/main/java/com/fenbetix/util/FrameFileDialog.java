package com.fenbetix.util;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * Native file dialog that opens in the given directory and records the directory it reports in
 * FileChoosers._lastDirectory, so the next dialog opens there.
 */
/* package */class FrameFileDialog extends FileDialog
{
    /**
     * A null directory leaves the platform's default.
     */
    public FrameFileDialog(Frame frame, String directory)
    {
        super(frame);
        if (directory != null)
        {
            setDirectory(directory);
        }
    }

    /**
     * A null result (nothing chosen) leaves the previous value in place.
     */
    @Override
    public String getDirectory()
    {
        String dir = super.getDirectory();
        if (dir != null)
        {
            FileChoosers._lastDirectory = dir;
        }
        return dir;
    }
}
