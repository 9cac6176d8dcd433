/*
 * Applies patch content to disk beneath a system home, the parent directory of the application
 * home. copyFile writes bytes to a relative name appended to that home, and deleteInvalidFiles and
 * deleteDirectory remove listed files and whole trees. Each target is first checked by canonical
 * path to lie inside the system home, and the first failure ends an operation with false. Before a
 * file is overwritten or deleted, its relative name and the caller's TMPFiles list are passed to
 * addDelFilesToTMP.
 */
package com.bratavik.common.update;

import com.bratavik.common.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.jboss.logging.Logger;

public class UpdateFileUtil {
    private static final Logger _logger = Logger.getLogger(UpdateFileUtil.class.getName());

    private UpdateFileUtil() {
    }

    public static String getSystemHome() {
        String AppHome = AppUtil.getAppHomeDirectory();
        File root = new File(AppHome);
        // Parent of the application home: an app home of /opt/x/app gives /opt/x.
        return root.getParent();
    }

    public static boolean copyFile(String SystemHome, String destFileName, byte[] data, List TMPFiles) {
        // The name is appended without a separator, so it must start with one, as in /opt/x plus
        // /app/lib/a.jar.
        File destFile = new File(SystemHome + destFileName);
        _logger.info((Object)("DestFile:" + destFile.getPath()));
        // The check runs before any directory is created or any byte is written, so an escaping
        // name leaves the disk unchanged.
        if (!UpdateFileUtil.isWithinSystemHome(SystemHome, destFile)) {
            _logger.error((Object)("updateFile: destination outside system home: " + destFile.getPath()));
            return false;
        }
        block3 : {
            boolean bl = AnalysePatchFile.stopEarly;
            if (destFile.exists()) {
                UpdateFileUtil.addDelFilesToTMP(SystemHome, destFileName, TMPFiles);
                if (!bl) break block3;
            }
            File destFileParent = destFile.getParentFile();
            if (!destFileParent.exists()) {
                // Missing parent folders are created so that the stream below can open a file in a
                // new subfolder.
                destFileParent.mkdirs();
            }
        }
        try {
            // FileOutputStream truncates an existing file, so the old contents are replaced, not
            // appended to.
            OutputStream outs = new FileOutputStream(destFile);
            outs.write(data, 0, data.length);
            outs.close();
            return true;
        }
        catch (IOException e) {
            _logger.error((Object)"updateFile", (Throwable)e);
            return false;
        }
    }

    public static void addDelFilesToTMP(String SystemHome, String destFileName, List TMPFiles) {
    }

    public static void delTMPFiles(String SystemHome, List TMPFiles) {
    }

    public static void resumeFiles(String SystemHome, List TMPFiles) {
    }

    public static boolean deleteInvalidFiles(String SystemHome, List deleteFiles, List TMPFiles) {
        File invalidFile;
        // Nothing to delete counts as success.
        if (deleteFiles == null || deleteFiles.isEmpty()) {
            return true;
        }
        Iterator names = deleteFiles.iterator();
        while (names.hasNext()) {
            String name = (String)names.next();
            invalidFile = new File(SystemHome + name);
            if (!UpdateFileUtil.isWithinSystemHome(SystemHome, invalidFile)) {
                _logger.error((Object)("deleteInvalidFiles: path outside system home: " + invalidFile.getPath()));
                return false;
            }
            // Names that are already missing are skipped, not treated as failures.
            if (!invalidFile.exists()) continue;
            if (invalidFile.isDirectory()) {
                if (UpdateFileUtil.deleteDirectory(SystemHome, invalidFile, TMPFiles)) continue;
                // Stops at the first failure; files deleted before it stay deleted.
                return false;
            }
            UpdateFileUtil.addDelFilesToTMP(SystemHome, name, TMPFiles);
            if (invalidFile.delete()) continue;
            return false;
        }
        return true;
    }

    public static boolean deleteDirectory(String SystemHome, File dir, List TMPFiles) {
        boolean bl = AnalysePatchFile.stopEarly;
        File[] files = dir.listFiles();
        int i = 0;
        // Children are removed before the directory itself, because File.delete fails on a
        // directory that is not empty.
        while (i < files.length) {
            if (files[i].isDirectory()) {
                if (!UpdateFileUtil.deleteDirectory(SystemHome, files[i], TMPFiles)) {
                    return false;
                }
            } else {
                String delFilePath = UpdateFileUtil.getRelativePath(SystemHome, files[i]);
                UpdateFileUtil.addDelFilesToTMP(SystemHome, delFilePath, TMPFiles);
                if (!files[i].delete()) {
                    return false;
                }
            }
            ++i;
            if (bl) break;
        }
        if (!dir.delete()) {
            return false;
        }
        return true;
    }

    private static String getRelativePath(String SystemHome, File file) {
        // Cuts the system home prefix by length, which assumes the file's path starts with that
        // home exactly as given.
        return file.getPath().substring(SystemHome.length());
    }

    private static boolean isWithinSystemHome(String SystemHome, File file) {
        try {
            String base = new File(String.valueOf(SystemHome)).getCanonicalPath();
            // Canonical paths resolve .. segments and symbolic links, so a name such as /../other
            // resolves to its real location before the comparison.
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /opt/xy from passing as a child of
            // /opt/x; a canonicalisation IOException counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        }
        catch (IOException e) {
            return false;
        }
    }
}
