/*
 * Checks the application's paid and evaluation licensing, finds the license file and records why
 * the latest check failed. checkLicense and checkLicenseString both lead into
 * checkLicenseProperties. It applies a fixed sequence of gates and stops at the first failure:
 * null data, an id matching the per-user file, the cancelled-id set, the enterprise flag, a
 * minimum version, then a reflective property verification. Every failure passes through
 * setLastLicenseError, so the static _lastLicenseError always holds the newest reason. The action
 * half lets the user pick a license file and sends its text to the server, while the trial half
 * keeps first and last use times in Java Preferences through one shared instance.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.fenbetix.core.app.base.license.LicenseErrors;
import com.fenbetix.server.ApplyLicense;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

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
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LicenseManager extends AbstractAction
{
    /**
     * Filled once from CANCELLED_IDS in the static block below; checkLicenseProperties rejects any
     * license whose id is in this set.
     */
    static HashSet _cancelledIDs = new HashSet();
    public static final String[] CANCELLED_IDS = {};

    static
    {
        _cancelledIDs.addAll(Arrays.asList(CANCELLED_IDS));
    }

    public static final boolean CHECK_SERVER = true;
    public static final int DEFAULT_ENTERPRISE_CLIENTS = 1;
    /**
     * Reason reported until a check fails; setLastLicenseError also falls back to this same text
     * for null or empty input.
     */
    private static String _lastLicenseError = "No valid license file";
    /**
     * Resolved once when the class loads, so a later change of the config directory is not seen;
     * getUserFileData and saveUserFileData both use this path.
     */
    static String USER_FILE = getUserFilePath();
    public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file. If you do not have license file, submit a request using \"Help/Request License File\" or online at http://www.vendor.example/license.shtml";

    protected LicenseManager()
    {
        super("LicenseAction");
    }

    public static String getLastLicenseError()
    {
        return _lastLicenseError;
    }

    /**
     * Null or empty restores the default text instead of storing a blank, so the success path's
     * setLastLicenseError("") leaves getLastLicenseError returning "No valid license file".
     */
    private static void setLastLicenseError(String error)
    {
        if (error != null && error.length() != 0)
            _lastLicenseError = error;
        else
            _lastLicenseError = "No valid license file";
    }

    static File selectLicenseFile()
    {
        return selectLicenseFile(null);
    }

    /**
     * On macOS an AWT FileDialog is used and the title is ignored; elsewhere the Swing chooser
     * takes the title when it is non-null. Returns null when nothing was chosen, otherwise a File
     * for the chosen path, which need not exist.
     */
    static File selectLicenseFile(String title)
    {
        String licenseFileName = null;
        if (MainFrame.IS_MAC)
        {
            FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
            fd.setVisible(true);
            String f = fd.getFile();
            // A cancelled dialog leaves getFile null, so no path is built.
            if (f == null)
                return null;

            licenseFileName = fd.getDirectory() + f;
        } else
        {
            JFileChooser licenseFileChooser = FileChoosers.createJFileChooser();

            if (title != null)
                licenseFileChooser.setDialogTitle(title);
            // The dialog's return code is not checked; the result is read from getSelectedFile
            // instead.
            licenseFileChooser.showOpenDialog(MainFrame.getFrame());

            File licenes = licenseFileChooser.getSelectedFile();
            if (licenes != null)
            {
                licenseFileName = licenseFileChooser.getSelectedFile().getAbsolutePath();
            }
        }


        File licenseFile = null;
        if (licenseFileName != null)
        {
            licenseFile = new File(licenseFileName);
        }
        return licenseFile;
    }

    /**
     * Menu handler: picks a file, reports a missing one in a dialog, then sends the file text to
     * the server as an ApplyLicense message. IOExceptions from connect, read or send are only
     * logged, while any other exception is logged and shown in an error dialog.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            File licenseFile = selectLicenseFile();
            if (licenseFile == null)
                return;

            if (!licenseFile.exists())
            {
                JOptionPane.showMessageDialog(null,
                        MibBrowserUtil.getString("File not found. You may need to restart the MIB browser with administrator privilege."),
                        MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            ServerConnection serverConn = ServerConnection.getInstance();
            try
            {
                // The shared connection is opened before reading and sending, so a connect failure
                // skips both and is only logged.
                serverConn.connect();
                String licenseContent = readFile(licenseFile);
                ApplyLicense msg1 = new ApplyLicense(licenseContent, (byte) 23);
                serverConn.send(msg1);
            } catch (IOException ioe)
            {
                Logger2.error("Couldn't send to server.");
            }
        } catch (Exception ex)
        {
            Logger2.error(ex);
            JOptionPane.showMessageDialog(null, "Error occurred during applying license",
                    MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads line by line and rejoins the lines with "\n", so CR LF endings become LF and every
     * line, including the last, ends with a newline; "a\r\nb" gives "a\nb\n" and an empty file
     * gives "". The reader is closed in finally even when reading fails.
     */
    public static String readFile(File file)
            throws IOException
    {
        BufferedReader in = new BufferedReader(new FileReader(file.getAbsolutePath()));
        try
        {
            StringBuilder sb = new StringBuilder();
            String line;
            for (line = in.readLine(); line != null; line = in.readLine())
            {
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Overwrites the file at the path getLicenseFileName picks, which is the fallback location
     * when license.dat is not yet in the app home directory. Returns false and logs the path on
     * any IOException.
     */
    public static boolean writeLicenseFile(String content)
    {
        String filename = getLicenseFileName();
        try
        {
            FileWriter out = new FileWriter(filename);
            out.write(content);
            out.close();
            return true;
        } catch (IOException ioe)
        {
            Logger2.error("Cannot write to license file: " + filename, ioe);
            return false;
        }
    }

    private static String getUserFilePath()
    {
        String home = System.getProperty("user.home");
        return MibBrowserUtil.getConfigDirectory() + "/" + ".imb_d";
    }

    /**
     * A missing or unreadable file is not an error here: the exception is swallowed and an empty
     * Properties is returned, so callers see every key as null.
     */
    public static Properties getUserFileData()
    {
        Properties props = new Properties();
        try
        {
            FileInputStream fIn = new FileInputStream(USER_FILE);
            props.load(fIn);
            fIn.close();
        } catch (IOException ioe)
        {
        }
        return props;
    }

    /**
     * Replaces the whole file with props under an empty comment header; any failure is only
     * logged.
     */
    public static void saveUserFileData(Properties props)
    {
        try
        {
            FileOutputStream fOut = new FileOutputStream(USER_FILE);
            props.store(fOut, "");
            fOut.close();
        } catch (Exception ioe)
        {
            Logger2.error(ioe);
        }
    }

    /**
     * Only evaluation builds consult TrialManager; other builds return true without a trial check.
     */
    static boolean isEvaluationLicense()
    {
        if (Logger2.IS_EVAL)
            return TrialManager.checkTrialIfDue();
        else
            return true;
    }

    // ---- evaluation trial (TrialManager's validator) ----

    private static final LicenseManager INSTANCE = new LicenseManager();
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; declared long so trialDays * ONE_DAY is computed in
     * long arithmetic.
     */
    private static final long ONE_DAY = 24L * 60L * 60L * 1000L;
    private static String _trialFailureMessage = "The evaluation period has expired.";
    /**
     * Instance state, so the trial record is reached only through the shared INSTANCE that
     * getInstance returns.
     */
    private final TrialStore _trialStore = new PreferencesTrialStore(Preferences.userNodeForPackage(LicenseManager.class));
    private final Clock _clock = new SystemClock();

    static LicenseManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Why the last trial check failed, for the expiry notice and the server's stop message.
     */
    static String getTrialFailureMessage()
    {
        return _trialFailureMessage;
    }

    /**
     * Reads the trial record of this computer. Only when no record was ever stored is a new one
     * started; a record that does not read back (wrong product, digest mismatch, bad numbers) is
     * invalid. The trial fails when the clock is behind the last recorded use or trialDays have
     * passed since the first use; otherwise the last use is recorded.
     */
    synchronized boolean isTrialValid()
    {
        long now = _clock.currentTimeMillis();
        Properties stored = _trialStore.load();
        if (stored == null)
        {
            // A first run stores a new record starting at now and counts as valid.
            _trialStore.save(TrialState.create(now).toProperties());
            return true;
        }

        TrialState state = TrialState.fromProperties(stored);
        if (state == null)
        {
            return trialFailed("The evaluation information on this computer is not valid.");
        }
        // Every successful call moves lastUse forward to now, so a clock moved back between runs
        // lands below lastUse and fails here.
        if (now < state.lastUse || now < state.firstUse)
        {
            return trialFailed("The system clock has been set back. The evaluation period cannot be checked.");
        }
        // With trialDays 30 the limit is 30 × 86,400,000 = 2,592,000,000 ms, so a check exactly 30
        // days after firstUse already fails because the test is >=.
        if (now - state.firstUse >= state.trialDays * ONE_DAY)
        {
            return trialFailed("The " + state.trialDays + "-day evaluation period has expired.");
        }

        // The saved lastUse becomes the reference for the next call's clock check.
        TrialState updated = state.copy();
        updated.lastUse = now;
        _trialStore.save(updated.toProperties());
        return true;
    }

    /**
     * Stores the reason for getTrialFailureMessage, logs it and returns false, so callers can
     * return its result directly.
     */
    private static boolean trialFailed(String message)
    {
        _trialFailureMessage = message;
        Logger2.warn(message);
        return false;
    }

    /**
     * Checks whichever file getLicenseFileName resolves; checkLicenseFile sets the gate order.
     */
    public static boolean checkLicense(boolean showDlg)
    {
        String filename = getLicenseFileName();
        return checkLicenseFile(filename, showDlg);
    }

    /**
     * Prefers license.dat in the app home directory when it exists; otherwise returns the
     * license.dat path under the specific directory without checking that it exists. Logs the
     * chosen path on every call.
     */
    public static String getLicenseFileName()
    {
        String filename = MibBrowserUtil.getAppHomeDirectory() + "/" + "license.dat";
        File f = new File(filename);
        if (!f.exists())
            filename = MibBrowserUtil.getSpecificDirectory("") + "license.dat";
        else
            filename = f.getAbsolutePath();
        Logger2.info("License file: " + filename);
        return filename;
    }

    public static Properties getLicenseData()
    {
        return getLicenseData(getLicenseFileName());
    }

    /**
     * "  5 " gives 5; null props, a missing or blank value, "0", "-3" or "abc" all give
     * DEFAULT_ENTERPRISE_CLIENTS, which is 1.
     */
    public static int getEnterpriseClientLimit(Properties licenseProps)
    {
        if (licenseProps == null)
            return DEFAULT_ENTERPRISE_CLIENTS;

        String clientStr = licenseProps.getProperty("clients");
        clientStr = clientStr == null ? null : clientStr.trim();
        if (clientStr == null || clientStr.length() == 0)
            return DEFAULT_ENTERPRISE_CLIENTS;

        try
        {
            int clients = Integer.parseInt(clientStr.trim());
            return clients > 0 ? clients : DEFAULT_ENTERPRISE_CLIENTS;
        } catch (NumberFormatException e)
        {
            return DEFAULT_ENTERPRISE_CLIENTS;
        }
    }

    /**
     * Returns null when the checker allows the license and the checker's message otherwise, so a
     * non-null return means refusal.
     */
    public static String checkPaidLicenseOnline(Properties licenseProps, boolean showMessageDialog)
    {
        LicenseResult result = LicenseCheckerFactory.getInstance().check(licenseProps, showMessageDialog);
        return result.allowed ? null : result.message;
    }

    public static void clearPaidLicenseInvalid()
    {
        MainFrame.clearPaidLicenseInvalid();
    }

    public static boolean licenseFileExists()
    {
        String filename = getLicenseFileName();
        return new File(filename).exists();
    }

    /**
     * The delete result is ignored and every exception is swallowed, so a failed removal is
     * silent.
     */
    public static void removeLicenseFile()
    {
        String fileName = null;
        try
        {
            fileName = getLicenseFileName();
            new File(fileName).delete();
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Returns the filled props only when the reflective verify call returns true. A false result
     * or any Throwable (class not found, invocation failure, wrong return type) yields null, which
     * checkLicenseProperties reports as corrupted.
     */
    private static Properties getLicenseData(String filepath)
    {
        Properties props = new Properties();
        try
        {
            // signature check; fills props from the file when it succeeds
            Method m = Class.forName("com.fenbetix.util.b.f").getMethod("verify",
                    String.class, Properties.class);
            Boolean bool = (Boolean) m.invoke(null,
                    filepath, props);
            if (bool.booleanValue())
            {
                return props;
            } else
            {
                Logger2.info("VerSig.verify returned false");
                return null;
            }
        } catch (Throwable e)
        {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * Gates stop at the first decision. Non-paid builds always pass. In GUI mode only the
     * IS_ENTERPRISE_LICENSE_INVALID flag decides, and the file is not read. Otherwise a set
     * IS_PAID_LICENSE_INVALID flag fails before the file is touched.
     */
    static boolean checkLicenseFile(String filePath, boolean showError)
    {
        if (!MainFrame.isPaidProf())
            return true;

        if (MainFrame.IS_GUI)
        {
            if (!MainFrame.IS_ENTERPRISE_LICENSE_INVALID)
                return true;
            if (showError)
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "No valid license file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (MainFrame.IS_PAID_LICENSE_INVALID)
        {
            if (showError)
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MainFrame.PAID_LICENSE_INVALID_MESSAGE, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        String licenseError;
        Logger2.info("License file:" + filePath + "; OS:" + System.getProperty("os.name") +
                "; OS version:" + System.getProperty("os.version"));

        // A missing file is reported with its absolute path and the apply/request instructions,
        // and stored as the last error.
        if (!new File(filePath).exists())
        {
            licenseError = "License file ( " + (new File(filePath)).getAbsolutePath() + " ) does not exist.\nUse the \"Help/Apply License File\" menu to apply your license file. If you do not have license file, submit a request using \"Help/Request License File\" or online at http://www.vendor.example/license.shtml";
            setLastLicenseError(licenseError);
            Logger2.warn(licenseError);
            if (showError)
                JOptionPane.showMessageDialog(MainFrame.getFrame(), licenseError, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        Properties props = getLicenseData(filePath);
        return checkLicenseProperties(props, new File(filePath).getAbsolutePath(), showError);
    }

    /**
     * Parses license text in properties format and checks it with an empty path, which selects the
     * "License data" wording in messages. Props is never null here, so text without an enterprise
     * key fails as an invalid enterprise license rather than as corrupted.
     */
    public static boolean checkLicenseString(String license, boolean showError)
    {
        Properties props = new Properties();
        try
        {
            props.load(new StringReader(license));
        } catch (IOException e)
        {
        }
        return checkLicenseProperties(props, "", showError);
    }

    /**
     * Each failure stores its message through setLastLicenseError, logs it and shows a dialog only
     * when showError is true; an empty filePath switches messages to the data wording. Only an
     * enterprise license that passes every gate returns true.
     */
    static boolean checkLicenseProperties(Properties props, String filePath, boolean showError)
    {
        try
        {

            if (props == null)
            {
                String licenseError;
                if (filePath.length() == 0)
                    licenseError = "License data is corrupted.";
                else
                    licenseError = "License file ( " + filePath + " ) is corrupted.";
                setLastLicenseError(licenseError);
                Logger2.warn(licenseError);
                if (showError)
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), licenseError, "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            String id = props.getProperty("id");
            if (id != null)
            {
                // An id equal to the one saved in the per-user file counts as revoked; when that
                // file is absent olderId is null and this check passes.
                Properties userProp = getUserFileData();
                String olderId = userProp.getProperty("id");
                if (id.equals(olderId))
                {
                    String licenseError = "License has been revoked. Please uninstall MIB browser.";
                    setLastLicenseError(licenseError);
                    Logger2.warn(licenseError);
                    if (showError)
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), licenseError, "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                boolean cancelled = _cancelledIDs.contains(id);
                if (cancelled)
                {
                    String licenseError;
                    if (filePath.length() == 0)
                        licenseError = "License is no longer valid.";
                    else
                        licenseError = "License file ( " + filePath + " ) no longer valid.";
                    setLastLicenseError(licenseError);
                    Logger2.warn(licenseError);
                    if (showError)
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), licenseError, "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            // Accepts "true" or "yes" in any case; any other value or a missing key skips to the
            // final invalid-enterprise failure.
            String enterprise = props.getProperty("enterprise");
            if ((enterprise != null) && ("true".equalsIgnoreCase(enterprise) ||
                    "yes".equalsIgnoreCase(enterprise)))
            {
                String version = props.getProperty("version");
                if (version == null)
                {
                    String licenseError;
                    if (filePath.length() == 0)
                        licenseError = "License data is not correct. No version info";
                    else
                        licenseError = "License file ( " + filePath + " ) is not a correct one. No version info.";
                    setLastLicenseError(licenseError);
                    Logger2.warn(licenseError);
                    if (showError)
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), licenseError, "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // The version must be a plain integer: "16" passes and "15" is too old, while
                // "16.0" throws NumberFormatException, which the catch below reports as an unknown
                // error.
                int vof = Integer.parseInt(version);
                // minimum accepted license version
                int v = (int) Float.parseFloat("16");

                boolean valid = vof >= v;
                if (!valid)
                {
                    String licenseError;
                    if (filePath.length() == 0)
                        licenseError = "License data's version is too old.";
                    else
                        licenseError = "License file's version ( " + filePath + " ) is too old.";
                    Logger2.info("License file's version is too old.");
                    setLastLicenseError(licenseError);
                    Logger2.warn(licenseError);
                    if (showError)
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), licenseError, "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                Method m = Class.forName("com.fenbetix.util.b.f").getMethod("verifyProperties",
                        Properties.class, boolean.class);
                // Only a return of 0 counts as valid. Any other code is turned into a message by
                // LicenseErrors.getLicenseError.
                Integer result = (Integer) m.invoke(null,
                        new Object[]{props, Boolean.TRUE});

                valid = result.intValue() == 0;
                if (!valid)
                {
                    String licenseError = LicenseErrors.getLicenseError(result.intValue(), filePath);
                    setLastLicenseError(licenseError);
                    Logger2.warn(licenseError);
                    if (showError)
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), licenseError, "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                } else
                {
                    // On success the floating license files are removed and the last error goes
                    // back to the default text.
                    FloatingLicense.deleteFloatingLicenseFiles();
                    setLastLicenseError("");
                    return true;
                }
            }

            setLastLicenseError("Invalid Enterprise License.");
            Logger2.warn("Invalid Enterprise License.");
            if (showError)
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Invalid Enterprise License.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (Throwable e)
        {
            // Any Throwable, including parse and reflection failures, is reported as "Unknown
            // error:" followed by the exception's message.
            Logger2.error("checkLicense error", e);
            String licenseError = "Unknown error:" + e.getMessage();
            setLastLicenseError(licenseError);
            Logger2.warn(licenseError);
            if (showError)
                JOptionPane.showMessageDialog(MainFrame.getFrame(), licenseError, "Error", JOptionPane.ERROR_MESSAGE);
            return false;

        }
    }
}
