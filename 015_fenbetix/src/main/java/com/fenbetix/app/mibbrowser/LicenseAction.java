/*
 * Applies, locates, reads, writes and deletes the license file and validates its contents, and
 * keeps an evaluation record in a properties file in the user's home directory. actionPerformed
 * lets the user pick a file, passes it to qb.copy with the path from getLicenseFileName, and then
 * runs validateLicenseFile. For paid professional builds, that method loads the file's data
 * through a method called by reflection and hands it to validateLicense for revocation,
 * cancellation, version and signature checks. checkUserInstall caches its evaluation result in
 * static fields. In every check, the boolean argument decides whether a failure is also shown in
 * an error dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.b.f;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.qb;
import com.fenbetix.util.wb;
import com.fenbetix.util.Logger2;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LicenseAction extends AbstractAction
{
    /**
     * IDs of licenses that validateLicense rejects as no longer valid. The set is filled from
     * CANCELLED_IDS, which is an empty array here, so it starts empty.
     */
    static HashSet _cancelledIDs;
    public static final String[] CANCELLED_IDS;
    /**
     * True once checkUserInstall has examined the record file in this process; later calls return
     * _isValidInstall without reading the file again.
     */
    static boolean _isUserDirChecked;
    /**
     * Path of the evaluation record, set in the static initializer to user.home followed by
     * "/.imb_d".
     */
    static String USER_FILE;
    /**
     * Cached result of the first checkUserInstall run; it stays true until that run decides
     * otherwise.
     */
    static boolean _isValidInstall;
    /**
     * Appended to the missing-license message in validateLicenseFile so that the user is pointed
     * to the Help menu entries.
     */
    public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file. If you do not have license file, submit a request using \"Help/Request License File\" or online at http://license.example/mibbrowser_license.shtml";
    
    protected LicenseAction()
    {
        super("LicenseAction");
    }
    
    /**
     * Opens the picker with no custom title.
     */
    static File selectLicenseFile() {
        return selectLicenseFile(null);
    }
    
    /**
     * When MainFrame.IS_MAC is set, a native FileDialog is used and s is ignored; otherwise a
     * JFileChooser is used, with s as its title when s is not null. Returns null when nothing is
     * chosen, otherwise a File built from the chosen path.
     */
    static File selectLicenseFile(final String s) {
        String s2 = null;
        if (MainFrame.IS_MAC) {
            final FileDialog fileChooser = wb.createFileChooser(MainFrame.getFrame(), false);
            fileChooser.setVisible(true);
            final String file = fileChooser.getFile();
            s2 = file;
            if (MainFrame.z == 0) {
                if (file == null) {
                    return null;
                }
                // FileDialog returns the directory and the name separately, so the two are joined
                // into one path here.
                s2 = fileChooser.getDirectory() + file;
            }
        }
        else {
            final JFileChooser jFileChooser = wb.createJFileChooser();
            if (MainFrame.z == 0) {
                if (s != null) {
                    jFileChooser.setDialogTitle(s);
                }
                // The dialog's return code is not checked; a null selected file below is what
                // means nothing was chosen.
                jFileChooser.showOpenDialog(MainFrame.getFrame());
            }
            final File selectedFile = jFileChooser.getSelectedFile();
            if (MainFrame.z == 0) {
                File selectedFile2 = selectedFile;
                if (selectedFile2 != null) {
                    selectedFile2 = jFileChooser.getSelectedFile();
                    s2 = selectedFile2.getAbsolutePath();
                }
            }
            else {
                s2 = selectedFile.getAbsolutePath();
            }
        }
        File file2 = null;
        if (s2 != null) {
            file2 = new File(s2);
        }
        return file2;
    }

    /**
     * Lets the user pick a license file, places it at the path getLicenseFileName returns, and
     * then validates that copy with dialogs enabled. Any unexpected exception is logged and
     * reported in a generic error dialog.
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            File file = selectLicenseFile();
            File file2 = file;
            if (MainFrame.z == 0) {
                if (file2 == null) {
                    return;
                }
                file2 = file;
            }
            // A chosen file that cannot be seen is reported with a hint that privileges may be
            // missing, and nothing is copied.
            if (!file2.exists()) {
                JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("File not found. You may need to restart the MIB browser with administrator privilege."), MibBrowserUtil.getString("Error"), 0);
                return;
            }
            final String licenseFileName = getLicenseFileName();
            try {
                // If this throws, the error is shown, but validation below still runs on whatever
                // file is already at the target path.
                qb.copy(file.getAbsolutePath(), licenseFileName);
            }
            catch (IOException e) {
                JOptionPane.showMessageDialog(null, "Couldn't copy license file to " + licenseFileName, MibBrowserUtil.getString("Error"), 0);
            }
            // True is passed, so each validation failure shows its own error dialog; only success
            // is announced here.
            if (validateLicenseFile(licenseFileName, true)) {
                JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("License file has been successfully applied!"), MibBrowserUtil.getString("Info"), 1);
            }
        }
        catch (Exception ex) {
            Logger2.error(ex);
            JOptionPane.showMessageDialog(null, "Error occurred during applying license", MibBrowserUtil.getString("Error"), 0);
        }
    }
    
    /**
     * Returns the file's text with each line followed by "\n", which normalises line endings. For
     * example, lines "a" and "b" give "a\nb\n", and an empty file gives an empty string. The
     * finally block closes the reader even when reading fails.
     */
    public static String readFile(final File file) throws IOException {
        final int z = MainFrame.z;
        final BufferedReader bufferedReader = new BufferedReader(new FileReader(file.getAbsolutePath()));
        try {
            final StringBuilder sb = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line);
                sb.append("\n");
                final String next = bufferedReader.readLine();
                if (z != 0) {
                    return next;
                }
                line = next;
            }
            return sb.toString();
        }
        finally {
            bufferedReader.close();
        }
    }
    
    /**
     * Overwrites the license file at getLicenseFileName's path with s. That path is in the app
     * home when a license.dat already exists there, and in the config directory otherwise. Returns
     * false and logs the error when the write fails.
     */
    public static boolean writeLicenseFile(final String s) {
        final String licenseFileName = getLicenseFileName();
        try {
            final FileWriter fileWriter = new FileWriter(licenseFileName);
            fileWriter.write(s);
            fileWriter.close();
            return true;
        }
        catch (IOException e) {
            Logger2.error("Cannot write to license file: " + licenseFileName, e);
            return false;
        }
    }
    
    private static String getUserFilePath() {
        return System.getProperty("user.home") + "/" + ".imb_d";
    }
    
    /**
     * Loads the evaluation record. A missing or unreadable file yields an empty Properties, so
     * callers see null for every key instead of an exception.
     */
    public static Properties getUserFileData() {
        final Properties properties = new Properties();
        try {
            final FileInputStream fileInputStream = new FileInputStream(LicenseAction.USER_FILE);
            properties.load(fileInputStream);
            fileInputStream.close();
        }
        catch (IOException ex) {}
        return properties;
    }
    
    /**
     * Replaces the record file with these properties and an empty header comment; a failure is
     * only logged.
     */
    public static void saveUserFileData(final Properties properties) {
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(LicenseAction.USER_FILE);
            properties.store(fileOutputStream, "");
            fileOutputStream.close();
        }
        catch (Exception ex) {
            Logger2.error(ex);
        }
    }
    
    /**
     * Returns true at once unless Logger2.IS_EVAL is set. The first evaluation call reads the
     * record, creates or updates it, and decides whether the evaluation period has run out. The
     * result is cached, so later calls return it without examining the file.
     */
    static boolean checkUserInstall() {
        final int z = MainFrame.z;
        boolean b = Logger2.IS_EVAL;
        if (z == 0) {
            if (!b) {
                return true;
            }
            b = true;
        }
        boolean valid = b;
        boolean checked = LicenseAction._isUserDirChecked;
        if (z == 0) {
            if (!checked) {
                final File file = new File(LicenseAction.USER_FILE);
                try {
                    final Properties userFileData = getUserFileData();
                    // the stored install data has to be started anew
                    boolean reset = false;
                    // the stored install data has changed and has to be written back
                    boolean save = false;
                    try {
                        if (file.exists()) {
                            final String property = userFileData.getProperty("version");
                            final String property2 = userFileData.getProperty("build");
                            // A record that lacks version or build gets the current values and
                            // keeps its stored first-use time.
                            if (property == null || property2 == null) {
                                userFileData.setProperty("version", "12.0");
                                userFileData.setProperty("build", "4531");
                                save = true;
                            }
                            else {
                                // The stored values are compared with version 12.0 and build 4531,
                                // and either one being older counts as an upgrade. For example, a
                                // stored 11.5 with build 5000 is updated, and no expiry check is
                                // made on that run.
                                final float parseFloat = Float.parseFloat(property);
                                final float parseFloat2 = Float.parseFloat("12.0");
                                final int int1 = Integer.parseInt(property2);
                                final int int2 = Integer.parseInt("4531");
                                if (parseFloat2 > parseFloat || int2 > int1) {
                                    // an older version was installed before: record the current one
                                    userFileData.setProperty("version", "12.0");
                                    userFileData.setProperty("build", "4531");
                                    save = true;
                                }
                                else {
                                    // the evaluation ends 75 days after the first use
                                    final long use = Long.parseLong(userFileData.getProperty("use"));
                                    // 6,480,000,000 ms is 75 × 86,400,000 ms. A first use 10 days
                                    // ago (864,000,000 ms) stays valid; one 76 days ago
                                    // (6,566,400,000 ms) marks the install invalid.
                                    if (System.currentTimeMillis() - use > 6480000000L) {
                                        valid = false;
                                    }
                                }
                            }
                        }
                        else {
                            // When no record file exists, a new record is started with the current
                            // time as first use.
                            reset = true;
                        }
                    }
                    catch (Exception ex) {
                        // Stored values that cannot be parsed also cause the record to be rebuilt.
                        reset = true;
                    }
                    if (reset) {
                        userFileData.setProperty("version", "12.0");
                        userFileData.setProperty("build", "4531");
                        userFileData.setProperty("use", System.currentTimeMillis() + "");
                        save = true;
                    }
                    // An expired record sets no save flag, so it is not rewritten and keeps its
                    // first-use time.
                    if (valid && save) {
                        saveUserFileData(userFileData);
                    }
                }
                catch (Exception ex2) {
                    Logger2.error(ex2);
                }
                // The result is cached even when reading failed, so later calls return the same
                // answer without trying again.
                LicenseAction._isUserDirChecked = true;
                LicenseAction._isValidInstall = valid;
                return valid;
            }
            checked = LicenseAction._isValidInstall;
        }
        return checked;
    }
    
    /**
     * Validates the installed license file; b decides whether failures appear in dialogs.
     */
    public static boolean checkLicense(final boolean b) {
        return validateLicenseFile(getLicenseFileName(), b);
    }
    
    /**
     * Prefers license.dat in the application home directory when that file exists. Otherwise it
     * returns the config-directory path whether or not a file is there, and that is where a new
     * license gets written.
     */
    public static String getLicenseFileName() {
        final String string = MibBrowserUtil.getAppHomeDirectory() + "/" + "license.dat";
        final File file = new File(string);
        File file2 = file;
        if (MainFrame.z == 0) {
            if (!file2.exists()) {
                return MibBrowserUtil.getConfigDirectory() + "/" + "license.dat";
            }
            file2 = file;
        }
        return file2.getAbsolutePath();
    }
    
    public static Properties getLicenseData() {
        return getLicenseData(getLicenseFileName());
    }
    
    public static boolean licenseFileExists() {
        return new File(getLicenseFileName()).exists();
    }
    
    /**
     * Deletes the installed license file; a missing file or a failed delete is ignored.
     */
    public static void removeLicenseFile() {
        try {
            new File(getLicenseFileName()).delete();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Calls the static verify(String, Properties) method of class com.fenbetix.util.b.f by
     * reflection, passing the path and an empty Properties, and returns those properties only when
     * the call answers true. A false answer, a missing class or method, or any thrown error gives
     * null, which validateLicense reports as corrupted data.
     */
    private static Properties getLicenseData(final String s) {
        final Properties properties = new Properties();
        try {
            final Object verified = Class.forName("com.fenbetix.util.b.f").getMethod("verify", String.class, Properties.class).invoke(null, s, properties);
            if (MainFrame.z != 0) {
                return null;
            }
            if (!(Boolean)verified) {
                Logger2.info("VerSig.verify returned false");
                return null;
            }
        }
        catch (Throwable t) {
            Logger2.error(t);
            return null;
        }
        return properties;
    }
    
    /**
     * Only paid professional builds are checked; every other build passes. When the
     * enterprise-invalid flag is set, the result is false with a "No valid license file" message.
     * A missing file is logged as a warning and fails. Otherwise the file's data goes to
     * validateLicense. b decides whether failures appear in a dialog.
     */
    static boolean validateLicenseFile(final String s, final boolean b) {
        int n = MainFrame.isPaidProf() ? 1 : 0;
        if (MainFrame.z == 0) {
            if (n != 0) {
                if (!MainFrame.IS_ENTERPRISE_LICENSE_INVALID) {
                    // Logs the path and the operating system name and version before any check.
                    Logger2.info("License file:" + s + "; OS:" + System.getProperty("os.name") + "; OS version:" + System.getProperty("os.version"));
                    final File file = new File(s);
                    if (!file.exists()) {
                        final String s2 = "License file ( " + file.getAbsolutePath() + " ) does not exist." + "\nUse the \"Help/Apply License File\" menu to apply your license file. If you do not have license file, submit a request using \"Help/Request License File\" or online at http://license.example/mibbrowser_license.shtml";
                        Logger2.warn(s2);
                        n = (b ? 1 : 0);
                        if (MainFrame.z == 0) {
                            if (n != 0) {
                                JOptionPane.showMessageDialog(MainFrame.getFrame(), s2, "Error", 0);
                            }
                            n = 0;
                        }
                        return n != 0;
                    }
                    return validateLicense(getLicenseData(s), file.getAbsolutePath(), b);
                }
                n = (b ? 1 : 0);
                if (MainFrame.z == 0) {
                    if (n != 0) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), "No valid license file", "Error", 0);
                    }
                    n = 0;
                }
                return n != 0;
            }
            n = 1;
        }
        return n != 0;
    }
    
    /**
     * Validates license text held in memory in properties format. A read error leaves the
     * properties empty, and the empty path gives every message its generic wording.
     */
    public static boolean checkLicenseString(final String s, final boolean b) {
        final Properties properties = new Properties();
        try {
            properties.load(new StringReader(s));
        }
        catch (IOException ex) {}
        return validateLicense(properties, "", b);
    }
    
    /**
     * Runs the checks in order and stops at the first failure: null data, an id equal to the user
     * record's "id" (revoked), an id in _cancelledIDs, a missing version, a version below 12, and
     * then the reflectively called verfiyProperties. Each failure logs a warning, shows a dialog
     * when b is true, and returns false. s only selects the wording, and an empty s gives the
     * generic message.
     */
    static boolean validateLicense(final Properties properties, final String s, final boolean b) {
        final int z = MainFrame.z;
        try {
            if (properties == null) {
                String string = "License data is corrupted.";
                if (z == 0) {
                    if (s.length() != 0) {
                        string = "License file ( " + s + " ) is corrupted.";
                    }
                }
                final String s3 = string;
                Logger2.warn(s3);
                boolean b2 = b;
                if (z == 0) {
                    if (b2) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), s3, "Error", 0);
                    }
                    b2 = false;
                }
                return b2;
            }
            final String s2 = properties.getProperty("id");
            if (s2 != null) {
                if (s2.equals(getUserFileData().getProperty("id"))) {
                    final String s4 = "License has been revoked. Please uninstall MIB browser.";
                    Logger2.warn(s4);
                    boolean b2 = b;
                    if (z == 0) {
                        if (b2) {
                            JOptionPane.showMessageDialog(MainFrame.getFrame(), s4, "Error", 0);
                        }
                        b2 = false;
                    }
                    return b2;
                }
                if (LicenseAction._cancelledIDs.contains(s2)) {
                    String s5 = "License is no longer valid.";
                    if (z == 0) {
                        if (s.length() != 0) {
                            s5 = "License file ( " + s + " ) no longer valid.";
                        }
                    }
                    final String s6 = s5;
                    Logger2.warn(s6);
                    boolean b4 = b;
                    if (z == 0) {
                        if (b4) {
                            JOptionPane.showMessageDialog(MainFrame.getFrame(), s6, "Error", 0);
                        }
                        b4 = false;
                    }
                    return b4;
                }
            }
            final String property3 = properties.getProperty("version");
            if (property3 == null) {
                String s7 = "License data is not correct. No version info";
                if (z == 0) {
                    if (s.length() != 0) {
                        s7 = "License file ( " + s + " ) is not a correct one. No version info.";
                    }
                }
                final String s8 = s7;
                Logger2.warn(s8);
                boolean b5 = b;
                if (z == 0) {
                    if (b5) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), s8, "Error", 0);
                    }
                    b5 = false;
                }
                return b5;
            }
            // The license version must be a whole number, and (int)12.0f is 12. So "11" fails,
            // "12" or "13" passes, and "12.5" throws NumberFormatException, which the catch below
            // reports as an unknown error.
            final int parseInt = Integer.parseInt(property3);
            final int n = (int)Float.parseFloat("12.0");
            if (parseInt < n) {
                String s9 = "License data's version is too old.";
                if (z == 0) {
                    if (s.length() != 0) {
                        s9 = "License file's version ( " + s + " ) is too old.";
                    }
                }
                final String s11 = s9;
                Logger2.info("License file's version is too old.");
                Logger2.warn(s11);
                boolean b6 = b;
                if (z == 0) {
                    if (b6) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), s11, "Error", 0);
                    }
                    b6 = false;
                }
                return b6;
            }
            // Invokes the static verfiyProperties(Properties, boolean) method of class
            // com.fenbetix.util.b.f with true; a false answer rejects the data.
            final boolean verified = (Boolean)Class.forName("com.fenbetix.util.b.f").getMethod("verfiyProperties", Properties.class, Boolean.TYPE).invoke(null, properties, Boolean.TRUE);
            if (!verified) {
                String s12 = "License data is not correct.";
                if (z == 0) {
                    if (s.length() != 0) {
                        s12 = "License file ( " + s + " ) is not correct.";
                    }
                }
                final String s13 = s12;
                Logger2.warn(s13);
                int n4 = (b ? 1 : 0);
                if (z == 0) {
                    if (n4 != 0) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), s13, "Error", 0);
                    }
                    n4 = 0;
                }
                return n4 != 0;
            }
            // Calls f.deleteFloatingLicenseFiles only after every earlier check has passed.
            f.deleteFloatingLicenseFiles();
            return true;
        }
        catch (Throwable t) {
            Logger2.error("checkLicense error", t);
            Logger2.warn("Unknown error:" + t.getMessage());
            boolean b7 = b;
            if (z == 0) {
                if (b7) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Unknown error:" + t.getMessage(), "Error", 0);
                }
                b7 = false;
            }
            return b7;
        }
    }
    
    static {
        (LicenseAction._cancelledIDs = new HashSet()).addAll(Arrays.asList(CANCELLED_IDS = new String[0]));
        // The initializer sets these defaults and computes USER_FILE once from user.home, so they
        // are in place before any static method runs.
        LicenseAction._isUserDirChecked = false;
        LicenseAction.USER_FILE = getUserFilePath();
        LicenseAction._isValidInstall = true;
    }
}
