/*
 * Handles the license file: lets the user pick one, copies it to the application's license
 * location, and validates it. Validation runs checkLicenseFile, then getLicenseData (a signature
 * check through a class loaded by reflection), then checkLicenseData. checkLicenseData rejects
 * null data, ids revoked in a per-user properties file or listed as cancelled, missing or old
 * versions, and nonzero codes from a reflective property check. Each rejection is stored in the
 * shared _lastLicenseError for getLastLicenseError, logged, and shown in a dialog only when the
 * caller asks. Applying a file also runs an online check through LicenseChecker.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.fenbetix.core.app.base.license.LicenseErrors;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.FileUtil;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Apply License File Action.
 *
 */
public class ApplyLicenseAction extends AbstractAction{

	public final static String[] CANCELLED_IDS = {
	};

	/**
	 * Filled from CANCELLED_IDS once when the class loads; checkLicenseData rejects any license
	 * whose id it contains.
	 */
	static HashSet _cancelledIDs = new HashSet();

	static
	{
		_cancelledIDs.addAll(Arrays.asList(CANCELLED_IDS));
	}

	public final static boolean CHECK_SERVER = true;

	public final static int DEFAULT_ENTERPRISE_CLIENTS = 1;

	/**
	 * Shared by every check; set on each rejection and reset after a successful check.
	 */
	private static String _lastLicenseError = "No valid license file";

	/**
	 * Computed once at class load, so a later change to user.home is not seen.
	 */
	static String USER_FILE = getUserFilePath();

	public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file. If you do not have license file, submit a request using \"Help/Request License File\" or online at http://vendor.example/mibbrowser_license.shtml";

	protected ApplyLicenseAction()
	{
		super("LicenseAction");
	}

	public static String getLastLicenseError()
	{
		return _lastLicenseError;
	}

	private static void setLastLicenseError(String s)
	{
		// Null or empty input falls back to the default text, so the "" passed after a successful
		// check leaves "No valid license file" rather than an empty string.
		_lastLicenseError = s==null || s.length()==0?"No valid license file":s;
	}

	static File browseLicenseFile()
	{
		return browseLicenseFileWithTitle(null);
	}

	static File browseLicenseFileWithTitle(String title)
	{
		String fname = null;
		// On Mac a native FileDialog is used; its getFile gives null on cancel, and the path is
		// built by joining directory and file name. The title is applied only on the Swing branch.
		if (MainFrame.IS_MAC)
		{
			FileDialog fd = FileChooserFactory.createFileChooser(MainFrame.getFrame(),false);
			fd.setVisible(true);
			String tmpFileName = fd.getFile();
			if (tmpFileName == null)
				return null;
            else
				fname = fd.getDirectory() + tmpFileName;

		}
		else
		{
			final JFileChooser fc = FileChooserFactory.createJFileChooser();
			if (title != null)
				fc.setDialogTitle(title);
			// The return value of showOpenDialog is not checked; the selected file alone decides
			// the result.
			fc.showOpenDialog(MainFrame.getFrame());
			File file = fc.getSelectedFile();
			if (file != null)
				fname = fc.getSelectedFile().getAbsolutePath();
		}
		return fname == null ? null : new File(fname);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			File f = browseLicenseFile();
			if(f==null)
				return;

			if(!f.exists())
			{
				JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("File not found. You may need to restart the MIB browser with administrator privilege."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			String licenseFile = getLicenseFileName();
			try
			{
				// On copy failure an error is shown but the method goes on, so the check below
				// runs against whatever file already sits at the license location.
				FileUtil.copy(f.getAbsolutePath(), licenseFile);
			}catch (IOException ex)
			{
				JOptionPane.showMessageDialog(null, "Couldn't copy license file to " + licenseFile, MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}

			// Cleared first, since otherwise checkLicenseFile returns false at once for a paid
			// build without reading the new file.
			MainFrame.clearPaidLicenseInvalid();
			// Passing true makes each rejection show its own dialog, so only the success message
			// is shown here.
			if(checkLicenseFile(licenseFile, true))
			{
				Properties props = getLicenseData(licenseFile);
				// The file is read again and checked online with errors shown; the success dialog
				// appears only when that check allows it.
				LicenseResult licenseResult = LicenseChecker.getInstance().check(props, true);
				if (licenseResult.allowed)
				{
					JOptionPane.showMessageDialog(null,MibBrowserUtil.getString("License file has been successfully applied!"), MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}catch (Exception ex)
		{
			Logger2.error(ex);
			JOptionPane.showMessageDialog(null, "Error occurred during applying license", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * read file into a string
	 */
	public static String readFile( File file ) throws IOException {
    	BufferedReader reader = new BufferedReader( new FileReader (file.getAbsolutePath()));
    	String line  = null;
    	StringBuilder  stringBuilder = new StringBuilder();
    	String ls = "\n";
    	try
    	{
    		// Each line gets "\n" appended, so a non-empty result always ends with a newline and
    		// CRLF endings become LF.
    		while( ( line = reader.readLine() ) != null ) {
    			stringBuilder.append( line );
    			stringBuilder.append( ls );
    		}

    		return stringBuilder.toString();
    	}finally
    	{
    		reader.close();
    	}
	}

	public static boolean writeLicenseFile(String licenseContent)
	{
		String licenseFile = getLicenseFileName();
		try
		{
			// Overwrites the file chosen by getLicenseFileName; an IOException is logged and gives
			// false.
			FileWriter writer = new FileWriter(licenseFile);
			writer.write(licenseContent);
			writer.close();
			return true;
		}catch (IOException ex)
		{
			Logger2.error("Cannot write to license file: " + licenseFile,
					ex);
			return false;
		}
	}

	private static String getUserFilePath()
	{
		return System.getProperty("user.home")+"/.imb_d";
	}

	public static Properties getUserFileData()
	{
		Properties props = new Properties();
		try
		{
			// A missing or unreadable file is ignored and an empty Properties is returned, so
			// callers see no stored id.
			FileInputStream fin = new FileInputStream(USER_FILE);
			props.load(fin);
			fin.close();
		}
		catch (IOException ie)
		{
		}
		return props;
	}

	/**
	 * integrity of the file is not checked
	 */
	public static void saveUserFileData(Properties props)
	{
		FileOutputStream  fout = null;
		try
		{
			fout = new FileOutputStream (USER_FILE);
			// Replaces the whole user file with props, written with an empty header comment.
			props.store(fout, "");
			fout.close();
		}
		catch (Exception ie)
		{
			Logger2.error(ie);
		}
	}

	static boolean isEvaluation()
	{
		// Returns true whenever Logger2.IS_EVAL is false; otherwise TrialChecker decides.
		if (!Logger2.IS_EVAL)
			return true;

		return TrialChecker.checkTrialIfDue();
	}

	/**
	 * @param catchDate show error dialogs when true
	 * @return true if license is ok, false otherwise
	 */
	public static boolean checkLicense(boolean catchDate)
	{
		return checkLicenseFile(getLicenseFileName(), catchDate);

	}

	public static String getLicenseFileName()
	{
		// Prefers license.dat under the app home directory if it exists. Otherwise it falls back
		// to license.dat in getSpecificDirectory(""), which need not exist yet, so actionPerformed
		// and writeLicenseFile write there. The choice is logged on each call.
		String file = MibBrowserUtil.getAppHomeDirectory()+"/license.dat";
		File licFile = new File(file);
		if(licFile.exists())
		{
			file = licFile.getAbsolutePath();
		}
		else
		{
			file = MibBrowserUtil.getSpecificDirectory("")+"license.dat";
		}
		Logger2.info("License file: " + file);
		return file;
	}

	public static Properties getLicenseData()
	{
		return getLicenseData(getLicenseFileName());
	}

	public static int getEnterpriseClientLimit(Properties props)
	{
		if (props == null)
			return DEFAULT_ENTERPRISE_CLIENTS;

		String enterpriseClients = props.getProperty("clients");
		if (enterpriseClients != null)
		{
			enterpriseClients = enterpriseClients.trim();
			if (enterpriseClients.length() == 0)
				return DEFAULT_ENTERPRISE_CLIENTS;

			try
			{
				// Example: "5" gives 5, "0" or "-2" give 1, and "abc" gives the default 1.
				return Integer.parseInt(enterpriseClients.trim()) > 0 ? Integer.parseInt(enterpriseClients.trim()) : 1;
			}catch(NumberFormatException ex)
			{
				return DEFAULT_ENTERPRISE_CLIENTS;
			}
		}
		return DEFAULT_ENTERPRISE_CLIENTS;
	}

	public static String checkPaidLicenseOnline(Properties props, boolean showError)
	{
		LicenseResult licenseResult = LicenseChecker.getInstance().check(props, showError);
		// Null means allowed; otherwise the LicenseChecker message is returned.
		return licenseResult.allowed ? null : licenseResult.message;
	}

	public static void clearPaidLicenseInvalid()
	{
		MainFrame.clearPaidLicenseInvalid();
	}

	public static boolean licenseFileExists()
	{
		String licenseFile = getLicenseFileName();
		return new File(licenseFile).exists();
	}

	public static void removeLicenseFile()
	{
		try
		{
			String licenseFile = getLicenseFileName();
			// The delete result and any exception are ignored.
			new File(licenseFile).delete();
		}catch (Exception ex)
		{
		}
	}

	private static Properties getLicenseData(String licenseFile)
	{
		Properties props = new Properties();
		try
		{
			// An empty props is passed along with the file path, and that same instance is
			// returned only when the call reports true. Otherwise null is returned, which
			// checkLicenseData reports as corrupted. Any Throwable, including a missing class or
			// method, is logged and gives null.
			boolean result = (Boolean)Class.forName("com.fenbetix.util.b.f").getMethod("verify", new Class[]{String.class, Properties.class})
					.invoke(null, new Object[]{licenseFile, props});
			if (result)
				return props;
            else
                Logger2.info("VerSig.verify returned false");
		}catch (Throwable e)
		{
			Logger2.error(e);
		}

		return null;
	}

	/**
	 * @return true if the license is ok, false otherwise
	 */
	static boolean checkLicenseFile(String licenseFile, boolean checkAfterInstall)
	{
		// Only paid professional builds are checked; every other build returns true without
		// reading the file.
		if (MainFrame.isPaidProf())
		{
			String msg;
			// A license already flagged invalid fails at once with MainFrame's message, and
			// _lastLicenseError is left unchanged.
			if(MainFrame.IS_PAID_LICENSE_INVALID)
			{
				if(checkAfterInstall)
				{
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
							MainFrame.PAID_LICENSE_INVALID_MESSAGE, "Error",
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}

			Logger2.info("License file:" + licenseFile + "; OS:" + System.getProperty("os.name") + "; OS version:" + System.getProperty("os.version"));
			File licFile = new File(licenseFile);

			if (!licFile.exists())
			{
				msg = "License file ( " + licFile.getAbsolutePath() + " ) does not exist."+ USE_APPLY_LICENSE;
				setLastLicenseError(msg);
				Logger2.warn(msg);
				if(checkAfterInstall)
				{
					JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}

			Properties props = getLicenseData(licenseFile);
			return checkLicenseData(props, licFile.getAbsolutePath(), checkAfterInstall);
		}

		return true;
	}

	public static boolean checkLicenseString(String props, boolean checkAfterInstall)
	{
		Properties fprops = new Properties();
		try
		{
			// An IOException is ignored, and whatever was loaded is checked.
			fprops.load(new StringReader(props));
		} catch (IOException e)
		{
		}
		return checkLicenseData(fprops, "", checkAfterInstall);
	}

	static boolean checkLicenseData(Properties props, String licenseFile, boolean checkAfterInstall)
	{
		try
		{
			String msg;
			{
				if (props == null)
				{
					// An empty licenseFile, as passed by checkLicenseString, selects the "data"
					// wording here and in the messages below.
					msg = licenseFile.length()==0?
							"License data is corrupted.":
								"License file ( " + licenseFile + " ) is corrupted.";
					setLastLicenseError(msg);
					Logger2.warn(msg);
					if(checkAfterInstall)
					{
						JOptionPane.showMessageDialog(MainFrame.getFrame(), msg,
								"Error", JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}

				String id = props.getProperty("id");
				// Licenses without an id skip both revocation checks.
				if (id != null)
				{
					Properties userFileProps = getUserFileData();
					// Revoked when the id matches the id stored in the per-user file that
					// saveUserFileData writes.
					if (id.equals(userFileProps.getProperty("id")))
					{
						msg = "License has been revoked. Please uninstall MIB browser.";
						setLastLicenseError(msg);
						Logger2.warn(msg);
						if(checkAfterInstall)
						{
							JOptionPane.showMessageDialog(MainFrame.getFrame(), msg,
									"Error", JOptionPane.ERROR_MESSAGE);
						}
						return false;
					}

					if (_cancelledIDs.contains(id))
					{
						msg = licenseFile.length()==0?
								"License is no longer valid.":
									"License file ( " + licenseFile + " ) no longer valid.";
							setLastLicenseError(msg);
							Logger2.warn(msg);
							if(checkAfterInstall)
							{
								JOptionPane.showMessageDialog(MainFrame.getFrame(), msg,
										"Error", JOptionPane.ERROR_MESSAGE);
							}
							return false;
					}
				}

				String version = props.getProperty("version");
				if (version == null)
				{
					msg = licenseFile.length()==0?
							"License data is not correct. No version info":
								"License file ( " + licenseFile + " ) is not a correct one. No version info.";
					setLastLicenseError(msg);
					Logger2.warn(msg);
					if(checkAfterInstall)
					{
						JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}

				// Example: version "15" gives 15 < 16 and is too old, while "16" or "17" pass. A
				// non-integer such as "16.0" throws NumberFormatException, which the outer catch
				// reports as "Unknown error:".
				int lver = Integer.parseInt(version);
				int mver = (int)Float.parseFloat("16");
				if (lver < mver)
				{
					Logger2.info("License file's version is too old.");
					msg = licenseFile.length()==0?
							"License data's version is too old.":
								"License file's version ( " + licenseFile + " ) is too old.";
					setLastLicenseError(msg);
					Logger2.warn(msg);
					if(checkAfterInstall)
					{
						JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}

				// The reflective call returns an int code where 0 means accepted; any other code
				// is turned into a message by LicenseErrors together with the file path.
				int result = (Integer)Class.forName("com.fenbetix.util.b.f")
				.getMethod("verifyProperties", new Class[]{Properties.class, boolean.class})
				.invoke(null, new Object[]{props, false});
				if (result != 0)
				{
					String errmsg = LicenseErrors.getLicenseError(result, licenseFile);
					setLastLicenseError(errmsg);
					Logger2.warn(errmsg);
					if(checkAfterInstall)
					{
						JOptionPane.showMessageDialog(MainFrame.getFrame(), errmsg,
								"Error", JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
                // Floating license files are removed only after every check has passed, then the
                // error text is reset to its default.
                FloatingLicense.deleteFloatingLicenseFiles();
				setLastLicenseError("");
				return true;
			}
		}catch (Throwable ex)
		{
			// Any failure, including reflection or cast errors, becomes an "Unknown error:"
			// message and returns false.
			Logger2.error("checkLicense error", ex);
			String errmsg = "Unknown error:" + ex.getMessage();
			setLastLicenseError(errmsg);
			Logger2.warn(errmsg);
			if(checkAfterInstall)
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(),errmsg,
						"Error", JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
	}
}
