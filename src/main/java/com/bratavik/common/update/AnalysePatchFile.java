/*
 * Opens a patch archive as a ZipFile and, on construction, sorts its non-directory entries: names
 * starting with common go to one list, a patchinfos.properties entry is read line by line into
 * info lines, and the remaining entries become file entries. Getters parse single keys from those
 * info lines, namely validversion, restart, updatetime and invalidfiles. Two mapping methods turn
 * common entries into install paths under the app server home or the app home, written relative to
 * the system home from UpdateFileUtil. The ZipFile stays open for getDataFromZipEntry until close
 * is called.
 */
package com.bratavik.common.update;

import com.bratavik.common.util.AppUtil;
import com.bratavik.server.msp.Command;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class AnalysePatchFile {
    private static final Logger _logger = Logger.getLogger(AnalysePatchFile.class.getName());
    private ZipFile _patchFile = null;
    private Vector _fileEntries = null;
    private Vector _commonEntries = null;
    private Vector _patchInfos = null;
    public static boolean stopEarly;

    /**
     * Returns null when the file does not exist; any failure to open it is logged in the
     * constructor instead of being thrown.
     */
    public static AnalysePatchFile getAnalyPatchFile(File exp) {
        if (exp.exists()) {
            return new AnalysePatchFile(exp);
        }
        return null;
    }

    public AnalysePatchFile(File exp) {
        // If opening or scanning fails, the error is only logged; the vectors may then still be
        // null, or only partly filled.
        try {
            this._patchFile = new ZipFile(exp);
            this._fileEntries = new Vector();
            this._commonEntries = new Vector();
            this._patchInfos = new Vector();
            this.scanPatchEntries();
        }
        catch (Exception e) {
            _logger.error((Object)e);
        }
    }

    public ZipFile getAnalyticFile() {
        return this._patchFile;
    }

    public Vector getFileEntries() {
        return this._fileEntries;
    }

    public Vector getCommonEntries() {
        return this._commonEntries;
    }

    /**
     * Returns -1 when the key is absent; a value that is not a number makes parseFloat throw to
     * the caller.
     */
    public float getValidVersion() {
        String validVersion = this.getPatchInfoValue("validversion");
        if (validVersion != null) {
            return Float.parseFloat(validVersion);
        }
        return -1.0f;
    }

    public boolean isRestart() {
        String restart = this.getPatchInfoValue("restart");
        // Values come back lowercased, so TRUE or True also count, but a space after the equals
        // sign makes the match fail.
        if (restart != null && restart.equals("true")) {
            return true;
        }
        return false;
    }

    public Date getPatchDate() {
        String date = this.getPatchInfoValue("updatetime");
        if (date != null) {
            try {
                // Expects year.month.day with an optional .hour. The month is 1-based in the text
                // and is reduced by one because GregorianCalendar months start at 0. A missing or
                // non-numeric part lands in the catch and yields null.
                StringTokenizer dateToken = new StringTokenizer(date, ".");
                int year = Integer.parseInt(dateToken.nextToken());
                int month = Integer.parseInt(dateToken.nextToken());
                int day = Integer.parseInt(dateToken.nextToken());
                int hour = 0;
                if (dateToken.hasMoreTokens()) {
                    hour = Integer.parseInt(dateToken.nextToken());
                    if (stopEarly) hour = 0;
                }
                return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
            }
            catch (Exception e) {
                // malformed date: fall through to null
            }
        }
        return null;
    }

    public List getInvalidFilesName() {
        String files = this.getPatchInfoValue("invalidfiles");
        if (files != null) {
            ArrayList list = new ArrayList();
            // Names are split on semicolons and trimmed; StringTokenizer skips empty pieces, so
            // a;;b gives two names. They are lowercase because of how values are read. Null means
            // the key is absent, not an empty list.
            StringTokenizer tokens = new StringTokenizer(files, ";");
            while (tokens.hasMoreTokens()) {
                list.add(tokens.nextToken().trim());
            }
            return list;
        }
        return null;
    }

    private String getPatchInfoValue(String key) {
        boolean bl = stopEarly;
        for (String val : (Vector<String>) this._patchInfos) {
            // Lines are trimmed and lowercased before matching, so keys match whatever their case,
            // but the returned values are lowercase.
            String line = val.trim().toLowerCase();
            // The key is matched as a prefix, and the first line that starts with it decides the
            // result: if that line has no equals sign at or after the end of the key, the search
            // stops with null.
            if (line.startsWith(key)) {
                int pos = line.indexOf("=");
                if (pos > key.length() - 1) {
                    // Everything after the equals sign is returned, including any spaces that
                    // follow it.
                    return line.substring(pos + 1);
                }
                break;
            }
            if (bl) break;
        }
        return null;
    }

    private void scanPatchEntries() {
        boolean bl = stopEarly;
        try {
            Enumeration entries = this._patchFile.entries();
            do {
                if (!entries.hasMoreElements()) break;
                ZipEntry entry = (ZipEntry)entries.nextElement();
                if (entry.isDirectory()) continue;
                // The prefix test ignores case, so Common/ and COMMON/ entries are also grouped
                // here.
                if (entry.getName().toLowerCase().startsWith("common")) {
                    this._commonEntries.add(entry);
                    if (!bl) continue;
                }
                if (entry.getName().toLowerCase().equals("patchinfos.properties")) {
                    InputStream ins = this._patchFile.getInputStream(entry);
                    // Closing the reader below also closes the entry stream beneath it.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        this._patchInfos.add(line);
                        if (bl) break;
                    }
                    reader.close();
                    if (!bl) continue;
                }
                this._fileEntries.add(entry);
            } while (!bl);
        }
        catch (Exception e) {
            _logger.error((Object)e);
        }
    }

    public byte[] getDataFromZipEntry(ZipEntry entry) {
        if (entry == null) {
            return null;
        }
        try {
            // The buffer is sized from the entry's recorded uncompressed size and filled with a
            // single read call. A null entry or an IOException gives null.
            byte[] data = new byte[(int)entry.getSize()];
            BufferedInputStream ins = new BufferedInputStream(this._patchFile.getInputStream(entry));
            ins.read(data, 0, data.length);
            ins.close();
            return data;
        }
        catch (IOException e) {
            return null;
        }
    }

    private String getPathAfterPrefix(String prefix, ZipEntry entry) {
        String entryPath = entry.getName();
        // The prefix is compared ignoring case, and the original name is then cut by the prefix's
        // length; null means the entry does not start with it.
        if (entryPath.toLowerCase().startsWith(prefix.toLowerCase())) {
            return entryPath.substring(prefix.length()).trim();
        }
        return null;
    }

    public String serverCommonFileName(ZipEntry fileEntry) {
        boolean bl = stopEarly;
        String SystemHome = UpdateFileUtil.getSystemHome();
        // Cutting the system home prefix off leaves a path relative to it. Example: system home
        // /opt/x and server home /opt/x/server give /server, so entry common/a.jar maps to
        // /server/lib/a.jar.
        String AppPath = AppUtil.getAppServerHomeDirectory().substring(SystemHome.length());
        String fileName = this.getPathAfterPrefix("common", fileEntry);
        // Any master.jar, whatever subfolder it sits in, goes straight to lib/master.jar; other
        // names keep their path below common.
        if (fileName.toLowerCase().endsWith("/master.jar")) {
            return AppPath + "/lib" + "/master.jar";
        }
        if (fileName.toLowerCase().endsWith("/resources.jar")) {
            return AppPath + "/lib" + fileName;
        }
        if (fileName.toLowerCase().endsWith("/thirdparties.jar")) {
            return AppPath + "/lib" + fileName;
        }
        if (fileName.toLowerCase().endsWith(".jar")) {
            return AppPath + "/lib" + fileName;
        }
        String libPath = AppPath + "/lib" + fileName;
        if (Command.flag) {
            stopEarly = !bl;
        }
        return libPath;
    }

    public String clientCommonFileName(ZipEntry fileEntry) {
        return AnalysePatchFile.clientCommonFileName(this.getPathAfterPrefix("common", fileEntry));
    }

    public static String clientCommonFileName(String fileName) {
        boolean bl = stopEarly;
        String SystemHome = UpdateFileUtil.getSystemHome();
        String AppPath = AppUtil.getAppHomeDirectory().substring(SystemHome.length());
        String commonPrefix = "common";
        // This static form accepts either a full entry name or one whose common prefix is already
        // gone; the prefix is removed only when it is present.
        if (fileName.toLowerCase().startsWith(commonPrefix)) {
            fileName = fileName.substring(commonPrefix.length());
        }
        if (fileName.toLowerCase().endsWith("/master.jar")) {
            return AppPath + "/lib" + "/master.jar";
        }
        String libPath = AppPath + "/lib" + fileName;
        if (bl) {
            Command.flag = !Command.flag;
        }
        return libPath;
    }

    public void close() {
        try {
            // A failure to close is logged rather than thrown.
            this._patchFile.close();
        }
        catch (IOException e) {
            _logger.error((Object)("Close " + this._patchFile.getName() + " failed."));
        }
    }
}
