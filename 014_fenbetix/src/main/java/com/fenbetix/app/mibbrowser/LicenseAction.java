/*
 * Applies a user-chosen license file and checks license and trial state, all through static
 * methods and static state. actionPerformed gets a file from chooseLicenseFile, copies it to
 * license.dat in the config directory and passes that copy to validateLicenseFile.
 * validateLicenseFile runs a fixed series of checks, using loadVerifiedLicense, the id in the user
 * data file and revokedIds. checkTrialLicense keeps a first-use time in the user data file at
 * userFilePath. It caches its answer in trialChecked and licensed, so only its first call reads
 * that file.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.FloatingLicense;

import java.awt.FileDialog;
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

public class LicenseAction extends AbstractAction {
    /**
     * License ids that validateLicenseFile rejects, seeded once from CANCELLED_IDS in the static
     * initializer.
     */
    static HashSet revokedIds;
    public static final String[] CANCELLED_IDS;
    /**
     * Becomes true after checkTrialLicense has done its file check, and stays true; later calls
     * return the cached licensed value.
     */
    static boolean trialChecked;
    /**
     * Properties file holding version, build and first-use time ("use"); validateLicenseFile also
     * reads an "id" entry from it.
     */
    static String userFilePath;
    /**
     * Result of the last completed trial check; it starts true, so it reads as licensed until
     * checkTrialLicense has run.
     */
    static boolean licensed;
    /**
     * Appended to the missing-license message to point the user at the apply and request menu
     * items.
     */
    public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file. If you do not have license file, submit a request using \"Help/Request License File\" or online at http://license.example/mibbrowser_license.shtml";

    static {
        revokedIds = new HashSet();
        CANCELLED_IDS = new String[0];
        revokedIds.addAll(Arrays.asList(CANCELLED_IDS));
        trialChecked = false;
        // The path is computed once at class load, so a later change to user.home has no effect.
        userFilePath = getDefaultUserFilePath();
        licensed = true;
    }

    protected LicenseAction() {
        super("LicenseAction");
    }

    static File chooseLicenseFile() {
        // Same as the titled overload, but it leaves the chooser's default title.
        return chooseLicenseFile((String)null);
    }

    /**
     * Returns the picked file, or null when the user cancels (with MainFrame.guard false). It uses
     * an AWT FileDialog on Mac and a Swing JFileChooser elsewhere.
     */
    static File chooseLicenseFile(String title) {
        boolean guard = MainFrame.guard;
        String licFileName = null;
        if(MainFrame.IS_MAC) {
            FileDialog fileDialog = com.fenbetix.util.FileChoosers.createFileChooser(MainFrame.getFrame(), false);
            fileDialog.setVisible(true);
            // FileDialog gives the bare file name, or null on cancel; the directory is joined on
            // separately below.
            String file = fileDialog.getFile();
            String path = file;
            if(!guard) {
                if(path == null) {
                    return null;
                }

                path = fileDialog.getDirectory() + file;
            }

            licFileName = path;
        } else {
            JFileChooser dialog = com.fenbetix.util.FileChoosers.createJFileChooser();
            if(!guard) {
                if(title != null) {
                    dialog.setDialogTitle(title);
                }

                // The return code of showOpenDialog is ignored; a cancel is detected by
                // getSelectedFile returning null.
                dialog.showOpenDialog(MainFrame.getFrame());
            }

            File selected = dialog.getSelectedFile();
            if(!guard) {
                if(selected != null) {
                    selected = dialog.getSelectedFile();
                    licFileName = selected.getAbsolutePath();
                }
            } else {
                licFileName = selected.getAbsolutePath();
            }
        }

        File licFile = null;
        // No chosen name leaves licFile null, and callers treat that as a cancel.
        if(licFileName != null) {
            licFile = new File(licFileName);
        }

        return licFile;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Order matters: choose, check that the file exists, copy it to the config directory, then
        // validate the copy rather than the original.
        try {
            File chosen = chooseLicenseFile();
            File checked = chosen;
            if(!MainFrame.guard) {
                if(checked == null) {
                    return;
                }

                checked = chosen;
            }

            // Shown when the chosen path does not exist; the message suggests a restart with
            // administrator rights.
            if(!checked.exists()) {
                JOptionPane.showMessageDialog(null, com.fenbetix.util.MibBrowserUtil.getString("File not found. You may need to restart the MIB browser with administrator privilege."), com.fenbetix.util.MibBrowserUtil.getString("Error"), 0);
                return;
            }

            // The copy always goes to the config directory. getLicenseFileName prefers license.dat
            // in the app home when one exists there, so later checkLicense calls read this copy
            // only if no app-home license.dat exists.
            String localLic = com.fenbetix.util.MibBrowserUtil.getConfigDirectory() + "/license.dat";

            try {
                // A failed copy only shows a message. Validation below still runs on whatever
                // license.dat already holds at this path.
                com.fenbetix.util.FileUtils.copy(chosen.getAbsolutePath(), localLic);
            } catch (IOException copyError) {
                JOptionPane.showMessageDialog(null, "Couldn\'t copy license file.", com.fenbetix.util.MibBrowserUtil.getString("Error"), 0);
            }

            // Passing true makes each failed check show its own error dialog; the success dialog
            // appears only when all checks pass.
            if(validateLicenseFile(localLic, true)) {
                JOptionPane.showMessageDialog(null, com.fenbetix.util.MibBrowserUtil.getString("License file has been successfully applied!"), com.fenbetix.util.MibBrowserUtil.getString("Info"), 1);
            }
        } catch (Exception ex) {
            com.fenbetix.util.Logger2.error(ex);
            JOptionPane.showMessageDialog(null, "Error occurred during applying license", com.fenbetix.util.MibBrowserUtil.getString("Error"), 0);
        }

    }

    private static String getDefaultUserFilePath() {
        // The user data file is the hidden file .imb_d directly in the user's home directory.
        String home = System.getProperty("user.home");
        return home + "/.imb_d";
    }

    public static Properties getUserFileData() {
        // Never returns null; a missing or unreadable file gives an empty Properties.
        Properties props = new Properties();

        try {
            FileInputStream stream = new FileInputStream(userFilePath);
            props.load(stream);
            stream.close();
        } catch (IOException ex) {
            ;
        }

        return props;
    }

    /**
     * Overwrites the whole user data file with the given properties; errors are logged, not
     * thrown.
     */
    public static void saveUserFileData(Properties props) {
        try {
            FileOutputStream result = new FileOutputStream(userFilePath);
            props.store(result, "");
            result.close();
        } catch (Exception ex) {
            com.fenbetix.util.Logger2.error(ex);
        }

    }

    /**
     * For non-eval builds this returns true at once, without reading the file or the cache. For
     * eval builds the first call runs the trial check and caches the result in licensed; later
     * calls return that cached value.
     */
    static boolean checkTrialLicense() {
        boolean guard = MainFrame.guard;
        boolean eval = com.fenbetix.util.Logger2.IS_EVAL;
        if(!guard) {
            if(!eval) {
                return true;
            }

            eval = true;
        }

        // result starts true and turns false only when the stored first-use time is past the trial
        // limit.
        boolean result = eval;
        boolean checked = trialChecked;
        if(!guard) {
            if(!checked) {
                File userFile = new File(userFilePath);
                trialCheck: {
                    try {
                        // Reading is done before the exists check, so a missing file simply yields
                        // empty properties here.
                        Properties found = getUserFileData();
                        boolean reset = false;
                        boolean update = false;

                        try {
                            boolean exists = userFile.exists();
                            if(!guard) {
                                if(exists) {
                                    String fileVersion = found.getProperty("version");
                                    String build = found.getProperty("build");
                                    if(!guard) {
                                        if(fileVersion != null) {
                                            if(guard) {
                                                update = true;
                                            } else if(build != null) {
                                                // A version or build that does not parse throws here
                                                // and is caught at the outer handler, which resets
                                                // the stored data.
                                                float fileValue = Float.parseFloat(fileVersion);
                                                float currentValue = Float.parseFloat("11.0");
                                                int fileBuildValue = Integer.parseInt(build);
                                                int currentBuildValue = Integer.parseInt("4025");
                                                // 1 when the built-in version 11.0 is newer than the
                                                // stored one, 0 when equal, -1 when the stored one
                                                // is newer.
                                                int versionCompare = currentValue > fileValue ? 1 : currentValue == fileValue ? 0 : -1;
                                                versionChecked: {
                                                    sameBuild: {
                                                        boolean changed = false;
                                                        if(!guard) {
                                                            // Example: stored version 11.0 with build 4000 gives
                                                            // versionCompare 0 and 4025 > 4000, so the version
                                                            // and build are rewritten. A stored build of 4025 or
                                                            // higher instead breaks out to the expiry check.
                                                            if(versionCompare <= 0) {
                                                                if(!guard) {
                                                                    if(currentBuildValue <= fileBuildValue) {
                                                                        break sameBuild;
                                                                    }

                                                                    found.setProperty("version", "11.0");
                                                                    found.setProperty("build", "4025");
                                                                    changed = true;
                                                                }
                                                            } else {
                                                                found.setProperty("version", "11.0");
                                                                found.setProperty("build", "4025");
                                                                changed = true;
                                                            }
                                                        }

                                                        // After a version or build rewrite, the expiry check
                                                        // is skipped for this call; the stored "use" time is
                                                        // kept for the next run.
                                                        update = changed;
                                                        if(!guard) {
                                                            break versionChecked;
                                                        }
                                                    }

                                                    // A missing "use" entry makes Long.parseLong throw
                                                    // NumberFormatException, which leads to a reset.
                                                    long firstUse = Long.parseLong(found.getProperty("use"));
                                                    long span = System.currentTimeMillis() - firstUse;
                                                    // trial period of 75 days
                                                    if(!guard) {
                                                        // Example: a first-use time 80 days ago gives a span
                                                        // above the limit, so result becomes false.
                                                        if(span > 6480000000L) {
                                                            result = false;
                                                        }
                                                    } else {
                                                        result = span != 6480000000L;
                                                    }
                                                }

                                                if(guard) {
                                                    found.setProperty("version", "11.0");
                                                    found.setProperty("build", "4025");
                                                    update = true;
                                                }
                                            } else {
                                                // A stored version with no build is rewritten
                                                // without any expiry check, and the first-use time
                                                // is left as it was.
                                                found.setProperty("version", "11.0");
                                                found.setProperty("build", "4025");
                                                update = true;
                                            }
                                        } else {
                                            found.setProperty("version", "11.0");
                                            found.setProperty("build", "4025");
                                            update = true;
                                        }
                                    } else {
                                        update = true;
                                    }

                                    if(guard) {
                                        reset = true;
                                    }
                                } else {
                                    // No user data file yet, so this is treated as a first run and
                                    // gets a fresh record.
                                    reset = true;
                                }
                            } else {
                                reset = exists;
                            }
                        } catch (Exception ex) {
                            // Any parse or read failure in the stored data leads to a reset.
                            reset = true;
                        }

                        boolean save = reset;
                        if(!guard) {
                            if(reset) {
                                // A reset stamps the current time as first use, so the trial
                                // period counts from this call.
                                found.setProperty("version", "11.0");
                                found.setProperty("build", "4025");
                                found.setProperty("use", "" + System.currentTimeMillis());
                                update = true;
                            }

                            // An expired result skips saving entirely, so no version or build
                            // rewrites from this call are persisted.
                            save = result;
                        }

                        if(!guard) {
                            if(!save) {
                                break trialCheck;
                            }

                            // A trial that has not expired is saved only when something changed.
                            save = update;
                        }

                        if(save) {
                            saveUserFileData(found);
                        }
                    } catch (Exception ex) {
                        com.fenbetix.util.Logger2.error(ex);
                    }
                }

                // Cached even when the check failed, so the file is read at most once per run.
                trialChecked = true;
                licensed = result;
                return result;
            }

            // Later calls return the cached result of the first check.
            checked = licensed;
        }

        return checked;
    }

    /**
     * Validates whichever license file getLicenseFileName resolves to.
     */
    public static boolean checkLicense(boolean showMessageIfError) {
        String localLic = getLicenseFileName();
        return validateLicenseFile(localLic, showMessageIfError);
    }

    /**
     * Prefers license.dat in the app home directory when it exists there. Otherwise it returns the
     * config-directory path, whether or not that file exists.
     */
    public static String getLicenseFileName() {
        String licLocal = com.fenbetix.util.MibBrowserUtil.getAppHomeDirectory();
        licLocal = licLocal + "/license.dat";
        File localLicFile = new File(licLocal);
        File localLicFile1 = localLicFile;
        if(!MainFrame.guard) {
            if(!localLicFile1.exists()) {
                return com.fenbetix.util.MibBrowserUtil.getConfigDirectory() + "/license.dat";
            }

            localLicFile1 = localLicFile;
        }

        String localLic = localLicFile1.getAbsolutePath();
        return localLic;
    }

    /**
     * Returns null when the resolved file fails verification or the verifier cannot be called.
     */
    public static Properties getLicenseData() {
        String localLic = getLicenseFileName();
        return loadVerifiedLicense(localLic);
    }

    public static boolean licenseFileExists() {
        String localLic = getLicenseFileName();
        File localLicFile = new File(localLic);
        boolean exists = localLicFile.exists();
        return exists;
    }

    /**
     * Deletes only the file getLicenseFileName resolves to; a failed delete or an exception is
     * ignored.
     */
    public static void removeLicenseFile() {
        try {
            String licFileName = getLicenseFileName();
            File licFile = new File(licFileName);
            licFile.delete();
        } catch (Exception ex) {
            ;
        }

    }

    /**
     * Calls the static verify method of com.fenbetix.util.b.f through reflection, passing the path
     * and a new Properties. It returns that same Properties object only when the call returns
     * true.
     */
    private static Properties loadVerifiedLicense(String path) {
        Properties props = new Properties();

        try {
            Class t = Class.forName("com.fenbetix.util.b.f");
            Method m = t.getMethod("verify", new Class[]{String.class, Properties.class});
            // Any Throwable, such as a missing class or method, is logged and gives null, the same
            // as a failed verification.
            boolean verified = ((Boolean)m.invoke((Object)null, new Object[]{path, props})).booleanValue();
            if(!verified) {
                return null;
            } else {
                return props;
            }
        } catch (Throwable ex) {
            com.fenbetix.util.Logger2.error(ex);
            return null;
        }
    }

    /**
     * Returns true with no checks when MainFrame.isPaidProf() is false. Otherwise it checks, in
     * order, that the file exists, that it verifies, that its id is neither the id in the user
     * data file nor in revokedIds, that it has a version of at least 11, and that verfiyProperties
     * accepts it. Each failure logs a warning, shows a dialog if asked, and returns false.
     */
    static boolean validateLicenseFile(String localLicFile, boolean showMessageIfError) {
        boolean guard = MainFrame.guard;
        boolean paidProf = MainFrame.isPaidProf();
        if(!guard) {
            if(paidProf) {
                // Logs the path and OS details before any check, so failures can be matched to the
                // platform.
                com.fenbetix.util.Logger2.info("License file:" + localLicFile + "; OS:" + System.getProperty("os.name") + "; OS version:" + System.getProperty("os.version"));
                File keyFile = new File(localLicFile);
                if(!keyFile.exists()) {
                    String err = "License file ( " + keyFile.getAbsolutePath() + " ) does not exist." + USE_APPLY_LICENSE;
                    com.fenbetix.util.Logger2.warn(err);
                    if(showMessageIfError) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error", 0);
                    }

                    return false;
                }

                try {
                    Properties props = loadVerifiedLicense(localLicFile);
                    if(!guard) {
                        if(props == null) {
                            String err = "License file ( " + keyFile.getAbsolutePath() + " ) is corrupted.";
                            com.fenbetix.util.Logger2.warn(err);
                            if(showMessageIfError) {
                                JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error", 0);
                            }

                            return false;
                        }
                    }

                    String id = props.getProperty("id");
                    String fileVersion = id;
                    if(!guard) {
                        if(id != null) {
                            // A license whose id equals the id stored in the user data file counts
                            // as revoked.
                            boolean revoked = id.equals(getUserFileData().getProperty("id"));
                            if(!guard) {
                                if(revoked) {
                                    String err = "License has been revoked. Please uninstall MIB browser.";
                                    com.fenbetix.util.Logger2.warn(err);
                                    if(showMessageIfError) {
                                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error", 0);
                                    }

                                    return false;
                                }

                                revoked = revokedIds.contains(id);
                            }

                            if(revoked) {
                                String err = "License file ( " + keyFile.getAbsolutePath() + " ) no longer valid.";
                                com.fenbetix.util.Logger2.warn(err);
                                if(showMessageIfError) {
                                    JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error", 0);
                                }

                                return false;
                            }
                        }

                        // A license without an id skips both revocation checks and goes straight
                        // to the version check.
                        fileVersion = props.getProperty("version");
                    }

                    if(!guard) {
                        if(fileVersion == null) {
                            String err = "License file ( " + keyFile.getAbsolutePath() + " ) is not a correct one." + " No version info.";
                            com.fenbetix.util.Logger2.warn(err);
                            if(showMessageIfError) {
                                JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error", 0);
                            }

                            return false;
                        }
                    }

                    // The version must parse as an int. "11.0" becomes 11, so "10" is rejected and
                    // "12" accepted, while a value such as "11.5" throws and is reported as an
                    // unknown error.
                    if(Integer.parseInt(fileVersion) < (int)Float.parseFloat("11.0")) {
                        String err = "License file\'s version ( " + keyFile.getAbsolutePath() + " ) is too old.";
                        com.fenbetix.util.Logger2.info("License file\'s version ( " + keyFile.getAbsolutePath() + " ) is too old.");
                        com.fenbetix.util.Logger2.warn(err);
                        if(showMessageIfError) {
                            JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error", 0);
                        }

                        return false;
                    }

                    Class verifier = Class.forName("com.fenbetix.util.b.f");
                    // Final check through reflection on the same class, with the loaded properties
                    // and true.
                    Method m = verifier.getMethod("verfiyProperties", new Class[]{Properties.class, Boolean.TYPE});
                    boolean canRun = ((Boolean)m.invoke((Object)null, new Object[]{props, Boolean.TRUE})).booleanValue();
                    if(guard) {
                        return canRun;
                    }

                    if(canRun) {
                        // On success any floating-license files are deleted, so only this fixed
                        // license stays in effect.
                        FloatingLicense.deleteFloatingLicenseFiles();
                        return true;
                    }

                    String err = "License file ( " + keyFile.getAbsolutePath() + " ) is not correct.";
                    com.fenbetix.util.Logger2.warn(err);
                    if(showMessageIfError) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error", 0);
                    }

                    return false;
                } catch (Throwable ex) {
                    com.fenbetix.util.Logger2.error("checkLicense error", ex);
                    String err = "Unknown error:" + ex.getMessage();
                    com.fenbetix.util.Logger2.warn(err);
                    if(showMessageIfError) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error", 0);
                    }

                    return false;
                }
            }

            // Builds that are not paid professional are treated as licensed.
            paidProf = true;
        }

        return paidProf;
    }
}
