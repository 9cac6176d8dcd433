/*
 * Swing action plus static helpers that install and check the application's license.
 * actionPerformed lets the user pick a file, copies it to license.dat in the config directory and
 * then runs validateLicenseFile on the copy. Validation calls loadVerifiedLicense, then applies a
 * fixed series of property checks; both verification steps call methods by reflection on a class
 * loaded by name. A properties file in the user's home directory holds an id that marks a revoked
 * license, plus the version, build and first-use time that checkEvaluationPeriod uses for the
 * evaluation window. checkEvaluationPeriod caches its answer in the static checked and valid
 * fields.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.LicenseManager;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * After the actionPerformed method is called, ask user for select license file, and copy the
 * file to the mib browser's config directory.
 */
public class LicenseAction extends AbstractAction {
    /**
     * Starts empty, so blockedIds below matches no license id unless more ids are added to that
     * set.
     */
    public static final String[] CANCELLED_IDS = {};

    /**
     * Package-visible set of license ids that validateLicenseFile rejects as no longer valid.
     */
    static HashSet blockedIds = new HashSet();

    static {
        blockedIds.addAll(Arrays.asList(CANCELLED_IDS));
    }

    protected LicenseAction() {
        super("LicenseAction");
    }


    static File chooseLicenseFile() {
        return chooseLicenseFileWithTitle(null);
    }

    /**
     * Builds a new chooser on every call. When MainFrame.flowFlag is false it shows an open dialog
     * over the main frame, with the title only if one is given. It returns the chosen file, or
     * null when the user cancels.
     */
    static File chooseLicenseFileWithTitle(String title) {
        JFileChooser fileChooser = null;
        if (fileChooser == null) {
            fileChooser = new JFileChooser();

            if (!MainFrame.flowFlag) {
                if (title != null) {
                    fileChooser.setDialogTitle(title);
                }

                fileChooser.showOpenDialog(MainFrame.getFrame());
            }
        } else {
            fileChooser.showOpenDialog(MainFrame.getFrame());
        }
        File licenseFile = fileChooser.getSelectedFile();
        if (MainFrame.flowFlag || licenseFile != null) {
            return licenseFile;
        } else {
            return null;
        }
    }

    /**
     * Prompt for license file and apply it
     */
    public void actionPerformed(ActionEvent e) {

        // Any unexpected exception in the steps below ends with a generic error dialog instead of
        // propagating to the Swing event thread.
        try {
            File licenseFile = chooseLicenseFile();
            if (licenseFile == null) {
                return;
            }

            if (!licenseFile.exists()) {
                JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("File not found") + ": " + licenseFile.getAbsolutePath(), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // copy the license to the config directory
            String config = MibBrowserUtil.getConfigDirectory() + "/license.dat";
            // A failed copy only reports the error; the validation below still runs on whatever
            // file is already at the config path.
            try {
                FileUtil.copy(licenseFile.getAbsolutePath(), config);
            } catch (IOException exp) {
                JOptionPane.showMessageDialog(null, "Couldn't copy license file.", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }

            // Passing true lets validateLicenseFile show its own error dialog for each failure, so
            // only the success message is shown here.
            if (validateLicenseFile(config, true)) {
                JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("License file has been successfully applied!"), MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Error occurred during applying license", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Java properties file in the user's home directory, shared by getUserFileData,
     * saveUserFileData, checkEvaluationPeriod and the revoked-id check.
     */
    static String userDataPath = System.getProperty("user.home") + File.separator + ".imb_d";


    /**
     * Returns an empty Properties object when the file is missing or cannot be read, so callers
     * get null from getProperty and no exception.
     */
    public static Properties getUserFileData() {
        Properties props = new Properties();
        try {
            FileInputStream fin = new FileInputStream(userDataPath);
            props.load(fin);
            fin.close();
        } catch (IOException ex) {
        }
        return props;
    }

    /**
     * Overwrites the whole file with the given properties under an empty header comment. Failures
     * are only logged.
     */
    public static void saveUserFileData(Properties props) {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(userDataPath);
            props.store(fout, "");
            fout.close();
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }


    /**
     * Set once checkEvaluationPeriod has run its first full check; later calls return the cached
     * valid value instead of rereading the user data file.
     */
    static boolean checked = false;
    static boolean valid = true;

    /**
     * When MainFrame.flowFlag is false and the build is not an evaluation build, the check always
     * passes. Otherwise, on the first call: a missing user data file stamps version 7.5, build
     * 2702 and the current time as "use". A missing version or build is restamped. An older
     * recorded version or build is also restamped. A record that is neither missing nor older is
     * expired when more than 75 days have passed since "use".
     */
    static boolean checkEvaluationPeriod() {
        if (!MainFrame.flowFlag) {

            if (!Logger2.IS_EVAL) {
                return true;
            }
        }
        // check the version and first-use time recorded in the user data file
        boolean bok = true;
        if (!MainFrame.flowFlag) {
            if (!checked) {
                File f = new File(userDataPath);
                try {
                    Properties props = getUserFileData();
                    boolean use_time_changed = false;
                    boolean bno_time = false;

                    try {
                        if (!f.exists()) {
                            bno_time = true;
                        } else {
                            String sversion = props.getProperty("version");
                            String sbuild = props.getProperty("build");
                            if (sversion == null || sbuild == null) {
                                props.setProperty("version", "7.5");
                                props.setProperty("build", "2702");
                                use_time_changed = true;
                            } else {
                                float version = Float.parseFloat(sversion);
                                float cur_version = Float.parseFloat("7.5");
                                int build = Integer.parseInt(sbuild);
                                int cur_build = Integer.parseInt("2702");
                                // The two tests are joined by OR, so the build is compared on its
                                // own: a record of 8.0 with build 2600 is still restamped, because
                                // 2702 > 2600.
                                if (cur_version > version || cur_build > build) {
                                    props.setProperty("version", "7.5");
                                    props.setProperty("build", "2702");
                                    use_time_changed = true;
                                } else {
                                    // A missing or non-numeric "use" makes parseLong throw, and
                                    // the catch below treats that like a missing file, so the
                                    // first-use time restarts at now.
                                    long ln = Long.parseLong(props.getProperty("use"));
                                    long ldiff = System.currentTimeMillis() - ln;
                                    // evaluation expires 75 days after first use
                                    if (ldiff > 6480000000L) {
                                        bok = false;
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        bno_time = true;
                    }

                    if (!MainFrame.flowFlag) {

                        if (bno_time) {

                            props.setProperty("version", "7.5");

                            props.setProperty("build", "2702");
                            props.setProperty("use", "" + System.currentTimeMillis());

                            use_time_changed = true;
                        }
                    }
                    // An expired result writes nothing, so the stored record stays as it was and
                    // later launches still see it as expired.
                    if (MainFrame.flowFlag || bok) {

                        if (use_time_changed) {
                            saveUserFileData(props);
                        }
                    }

                } catch (Exception ex) {
                    Logger2.error(ex);
                }
                checked = true;
                // Stores and returns the result together; from now on this branch is skipped and
                // the cached value is returned. When flowFlag is true the method returns the
                // checked flag as it stands.
                return valid = bok;
            } else {
                return valid;
            }
        } else {
            return checked;
        }
    }

    public static boolean checkLicense(boolean showDlg) {
        // Checks the file that getLicenseFileName resolves to, so a license in the application
        // home directory takes precedence over the config copy.
        return validateLicenseFile(getLicenseFileName(), showDlg);
    }

    /**
     * return license file name
     *
     * @return the license file path
     */
    public static String getLicenseFileName() {
        // A license.dat in the application home directory wins if it exists. Otherwise the method
        // returns the config directory path, which may not exist yet.
        String appPath = MibBrowserUtil.getAppHomeDirectory();
        String licenseFilePath = appPath + "/license.dat";
        File licenseFile = new File(licenseFilePath);
        if (licenseFile.exists()) {
            return licenseFile.getAbsolutePath();
        } else {
            licenseFilePath = MibBrowserUtil.getConfigDirectory() + "/license.dat";
        }
        return licenseFilePath;
    }

    /**
     * return license data
     *
     * @return the verified license properties, or null
     */
    public static Properties getLicenseData() {
        // Returns null when the resolved file does not exist or does not pass verification.
        return loadVerifiedLicense(getLicenseFileName());
    }

    /**
     * check if license exists, and return true if it exists
     *
     * @return true if the license file exists
     */
    public static boolean licenseFileExists() {
        String licenseFilePath = getLicenseFileName();
        File licenseFile = new File(licenseFilePath);
        return licenseFile.exists();
    }

    /**
     * remove license file
     */
    public static void removeLicenseFile() {
        // Deletes only the file that getLicenseFileName resolves to, so with both copies present
        // the one in the application home goes first. Any failure, and the delete result, is
        // ignored.
        try {
            String licenseFilePath = LicenseAction.getLicenseFileName();
            File licenseFile = new File(licenseFilePath);
            licenseFile.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Calls the static verify(String, Properties) method found by reflection and returns the same
     * Properties object it passed in. It returns null when verify answers false or when any
     * Throwable is raised, including a missing class or method.
     */
    private static Properties loadVerifiedLicense(String file) {
        Properties p = new Properties();
        try {
            Class licCls = Class.forName("com.fenbetix.util.a.f");
            Method m = licCls.getMethod("verify", new Class[]{String.class,
                    Properties.class});
            boolean verified = ((Boolean) m.invoke(null, new Object[]{file,
                    p})).booleanValue();
            if (!verified) return null;
        } catch (Throwable t) {
            Logger2.error(t);
            return null;
        }

        return p;
    }

    /**
     * Checks run in this order: paid edition, file exists, signature verifies, id not revoked, id
     * not blocked, version present, version at least 7, then verfiyProperties. Each failure logs a
     * warning, shows a dialog when showDlg is true and returns false. Floating license files are
     * deleted only after every check has passed.
     */
    static boolean validateLicenseFile(String licenseFilePath, boolean showDlg) {
        // only paid professional editions require a license file
        if (!MainFrame.isPaidProf()) return true;
        Logger2.info("License file:" + licenseFilePath + "; OS:" + System.getProperty("os.name")
                + "; OS version:" + System.getProperty("os.version"));

        File licenseFile = new File(licenseFilePath);
        if (!licenseFile.exists()) {
            String errMsg = "License file ( " + licenseFile.getAbsolutePath() + " ) does not exist."
                    + USE_APPLY_LICENSE;
            Logger2.warn(errMsg);
            if (showDlg) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } else {
            try {
                Properties p = loadVerifiedLicense(licenseFilePath);
                if (p == null) {
                    String errMsg = "License file ( " + licenseFile.getAbsolutePath() + " ) is corrupted.";
                    Logger2.warn(errMsg);
                    if (showDlg) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }

                // check if this license has been revoked
                String id = p.getProperty("id");
                if (id != null) {

                    // A license whose id equals the id stored in the user data file is treated as
                    // revoked.
                    if (id.equals(getUserFileData().getProperty("id"))) {
                        String errMsg = "License has been revoked. Please uninstall MIB browser.";
                        Logger2.warn(errMsg);
                        if (showDlg) {
                            JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }

                    if (blockedIds.contains(id)) {
                        String errMsg = "License file ( " + licenseFile.getAbsolutePath() + " ) no longer valid.";
                        Logger2.warn(errMsg);
                        if (showDlg) {
                            JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                }

                // check program version
                String sver = p.getProperty("version");
                if (sver == null) {
                    String errMsg = "License file ( " + licenseFile.getAbsolutePath() + " ) is not a correct one. No version info.";
                    Logger2.warn(errMsg);
                    if (showDlg) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }

                // (int) 7.5 truncates to 7, so a license version of "6" fails and "7" passes. A
                // non-integer such as "7.5" makes parseInt throw, which the catch below reports as
                // an unknown error.
                if (Integer.parseInt(sver) < (int) Float.parseFloat("7.5")) {
                    String errMsg = "License file's version ( " + licenseFile.getAbsolutePath() + " ) is too old.";
                    Logger2.info("License file's version ( " + licenseFile.getAbsolutePath() + " ) is too old.");
                    Logger2.warn(errMsg);
                    if (showDlg) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }

                Class licCls = Class.forName("com.fenbetix.util.a.f");
                Method m = licCls.getMethod("verfiyProperties", new Class[]{
                        java.util.Properties.class, boolean.class});
                // Second reflective check on the already loaded properties, called with the
                // boolean argument true.
                Boolean rst = (Boolean) m.invoke(null, new Object[]{p, Boolean.TRUE});
                if (!rst.booleanValue()) {
                    String errMsg = "License file ( " + licenseFile.getAbsolutePath() + " ) is not correct.";
                    Logger2.warn(errMsg);
                    if (showDlg) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }

                // delete floating license files if there are any
                LicenseManager.deleteFloatingLicenseFiles();

                return true;

            } catch (Throwable t) {
                // Catches Throwable, so reflection and class-loading failures also end as a false
                // result with an "Unknown error" message.
                Logger2.error("checkLicense error", t);
                Logger2.warn("Unknown error:" + t.getMessage());
                if (showDlg) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Unknown error:" + t.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
    }

    /**
     * Appended to the missing-file message; the leading newline puts the hint on its own line in
     * the dialog.
     */
    public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file.";
}
