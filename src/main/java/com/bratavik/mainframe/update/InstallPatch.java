package com.bratavik.mainframe.update;

import com.bratavik.common.update.AnalysePatchFile;
import com.bratavik.common.update.UpdateFileUtil;
import com.bratavik.mainframe.actions.ApplyPatchAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Installs the client part of a patch zip (its "common" entries, copied into the client's lib
 * directory) and deletes the files the patch names as invalid, reporting each step to an
 * UpdateClientDialog. On a failure the files already replaced are put back. A successful
 * install is recorded in the client's update information.
 */
public class InstallPatch implements Runnable {

    private static final Logger logger = Logger.getLogger(InstallPatch.class.getName());

    private final File patchFile;
    private final AnalysePatchFile patch;
    private final boolean restart;
    private final UpdateClientDialog dialog;

    public InstallPatch(File patchFile, AnalysePatchFile patch, boolean restart, UpdateClientDialog dialog) {
        this.patchFile = patchFile;
        this.patch = patch;
        this.restart = restart;
        this.dialog = dialog;
    }

    public void run() {
        String systemHome = UpdateFileUtil.getSystemHome();
        List tmpFiles = new ArrayList();
        boolean ok = true;
        try {
            dialog.addMessage(patchFile.getName());
            for (Iterator it = patch.getCommonEntries().iterator(); ok && it.hasNext();) {
                ZipEntry entry = (ZipEntry) it.next();
                String dest = patch.clientCommonFileName(entry);
                byte[] data = patch.getDataFromZipEntry(entry);
                ok = data != null && UpdateFileUtil.copyFile(systemHome, dest, data, tmpFiles);
                dialog.addMessage(dest + (ok ? "" : " - " + getMessage("MESSAGE_install_file_failed")));
            }
            if (ok) {
                ok = UpdateFileUtil.deleteInvalidFiles(systemHome, patch.getInvalidFilesName(), tmpFiles);
            }
        } catch (Exception e) {
            logger.error("install patch", e);
            ok = false;
        } finally {
            patch.close();
        }
        if (ok) {
            UpdateFileUtil.delTMPFiles(systemHome, tmpFiles);
            ApplyPatchAction.recordUpdateInfo((int) patch.getValidVersion(), patch.getPatchDate().getTime());
            dialog.addMessage(getMessage(restart ? "MESSAGE_install_done_restart" : "MESSAGE_install_done"));
        } else {
            UpdateFileUtil.resumeFiles(systemHome, tmpFiles);
            dialog.addMessage(getMessage("MESSAGE_install_failed"));
        }
        dialog.finished();
    }

    private static String getMessage(String key) {
        return NbBundle.getMessage(InstallPatch.class, key);
    }
}
