/*
 * Manages the application's licence. A menu action copies a user-chosen licence file into the
 * config directory and validates it. A static validator checks a licence file's signature, id,
 * enterprise flag and version. An evaluation-period check is backed by a hidden properties file in
 * the config directory. Licence files are read through a verifier class looked up by name at run
 * time. The user-data file stores the first-use time, version and build, and its "id" entry is
 * compared against the licence id. Both the licence check and the trial check display their
 * failures to the user through dialogs.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibBrowserUtil;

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

public class LicenseAction extends AbstractAction
{
 /**
  * Ids rejected by validateLicense. Filled from CANCELLED_IDS in the static block below, which
  * runs after these field initialisers because static initialisers run in textual order.
  */
 static HashSet revokedIds = new HashSet();
 public static final String[] CANCELLED_IDS = new String[] { };
 /**
  * Once checkTrialPeriod has done its check, it returns cachedResult from then on without reading
  * the user-data file again for the rest of the JVM's life.
  */
 static boolean licenseChecked = false;
 /**
  * Computed once at class load, so a config directory that changes later is not picked up.
  */
 static String userFilePath = buildUserFilePath();
 static boolean cachedResult = true;
  /**
   * The same text is appended to the missing-file message in validateLicense.
   */
  public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file. If you do not have license file, submit a request using \"Help/Request License File\" or online at http://vendor.example/mibbrowser_license.shtml";

 protected LicenseAction()
 {
  super("LicenseAction");
 }

 static File chooseLicenseFile()
 {
  return chooseLicenseFile(null);
 }

 /**
  * Returns null when the user picks no file. The title is applied only to the Swing chooser. On
  * macOS the native dialog's directory and file name are joined by plain string concatenation.
  * Like most methods here, the described behaviour is the path taken with MainFrame.flowFlag
  * false.
  */
 static File chooseLicenseFile(String title)
 {
  int flow = MainFrame.flowFlag ? 1 : 0;
  String path = null;
  if (MainFrame.IS_MAC)
  {
   FileDialog filedialog = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
   filedialog.setVisible(true);
   String fileName = filedialog.getFile();
   path = fileName;
   if (flow == 0)
   {
    if (path == null)
     return null;
    path = filedialog.getDirectory() + fileName;
   }
  } else
  {
   JFileChooser jfilechooser = FileChoosers.createJFileChooser();
   File selected = null;
   if (flow == 0)
   {
    if (title != null)
     jfilechooser.setDialogTitle(title);
    jfilechooser.showOpenDialog(MainFrame.getFrame());
   }
   File file = jfilechooser.getSelectedFile();
   if (flow == 0)
   {
    if (file != null)
    {
     file = jfilechooser.getSelectedFile();
     selected = file;
     path = selected.getAbsolutePath();
    }
   } else
   {
    path = file.getAbsolutePath();
   }
  }
  File result = null;
  if (path != null)
   result = new File(path);
  return result;
 }

 /**
  * Runs these steps in order: choose a file, check that it exists, copy it into the config
  * directory as license.dat, then validate that copy with error dialogs enabled. The success
  * message appears only when validation returns true.
  */
 public void actionPerformed(ActionEvent event)
 {
  int flow = MainFrame.flowFlag ? 1 : 0;
  try
  {
   File file = chooseLicenseFile();
   File chosen = file;
   if (flow == 0)
   {
    if (chosen == null)
     return;
    chosen = file;
   }
   if (!chosen.exists())
   {
    JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("File not found. You may need to restart the MIB browser with administrator privilege."), MibBrowserUtil.getString("Error"), 0);

    return;
   }
   // The copy always goes to the config directory. getLicenseFileName prefers a license.dat in the
   // application home when one exists, so later checks read that file instead of this copy.
   String licensePath = MibBrowserUtil.getConfigDirectory() + "/license.dat";
   try
   {
    FileUtil.copy(file.getAbsolutePath(), licensePath);
   }
   catch (IOException ioexception)
   {
    JOptionPane.showMessageDialog(null, "Couldn't copy license file.", MibBrowserUtil.getString("Error"), 0);

   }
   if (validateLicense(licensePath, true))
   {
    JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("License file has been successfully applied!"), MibBrowserUtil.getString("Info"), 1);

   }
  }
  catch (Exception exception)
  {
   // Any other exception from choosing, copying or validating is logged and reported with a
   // generic dialog.
   Logger2.error(exception);
   JOptionPane.showMessageDialog(null, "Error occurred during applying license", MibBrowserUtil.getString("Error"), 0);

  }
 }

 static
 {
  revokedIds.addAll(Arrays.asList(CANCELLED_IDS));
 }

 /**
  * The hidden ".imb_d" file in the config directory. The user.home value read first is replaced by
  * the config directory before use.
  */
 private static String buildUserFilePath()
 {
  String dir = System.getProperty("user.home");
  dir = MibBrowserUtil.getConfigDirectory();
  String path = dir + "/.imb_d";
  return path;
 }

 /**
  * Never returns null: a missing or unreadable file yields an empty Properties, which
  * checkTrialPeriod treats as a file with no version entry.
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
  catch (IOException ioexception) {}
  return properties;
 }

 /**
  * Overwrites the whole file with the given properties. Failures are only logged, so callers
  * cannot tell that nothing was written.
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
  catch (Exception exception)
  {
   Logger2.error(exception);
  }
 }

 /**
  * Non-evaluation builds return true at once. On the first call, a missing file, or any parse
  * failure (an unparseable version or build, or a missing or non-numeric "use" entry), starts a
  * new trial stamped with version 9.6, build 3707 and the current time. A stored version or build
  * older than the current one is re-stamped, and the expiry check is skipped for that run only;
  * the "use" time is kept. A file with no version, or a version but no build, is also re-stamped
  * without an expiry check. Otherwise the trial is checked against the "use" time. The result is
  * cached whether or not saving succeeded.
  */
 static boolean checkTrialPeriod()
 {
  int flow = MainFrame.flowFlag ? 1 : 0;
  int eval = Logger2.IS_EVAL ? 1 : 0;
  if (flow == 0)
  {
   if (eval == 0)
    return true;
   eval = 1;
  }
  int valid = eval;
  boolean checked = licenseChecked;
  if (flow == 0)
  {
   if (!checked)
   {
    File file = new File(userFilePath);
    done:
    {
     try
     {
      Properties properties = getUserFileData();
      int needsReset = 0;
      int needsSave = 0;
      try
      {
       int exists = file.exists() ? 1 : 0;
       if (flow == 0)
       {
        if (exists != 0)
        {
         String version = properties.getProperty("version");
         String build = properties.getProperty("build");
         if (flow == 0)
         {
          if (version != null)
          {
           if (flow != 0)
           {
            needsSave = 1;
           } else if (build != null)
           {
            // A non-numeric version or build throws here and is caught below as needsReset, which
            // starts a fresh trial.
            float savedVersion = Float.parseFloat(version);
            float currentVersion = Float.parseFloat("9.6");
            int savedBuild = Integer.parseInt(build);
            int currentBuild = Integer.parseInt("3707");
            // cmp is 1 only when the running version 9.6 is newer than the stored one; an equal or
            // newer stored version falls through to the build comparison.
            int cmp = currentVersion > savedVersion ? 1 : currentVersion == savedVersion ? 0 : -1;
            stamped:
            {
             checkUsage:
             {
              if (flow == 0)
              {
               if (cmp <= 0)
               {
                cmp = currentBuild;
                if (flow == 0)
                {
                 // For example, a stored build of 3707 or higher goes to the expiry check, while
                 // 3600 is re-stamped to 3707 and the check is skipped.
                 if (cmp <= savedBuild)
                  break checkUsage;
                 properties.setProperty("version", "9.6");
                 properties.setProperty("build", "3707");
                 cmp = 1;
                }
               } else
               {
                properties.setProperty("version", "9.6");
                properties.setProperty("build", "3707");
                cmp = 1;
               }
              }
              needsSave = cmp;
              if (flow == 0)
               break stamped;
             }
             // same or older build: the trial ends 75 days after the first recorded use
             long firstUse = Long.parseLong(properties.getProperty("use"));
             long elapsed = System.currentTimeMillis() - firstUse;
             // 6480000000 ms is 75 days (75 × 86,400,000). For example, use = T and now = T + 76
             // days gives an elapsed time of 6,566,400,000, which is overdue, so the trial is
             // invalid. Exactly 75 days is still valid.
             int overdue = elapsed < 6480000000L ? -1 : elapsed == 6480000000L ? 0 : 1;
             if (flow == 0)
             {
              if (overdue > 0)
              {
               overdue = 0;
               valid = overdue;
              }
             } else
             {
              valid = overdue;
             }
            }
            if (flow != 0)
            {
             properties.setProperty("version", "9.6");
             properties.setProperty("build", "3707");
             needsSave = 1;
            }
           } else
           {
            properties.setProperty("version", "9.6");
            properties.setProperty("build", "3707");
            needsSave = 1;
           }
          } else
          {
           properties.setProperty("version", "9.6");
           properties.setProperty("build", "3707");
           needsSave = 1;
          }
         } else
         {
          needsSave = 1;
         }
         if (flow != 0)
         {
          exists = 1;
          needsReset = exists;
         }
        } else
        {
         exists = 1;
         needsReset = exists;
        }
       } else
       {
        needsReset = exists;
       }
      }
      catch (Exception exception1)
      {
       needsReset = 1;
      }
      int step = needsReset;
      if (flow == 0)
      {
       if (step != 0)
       {
        // missing or unreadable user data starts a new trial
        properties.setProperty("version", "9.6");
        properties.setProperty("build", "3707");
        properties.setProperty("use", "" + System.currentTimeMillis());
        needsSave = 1;
       }
       step = valid;
      }
      if (flow == 0)
      {
       // An expired trial returns before saving, so nothing is written to the file on that path.
       if (step == 0)
        break done;
       step = needsSave;
      }
      if (step != 0)
       saveUserFileData(properties);
     }
     catch (Exception exception)
     {
      Logger2.error(exception);
     }
    }
    licenseChecked = true;
    // valid is only 0 or 1 on this path, so the mask simply turns it into a boolean.
    cachedResult = (valid & 1) != 0;
    return (valid & 1) != 0;
   }
   checked = cachedResult;
  }
  return checked;
 }

 public static boolean checkLicense(boolean showErrors)
 {
  String path = getLicenseFileName();
  return validateLicense(path, showErrors);
 }

 /**
  * Returns the application-home license.dat when it exists. Otherwise it returns the
  * config-directory path, whether or not that file exists and without making it absolute.
  */
 public static String getLicenseFileName()
 {
  String appHome = MibBrowserUtil.getAppHomeDirectory();
  String path = appHome + "/license.dat";
  File file = new File(path);
  File candidate = file;
  if (!MainFrame.flowFlag)
  {
   if (!candidate.exists())
    return MibBrowserUtil.getConfigDirectory() + "/license.dat";
   candidate = file;
  }
  return candidate.getAbsolutePath();
 }

 /**
  * Returns null when the licence file does not verify or the verifier cannot be loaded.
  */
 public static Properties getLicenseData()
 {
  String path = getLicenseFileName();
  return loadVerifiedLicense(path);
 }

 public static boolean licenseFileExists()
 {
  String path = getLicenseFileName();
  File file = new File(path);
  return file.exists();
 }

 /**
  * Deletes only the file getLicenseFileName selects, so when both copies exist only the
  * application-home one is removed. A delete that fails, or an exception, goes unreported.
  */
 public static void removeLicenseFile()
 {
  try
  {
   String path = getLicenseFileName();
   File file = new File(path);
   file.delete();
  }
  catch (Exception exception)
  {
   return;
  }
 }

 // Loads the license file through the verifier; null when it does not verify.
 private static Properties loadVerifiedLicense(String path)
 {
  Properties properties = new Properties();
  try
  {
   // Looked up reflectively, so a missing verifier class is caught as a Throwable and ends as null
   // rather than a link error. verify fills the passed properties from the file and reports
   // whether the file is genuine.
   Class verifierClass = Class.forName("com.fenbetix.util.a.f");
   Method method = verifierClass.getMethod("verify", new Class[] {
    java.lang.String.class, java.util.Properties.class
   });
   Boolean verified = (Boolean)method.invoke(null, new Object[] {
    path, properties
   });
   if (!verified.booleanValue())
    return null;
  }
  catch (Throwable throwable)
  {
   Logger2.error(throwable);
   return null;
  }
  return properties;
 }

 /**
  * Only paid professional builds check the file; all others return true without reading anything.
  * The checks run in order: existence, verification, the two id checks, the enterprise flag, the
  * version, and property verification. Each failure logs a warning, shows an error dialog when
  * showErrors is set, and returns false.
  */
 static boolean validateLicense(String path, boolean showErrors)
 {
  int flow = MainFrame.flowFlag ? 1 : 0;
  boolean paidProf = MainFrame.isPaidProf();
  if (flow == 0)
  {
   if (paidProf)
   {
    Logger2.info("License file:" + path + "; OS:" + System.getProperty("os.name") + "; OS version:" + System.getProperty("os.version"));

    File file = new File(path);
    if (!file.exists())
    {
     String missing = "License file ( " + file.getAbsolutePath() + " ) does not exist.";

     missing = missing + "\nUse the \"Help/Apply License File\" menu to apply your license file. If you do not have license file, submit a request using \"Help/Request License File\" or online at http://vendor.example/mibbrowser_license.shtml";
     Logger2.warn(missing);
     boolean result = showErrors;
     if (flow == 0)
     {
      if (result)
       JOptionPane.showMessageDialog(MainFrame.getFrame(), missing, "Error", 0);
      result = false;
     }
     return result;
    }

    try
    {
     Properties properties = loadVerifiedLicense(path);
     Properties checkedProperties = properties;
     if (flow == 0)
     {
      if (checkedProperties == null)
      {
       String error = "License file ( " + file.getAbsolutePath() + " ) is corrupted.";

       Logger2.warn(error);
       boolean result = showErrors;
       if (flow == 0)
       {
        if (result)
         JOptionPane.showMessageDialog(MainFrame.getFrame(), error, "Error", 0);
        result = false;
       }
       return result;
      }
      checkedProperties = properties;
     }
     String id = checkedProperties.getProperty("id");
     String enterprise = id;
     if (flow == 0)
     {
      if (enterprise != null)
      {
       // A licence whose id equals the "id" stored in the user-data file counts as revoked; this
       // is checked before revokedIds. A licence with no id skips both id checks.
       boolean revoked = id.equals(getUserFileData().getProperty("id"));
       if (flow == 0)
       {
        if (revoked)
        {
         String error = "License has been revoked. Please uninstall MIB browser.";

         Logger2.warn(error);
         boolean result = showErrors;
         if (flow == 0)
         {
          if (result)
           JOptionPane.showMessageDialog(MainFrame.getFrame(), error, "Error", 0);
          result = false;
         }
         return result;
        }
        revoked = revokedIds.contains(id);
       }
       if (revoked)
       {
        String error = "License file ( " + file.getAbsolutePath() + " ) no longer valid.";
        Logger2.warn(error);
        boolean result = showErrors;
        if (flow == 0)
        {
         if (result)
          JOptionPane.showMessageDialog(MainFrame.getFrame(), error, "Error", 0);
         result = false;
        }
        return result;
       }
      }
      // Whether the enterprise value is missing or is anything other than true or yes, the code
      // falls through to the "Invalid Enterprise License." message set below.
      enterprise = properties.getProperty("enterprise");
     }
     String value = enterprise;
     String message = value;
     if (flow == 0)
     {
      invalid:
      {
       if (message != null)
       {
        // only "true" or "yes" mark an enterprise license
        String candidate = "true";
        if (flow == 0)
        {
         if (!candidate.equalsIgnoreCase(value))
         {
          candidate = "yes";
          if (flow == 0)
          {
           if (!candidate.equalsIgnoreCase(value))
            break invalid;
           value = properties.getProperty("version");
           candidate = value;
          }
         } else
         {
          value = properties.getProperty("version");
          candidate = value;
         }
        }
        if (flow == 0)
        {
         if (candidate == null)
         {
          String error = "License file ( " + file.getAbsolutePath() + " ) is not a correct one. No version info.";

          Logger2.warn(error);
          boolean result = showErrors;
          if (flow == 0)
          {
           if (result)
            JOptionPane.showMessageDialog(MainFrame.getFrame(), error, "Error", 0);
           result = false;
          }
          return result;
         }
         candidate = value;
        }
        // The version must be a plain integer string and is compared with the integer part of 9.6,
        // which is 9. For example, "8" is too old and "9" or "10" pass. "9.6" throws
        // NumberFormatException here and is reported as an unknown error.
        int licenseVersion = Integer.parseInt(candidate);
        int requiredVersion = (int)Float.parseFloat("9.6");
        if (licenseVersion < requiredVersion)
        {
         String error = "License file's version ( " + file.getAbsolutePath() + " ) is too old.";

         Logger2.info("License file's version ( " + file.getAbsolutePath() + " ) is too old.");
         Logger2.warn(error);
         boolean result = showErrors;
         if (flow == 0)
         {
          if (result)
           JOptionPane.showMessageDialog(MainFrame.getFrame(), error, "Error", 0);
          result = false;
         }
         return result;
        }
        Class verifierClass = Class.forName("com.fenbetix.util.a.f");
        // The method name is looked up exactly as spelled; the TRUE argument is passed straight
        // through to the verifier.
        Method method = verifierClass.getMethod("verfiyProperties", new Class[] {
         java.util.Properties.class, Boolean.TYPE
        });
        Object args[] = { properties, Boolean.TRUE };
        boolean verified = ((Boolean)method.invoke(null, args)).booleanValue();
        if (flow == 0)
        {
         if (!verified)
         {
          String error = "License file ( " + file.getAbsolutePath() + " ) is not correct.";

          Logger2.warn(error);
          boolean result = showErrors;
          if (flow == 0)
          {
           if (result)
            JOptionPane.showMessageDialog(MainFrame.getFrame(), error, "Error", 0);
           result = false;
          }
          return result;
         }
         // Any floating-licence files are removed only after every check has passed.
         FloatingLicense.deleteFloatingLicenseFiles();
         verified = true;
        }
        return verified;
       }
      }
      message = "Invalid Enterprise License.";
     }
     Logger2.warn(message);
     boolean result = showErrors;
     if (flow == 0)
     {
      if (result)
       JOptionPane.showMessageDialog(MainFrame.getFrame(), "Invalid Enterprise License.", "Error", 0);
      result = false;
     }
     return result;
    }
    catch (Throwable throwable)
    {
     // Any Throwable, including reflection failures and a version that is not a number, ends here:
     // it is logged and reported as "Unknown error:" followed by its message, and the method
     // returns false.
     Logger2.error("checkLicense error", throwable);
     Logger2.warn("Unknown error:" + throwable.getMessage());
     boolean result = showErrors;
     if (flow == 0)
     {
      if (result)
       JOptionPane.showMessageDialog(MainFrame.getFrame(), "Unknown error:" + throwable.getMessage(), "Error", 0);
      result = false;
     }
     return result;
    }
   }
   paidProf = true;
  }
  return paidProf;
 }
}
