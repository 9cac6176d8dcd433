/*
 * Applies and checks license files and tracks an evaluation period. actionPerformed lets the user
 * pick a file, copies it to license.dat in the application home directory and validates the copy.
 * validateLicense runs a fixed sequence of checks on a license file: that it exists, that
 * verification through a class loaded by reflection succeeds, its id against the user data file
 * and a static set, a minimum version, and property verification. It reports the first failure as
 * a dialog or a log warning. isEvaluationValid reads and updates a properties file in the user's
 * home directory and keeps its result in static fields for the rest of the run.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.FloatingLicenseManager;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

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

public class LicenseAction extends AbstractAction
{
	protected LicenseAction()
	{
		super("LicenseAction");
	}

	/**
	 * Opens the file chooser with its default title.
	 */
	static File chooseLicenseFile()
	{
		return chooseLicenseFileTitled(null);
	}

	/**
	 * Shows an open dialog over the main frame and returns the chooser's selected file, or null if
	 * none is selected.
	 */
	static File chooseLicenseFileTitled(String s)
	{
		JFileChooser jfilechooser = null;
		if(jfilechooser == null)
		{
			jfilechooser = new JFileChooser();
			if(s != null)
				jfilechooser.setDialogTitle(s);
			jfilechooser.showOpenDialog(MainFrame.getFrame());
		} else
		{
			jfilechooser.showOpenDialog(MainFrame.getFrame());
		}
		File file = jfilechooser.getSelectedFile();
		if(file == null)
			return null;
		else
			return file;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		try
		{
			File file = chooseLicenseFile();
			if(file == null)
				return;
			// A name typed into the chooser need not exist, so this check comes before the copy.
			if(!file.exists())
			{
				JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("File not found") + ": " + file.getAbsolutePath(), MibBrowserUtil.getString("Error"), 0);
				return;
			}
			String s = MibBrowserUtil.getAppHomeDirectory() + File.separator + "license.dat";
			FileUtil.copy(file.getAbsolutePath(), s);
			// Validation runs on the copied file with dialogs turned on, so any failure is shown
			// to the user, and the success message appears only after every check passes.
			if(!validateLicense(s, true))
				return;
			JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("License file has been successfully applied!"), MibBrowserUtil.getString("Info"), 1);
		}
		catch(IOException ioexception)
		{
			// An IOException from the copy is reported to the user as "File not found".
			JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("File not found"), MibBrowserUtil.getString("Error"), 0);
		}
	}
	/**
	 * Fills revokedIds in the static initializer below; an empty array leaves the set empty.
	 */
	public static final String CANCELLED_IDS[] = new String[0];
	static HashSet revokedIds;
	/**
	 * Set on the first full run of isEvaluationValid; later calls return evaluationPassed without
	 * reading the file again.
	 */
	static boolean licenseChecked;
	/**
	 * Properties file in the user's home directory, read by both the evaluation check and the id
	 * comparison in validateLicense.
	 */
	static String userFilePath;
	static boolean evaluationPassed;

	static 
	{
		revokedIds = new HashSet();
		revokedIds.addAll(Arrays.asList(CANCELLED_IDS));
		licenseChecked = false;
		userFilePath = System.getProperty("user.home") + File.separator + ".imb_d";
		evaluationPassed = true;
	}

	/**
	 * Returns an empty Properties when the file is missing or unreadable, so callers just see
	 * absent keys.
	 */
	public static Properties getUserFileData()
	{
		Properties properties = new Properties();
		try
		{
			FileInputStream fileinputstream = new FileInputStream(userFilePath);
			properties.load(fileinputstream);
			fileinputstream.close();
		}
		catch(IOException ioexception) { }
		return properties;
	}

	/**
	 * Overwrites the user file with an empty header comment; a failure is only logged.
	 */
	public static void saveUserFileData(Properties properties)
	{
		Object obj = null;
		try
		{
		FileOutputStream fileoutputstream = new FileOutputStream(userFilePath);
		properties.store(fileoutputstream, "");
		fileoutputstream.close();
		}
		catch( Exception e )
		{
		Logger2.error( e );
		}
	}

	/**
	 * Returns true at once when Logger2.IS_EVAL is false. Otherwise, on the first call, a missing
	 * or unparsable user file gets the current version and build and a fresh first-use time. A
	 * file whose version or build is missing or older is restamped with the current version and
	 * build and keeps its use time. A file that is up to date is checked for expiry.
	 */
	static boolean isEvaluationValid()
	{
		boolean flag = Logger2.IS_EVAL;
		if(!flag)
			return true;
		if(licenseChecked)
			return evaluationPassed;
		File file = new File(userFilePath);
		try
		{
			Properties properties = getUserFileData();
			boolean flag2 = false;
			boolean flag3 = false;
			try
			{
				// Existence is checked separately because getUserFileData returns empty properties
				// for both a missing file and an unreadable one.
				boolean flag1 = file.exists();
				if(!flag1)
					flag2 = true;
				else
				{
					String s = properties.getProperty("version");
					String s3 = properties.getProperty("build");
					if(s == null)
					{
						properties.setProperty("version", "7.2");
						properties.setProperty("build", "2625");
						flag3 = true;
					} else
					if(s3 == null)
					{
						properties.setProperty("version", "7.2");
						properties.setProperty("build", "2625");
						flag3 = true;
					} else
					{
						float f = Float.parseFloat(s);
						float f1 = Float.parseFloat("7.2");
						int j = Integer.parseInt(s3);
						int k = Integer.parseInt("2625");
						// Example: a stored version "7.1" is below 7.2, so the file is restamped
						// without an expiry check; version "7.2" with a stored build below 2625 is
						// restamped too, and anything else goes on to the expiry test.
						if(f1 > f)
						{
							properties.setProperty("version", "7.2");
							properties.setProperty("build", "2625");
							flag3 = true;
						} else
						if(k > j)
						{
							properties.setProperty("version", "7.2");
							properties.setProperty("build", "2625");
							flag3 = true;
						} else
						{
							// evaluation expires 75 days after the recorded first use
							long l = Long.parseLong(properties.getProperty("use"));
							// A missing or non-numeric use value throws in the line above, and the
							// catch below then treats the file as new.
							long l2 = System.currentTimeMillis() - l;
							if(l2 > 6480000000L)
								flag = false;
						}
					}
				}
			}
			catch(Exception e)
			{
				flag2 = true;
			}
			if(flag2)
			{
				properties.setProperty("version", "7.2");
				properties.setProperty("build", "2625");
				properties.setProperty("use", String.valueOf(System.currentTimeMillis()));
				flag3 = true;
			}
			// The file is saved only when something changed and the evaluation has not expired.
			if(flag && flag3)
			{
				saveUserFileData(properties);
			}
		}
		catch(Exception e)
		{
			Logger2.error(e);
		}
		// The result is cached even when an exception was logged, so a failed check is not retried
		// during the run.
		licenseChecked = true;
		evaluationPassed = flag;
		return flag;
	}
	/**
	 * Added only to the message for a missing file.
	 */
	public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file.";

	/**
	 * Validates the installed license.dat; the flag chooses dialogs over log warnings.
	 */
	public static boolean checkLicense(boolean flag)
	{
		return validateLicense(getLicenseFileName(), flag);
	}

	public static String getLicenseFileName()
	{
		String s = MibBrowserUtil.getAppHomeDirectory();
		return s + File.separator + "license.dat";
	}

	/**
	 * Returns null when verification fails or throws.
	 */
	public static Properties getLicenseData()
	{
		String s = getLicenseFileName();
		return loadVerifiedProperties(s);
	}

	public static boolean licenseFileExists()
	{
		String s = getLicenseFileName();
		File file = new File(s);
		return file.exists();
	}

	/**
	 * Exceptions and a false result from delete are both ignored.
	 */
	public static void removeLicenseFile()
	{
		try
		{
			String s = getLicenseFileName();
			File file = new File(s);
			file.delete();
		}
		catch(Exception exception) { }
	}

	/**
	 * Calls a static verify(String, Properties) by reflection, passing the path and a new
	 * Properties, and returns that object only when the call reports true. Any Throwable, a
	 * missing class included, is logged and gives null.
	 */
	private static Properties loadVerifiedProperties(String s)
	{
		Properties properties = new Properties();
		try
		{
			Class class1 = Class.forName("com.fenbetix.util.a.f");
			Method method = class1.getMethod("verify", new Class[] {
				String.class, java.util.Properties.class
			});
			Boolean boolean1 = (Boolean)method.invoke(null, new Object[] {
				s, properties
			});
			if(!boolean1.booleanValue())
				return null;
			else
				return properties;
		}
		catch(Throwable throwable)
		{
			Logger2.error(throwable);
		}
		return null;
	}

	/**
	 * Returns true without any checks unless MainFrame.isPaidProf is true. Each failed check shows
	 * its message in a modal error dialog over the main frame when the flag is true, or logs it as
	 * a warning otherwise, and returns false. The checks run in order, so the first failure
	 * decides the message.
	 */
	static boolean validateLicense(String s, boolean flag)
	{
		boolean flag1 = true;
		if(!MainFrame.isPaidProf())
			return true;
		String s1 = "";
		Logger2.info("License file:" + s);
		File file = new File(s);
		if(!file.exists())
		{
			s1 = "License file ( " + file.getAbsolutePath() + " ) does not exist.";
			s1 = s1 + USE_APPLY_LICENSE;
			if(flag)
				JOptionPane.showMessageDialog(MainFrame.getFrame(), s1, "Error", 0);
			else
				Logger2.warn(s1);
			return false;
		}
		try
		{
			Properties properties = loadVerifiedProperties(s);
			if(properties == null)
			{
				s1 = "License file ( " + file.getAbsolutePath() + " ) is corrupted.";
				if(flag)
				{
					JOptionPane.showMessageDialog(MainFrame.getFrame(), s1, "Error", 0);
					return false;
				} else
				{
					Logger2.warn(s1);
					return false;
				}
			}
			String s3 = properties.getProperty("id");
			// The id is optional; without it both id checks are skipped.
			if(s3 != null)
			{
				Properties properties2 = getUserFileData();
				// A license whose id equals the id stored in the user data file is treated as
				// revoked.
				if(s3.equals(properties2.getProperty("id")))
				{
					s1 = "License has been revoked. Please uninstall MIB browser.";
					if(flag)
					{
						JOptionPane.showMessageDialog(MainFrame.getFrame(), s1, "Error", 0);
						return false;
					} else
					{
						Logger2.warn(s1);
						return false;
					}
				}
				if(revokedIds.contains(s3))
				{
					s1 = "License file ( " + file.getAbsolutePath() + " ) no longer valid.";
					if(flag)
					{
						JOptionPane.showMessageDialog(MainFrame.getFrame(), s1, "Error", 0);
						return false;
					} else
					{
						Logger2.warn(s1);
						return false;
					}
				}
			}
			String s4 = properties.getProperty("version");
			if(s4 == null)
			{
				s1 = "License file ( " + file.getAbsolutePath() + " ) is not a correct one.";
				if(flag)
				{
					JOptionPane.showMessageDialog(MainFrame.getFrame(), s1, "Error", 0);
					return false;
				} else
				{
					Logger2.warn(s1);
					return false;
				}
			}
			// Example: version "7" gives 7 and the minimum is 7.2 truncated to 7, so it passes;
			// "6" is rejected as too old.
			int i = Integer.parseInt(s4);
			int j = (int)Float.parseFloat("7.2");
			if(i < j)
			{
				s1 = "License file's version ( " + file.getAbsolutePath() + " ) is too old.";
				if(flag)
				{
					JOptionPane.showMessageDialog(MainFrame.getFrame(), s1, "Error", 0);
					return false;
				} else
				{
					Logger2.warn(s1);
					return false;
				}
			}
			// A second reflective call to the same class, this time passing Boolean.TRUE as the
			// flag.
			Class class1 = Class.forName("com.fenbetix.util.a.f");
			Method method = class1.getMethod("verfiyProperties", new Class[] {
				java.util.Properties.class, Boolean.TYPE
			});
			Boolean boolean1 = (Boolean)method.invoke(null, new Object[] {
				properties, Boolean.TRUE
			});
			if(!boolean1.booleanValue())
			{
				s1 = "License file ( " + file.getAbsolutePath() + " ) is not correct.";
				if(flag)
				{
					JOptionPane.showMessageDialog(MainFrame.getFrame(), s1, "Error", 0);
					return false;
				} else
				{
					Logger2.warn(s1);
					return false;
				}
			}
			// Reached only after every check has passed.
			FloatingLicenseManager.deleteFloatingLicenseFiles();
		}
		catch(Throwable throwable)
		{
			// This catch also handles reflection failures and number-parsing errors from the
			// checks above.
			Logger2.error("checkLicense error", throwable);
			if(flag)
			{
				String s2 = "Unknown error:" + throwable.getMessage();
				JOptionPane.showMessageDialog(MainFrame.getFrame(), s2, "Error", 0);
			} else
			{
				Logger2.warn("Unknown error:" + throwable.getMessage());
			}
			return false;
		}
		return flag1;
	}

}
