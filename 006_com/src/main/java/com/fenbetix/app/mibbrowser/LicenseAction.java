/*
 * Handles the license file and the evaluation period. The action lets the user pick a file in an
 * AWT FileDialog, copies it to license.dat in the application home directory and verifies that
 * copy; checkLicense, licenseFileExists and removeLicenseFile work on the same path.
 * checkEvalPeriod caches its verdict in static fields, so only its first call per run reads or
 * writes its file. verifyLicenseFile finds a verifier class by name, calls its methods
 * reflectively and shows an error dialog for each kind of failure.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class LicenseAction extends AbstractAction {
   protected LicenseAction() {
      super("LicenseAction");
   }

   static File chooseLicenseFile() {
      // Mode 0 is FileDialog.LOAD, so this opens an untitled dialog for choosing a file to open.
      return showFileDialog(null, 0);
   }

   static File showFileDialog(String title, int mode) {
      Frame frame = MainFrame.getFrame();
      FileDialog dialog = null;
      // dialog is always null at this point, so every call builds a new FileDialog owned by the
      // main frame.
      if (dialog == null) {
         if (title == null) {
            dialog = new FileDialog(frame);
         } else {
            dialog = new FileDialog(frame, title);
         }
      }

      dialog.setMode(mode);
      // AWT file dialogs are modal, so setVisible returns only after the user picks a file or
      // cancels.
      dialog.setVisible(true);
      String fileName = dialog.getFile();
      String directory = fileName;
      // When controlFlag is 0, a cancelled dialog (getFile returns null) makes this method return
      // null before any File is built.
      if (MainFrame.controlFlag == 0) {
         if (directory == null) {
            return null;
         }

         directory = dialog.getDirectory();
      }

      String parent = directory;
      // The file name is resolved against the chosen directory, e.g. directory "/tmp/" and name
      // "license.dat" give /tmp/license.dat.
      File file = new File(parent, fileName);
      // The native dialog is released only after its file and directory have been read.
      dialog.dispose();
      return file;
   }

   public void actionPerformed(ActionEvent e) {
      try {
         // A null result means the user cancelled, and the action then ends without a message.
         File chosen = chooseLicenseFile();
         File selected = chosen;
         if (MainFrame.controlFlag == 0) {
            if (selected == null) {
               return;
            }

            selected = chosen;
         }

         if (!selected.exists()) {
            // Message type 0 is JOptionPane.ERROR_MESSAGE, and type 1 below is
            // INFORMATION_MESSAGE.
            JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("File not found"), MibBrowserUtil.getString("Error"), 0);
         } else {
            String target = (new StringBuffer()).append(MibBrowserUtil.getAppHomeDirectory()).append(File.separator).append("license.dat").toString();
            // The copy happens before verification, so license.dat is replaced even when the file
            // is then rejected. verifyLicenseFile reports its own failures, so this method
            // announces only success.
            FileUtil.copy(chosen.getAbsolutePath(), target);
            if (verifyLicenseFile(target)) {
               JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("License file has been successfully applied!"), MibBrowserUtil.getString("Info"), 1);
            }
         }
      } catch (IOException ex) {
         // An IOException from the copy is shown with the same "File not found" text as a missing
         // file.
         JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("File not found"), MibBrowserUtil.getString("Error"), 0);
      }

   }

   // Keeps version, build and first-use time in a file under the user's home and
   // reports whether the evaluation period (6480000000 ms) is still running.
   static boolean checkEvalPeriod() {
      // With controlFlag 0 and a non-evaluation build, the period check is skipped and true is
      // returned.
      int flag = MainFrame.controlFlag;
      int eval = Logger2.IS_EVAL ? 1 : 0;
      if (flag == 0) {
         if (eval == 0) {
            return true;
         }

         eval = 1;
      }

      // valid starts at 1 and drops to 0 only when the stored first-use time is older than the
      // limit.
      int valid = eval;
      // After the first full check, later calls return the cached licenseValid and do not touch
      // the file.
      boolean done = LicenseAction.checked;
      if (flag == 0) {
         if (!done) {
            File evalFile = new File(licenseFilePath);

            save: {
               try {
                  Properties props = new Properties();
                  int reset = 0;
                  int changed = 0;

                  try {
                     int exists = evalFile.exists() ? 1 : 0;
                     if (flag == 0) {
                        if (exists != 0) {
                           // The stream is closed at the end of this branch. An exception while
                           // loading or parsing skips the close and goes to the catch below.
                           FileInputStream in = new FileInputStream(licenseFilePath);
                           props.load(in);
                           String version = props.getProperty("version");
                           String build = props.getProperty("build");
                           if (flag == 0) {
                              if (version != null) {
                                 if (flag != 0) {
                                    changed = 1;
                                 } else if (build != null) {
                                    // Malformed stored numbers make parseFloat or parseInt throw,
                                    // and the catch then resets all three entries.
                                    float storedVersion = Float.parseFloat(version);
                                    float currentVersion = Float.parseFloat("6.22");
                                    int storedBuild = Integer.parseInt(build);
                                    int currentBuild = Integer.parseInt("2551");
                                    // cmp is 1 when the running version is newer than the stored
                                    // one, 0 when equal and -1 when older.
                                    int cmp = currentVersion > storedVersion ? 1 : currentVersion == storedVersion ? 0 : -1;
                                    versionChecked: {
                                       checkExpiry: {
                                          if (flag == 0) {
                                             // When the version is not newer, the build decides.
                                             // For example, stored 6.22/2551 goes on to the expiry
                                             // test, while stored 6.22/2500 records build 2551 and
                                             // skips the test.
                                             if (cmp <= 0) {
                                                cmp = currentBuild;
                                                if (flag == 0) {
                                                   if (cmp <= storedBuild) {
                                                      break checkExpiry;
                                                   }

                                                   props.setProperty("version", "6.22");
                                                   props.setProperty("build", "2551");
                                                   cmp = 1;
                                                }
                                             } else {
                                                // A newer running version is recorded and changed
                                                // becomes 1. The stored "use" time is kept, and the
                                                // expiry test is skipped for this run.
                                                props.setProperty("version", "6.22");
                                                props.setProperty("build", "2551");
                                                cmp = 1;
                                             }
                                          }

                                          changed = cmp;
                                          if (flag == 0) {
                                             // Leaving versionChecked here skips the expiry test
                                             // after an upgrade.
                                             break versionChecked;
                                          }
                                       }

                                       // If the "use" entry is missing, parseLong throws, and the
                                       // catch then resets the file with a fresh first-use time.
                                       long firstUse = Long.parseLong(props.getProperty("use"));
                                       long elapsed = System.currentTimeMillis() - firstUse;
                                       // The limit of 6480000000 ms is 75 days. An elapsed time
                                       // exactly equal to the limit still counts as valid.
                                       int expired = elapsed < 6480000000L ? -1 : elapsed == 6480000000L ? 0 : 1;
                                       if (flag == 0) {
                                          // Only time past the limit clears valid. For example, a
                                          // first use 76 days ago gives elapsed 6566400000, so
                                          // expired is 1 and valid becomes 0.
                                          if (expired > 0) {
                                             expired = 0;
                                             valid = expired;
                                          }
                                       } else {
                                          valid = expired;
                                       }
                                    }

                                    if (flag != 0) {
                                       props.setProperty("version", "6.22");
                                       props.setProperty("build", "2551");
                                       changed = 1;
                                    }
                                 } else {
                                    // A missing build or version entry is rewritten with the
                                    // current values, and no expiry test runs.
                                    props.setProperty("version", "6.22");
                                    props.setProperty("build", "2551");
                                    changed = 1;
                                 }
                              } else {
                                 props.setProperty("version", "6.22");
                                 props.setProperty("build", "2551");
                                 changed = 1;
                              }
                           } else {
                              changed = 1;
                           }

                           in.close();
                           if (flag != 0) {
                              exists = 1;
                              reset = exists;
                           }
                        } else {
                           // A missing file counts as a first run, so reset asks for fresh entries
                           // below.
                           exists = 1;
                           reset = exists;
                        }
                     } else {
                        reset = exists;
                     }
                  } catch (Exception ex) {
                     // Any read or parse failure is treated like a missing file and starts a new
                     // evaluation.
                     reset = 1;
                  }

                  int pending = reset;
                  if (flag == 0) {
                     // A reset writes version, build and the current time, which becomes the new
                     // first-use stamp.
                     if (pending != 0) {
                        props.setProperty("version", "6.22");
                        props.setProperty("build", "2551");
                        props.setProperty("use", (new StringBuffer()).append("").append(System.currentTimeMillis()).toString());
                        changed = 1;
                     }

                     pending = valid;
                  }

                  if (flag == 0) {
                     // When the period has expired nothing is written, so the stored first-use
                     // time stays as it is.
                     if (pending == 0) {
                        break save;
                     }

                     pending = changed;
                  }

                  // The file is rewritten only if an entry changed. For example, a second start of
                  // the same build within the period writes nothing.
                  if (pending != 0) {
                     FileOutputStream out = new FileOutputStream(licenseFilePath);
                     props.store(out, "");
                     out.close();
                  }
               } catch (Exception ex) {
                  // Write failures are only logged; the verdict computed above is still cached and
                  // returned.
                  Logger2.error(ex);
               }
            }

            // These assignments cache the verdict for the rest of the run.
            LicenseAction.checked = true;
            licenseValid = (valid & 1) != 0;
            return (valid & 1) != 0;
         }

         done = licenseValid;
      }

      return done;
   }

   static {
      // The evaluation file path is fixed at class load from the user.home system property.
      // licenseValid stays true until a check runs.
      checked = false;
      licenseFilePath = (new StringBuffer()).append(System.getProperty("user.home")).append(File.separator).append(".imb_d").toString();
      licenseValid = true;
   }

   public static boolean checkLicense() {
      // Verifies license.dat in the application home directory, which is the same file the action
      // copies into.
      return verifyLicenseFile(getLicensePath());
   }

   private static String getLicensePath() {
      // Builds <app home>/license.dat, the path shared by checkLicense, licenseFileExists and
      // removeLicenseFile.
      String home = MibBrowserUtil.getAppHomeDirectory();
      String path = (new StringBuffer()).append(home).append(File.separator).append("license.dat").toString();
      return path;
   }

   public static boolean licenseFileExists() {
      String path = getLicensePath();
      return (new File(path)).exists();
   }

   public static void removeLicenseFile() {
      try {
         // Any failure is ignored; File.delete on a missing file just returns false.
         String path = getLicensePath();
         (new File(path)).delete();
      } catch (Exception ex) {
      }

   }

   static boolean verifyLicenseFile(String path) {
      int flag = MainFrame.controlFlag;
      // When controlFlag is 0 and MainFrame.isPaidProf() is false, verification is skipped and
      // true is returned below.
      boolean result = MainFrame.isPaidProf();
      if (flag == 0) {
         if (result) {
            Logger2.debug((new StringBuffer()).append("License file:").append(path).toString());
            File file = new File(path);
            result = file.exists();
            if (flag == 0) {
               if (result) {
                  try {
                     Properties properties = new Properties();
                     // The verifier is looked up by name at run time. A missing class or method
                     // raises a Throwable, which is caught below and shown as "Unknown error".
                     Class verifier = Class.forName("com.fenbetix.util.a.f");
                     Class[] verifyTypes = new Class[2];
                     // stringClass and propertiesClass are filled on first use and reused on later
                     // calls.
                     Class type = stringClass;
                     if (flag == 0) {
                        if (type == null) {
                           Class loaded = loadClass("java.lang.String");
                           stringClass = loaded;
                           type = loaded;
                        } else {
                           type = stringClass;
                        }
                     }

                     verifyTypes[0] = type;
                     type = propertiesClass;
                     if (flag == 0) {
                        if (type == null) {
                           type = loadClass("java.util.Properties");
                           propertiesClass = type;
                        } else {
                           type = propertiesClass;
                        }
                     }

                     verifyTypes[1] = type;
                     // The static verify(String, Properties) is invoked with the path and a new,
                     // empty Properties. The entries read afterwards come from that same object.
                     Method verifyMethod = verifier.getMethod("verify", verifyTypes);
                     Object[] verifyArgs = new Object[]{path, properties};
                     Boolean ok = (Boolean)verifyMethod.invoke(null, verifyArgs);
                     if (flag != 0) {
                        return ok;
                     }

                     // A false result from verify is reported as a corrupted file.
                     if (!ok) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), (new StringBuffer()).append("License file ( ").append(file.getAbsolutePath()).append(" ) is corrupted.").toString(), "Error", 0);
                        return false;
                     }

                     String version = properties.getProperty("version");
                     String versionText = version;
                     if (flag == 0) {
                        if (versionText == null) {
                           JOptionPane.showMessageDialog(MainFrame.getFrame(), (new StringBuffer()).append("License file ( ").append(file.getAbsolutePath()).append(" ) is not a correct one.").toString(), "Error", 0);
                           return false;
                        }

                        versionText = version;
                     }

                     // The "version" entry must be an integer. Text such as "6.5" throws
                     // NumberFormatException and ends in the "Unknown error" dialog.
                     int licensedVersion = Integer.parseInt(versionText);
                     // The (int) cast truncates 6.22 to 6, so a licensed version of 5 is rejected
                     // while 6 or 7 is accepted.
                     int currentVersion = (int)Float.parseFloat("6.22");
                     if (flag != 0) {
                        return (licensedVersion & 1) != 0;
                     }

                     if (licensedVersion < currentVersion) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), (new StringBuffer()).append("License file ( ").append(file.getAbsolutePath()).append(" ) is not a correct one.").toString(), "Error", 0);
                        return false;
                     }

                     Class[] propertyTypes = new Class[2];
                     type = propertiesClass;
                     if (flag == 0) {
                        if (type == null) {
                           type = loadClass("java.util.Properties");
                           propertiesClass = type;
                        } else {
                           type = propertiesClass;
                        }
                     }

                     propertyTypes[0] = type;
                     // The second parameter type is primitive boolean; reflection unboxes the
                     // Boolean.TRUE argument to match it.
                     propertyTypes[1] = Boolean.TYPE;
                     Method propertiesMethod = verifier.getMethod("verfiyProperties", propertyTypes);
                     Object[] propertyArgs = new Object[]{properties, Boolean.TRUE};
                     ok = (Boolean)propertiesMethod.invoke(null, propertyArgs);
                     if (flag != 0) {
                        return ok;
                     }

                     if (ok) {
                        // When the properties check passes, floating license files are deleted and
                        // true is returned.
                        FloatingLicense.deleteFloatingLicenseFiles();
                        return true;
                     }

                     // A failed properties check shows this message and falls through to the false
                     // return after the catch.
                     JOptionPane.showMessageDialog(MainFrame.getFrame(), (new StringBuffer()).append("License file ( ").append(file.getAbsolutePath()).append(" ) is not correct.").toString(), "Error", 0);
                  } catch (Throwable ex) {
                     Logger2.error("checkLicense error", ex);
                     // getMessage can be null, for example for an InvocationTargetException, which
                     // gives the text "Unknown error:null".
                     JOptionPane.showMessageDialog(MainFrame.getFrame(), (new StringBuffer()).append("Unknown error:").append(ex.getMessage()).toString(), "Error", 0);
                  }

                  return false;
               }

               // A paid edition without a license file gets a hint to apply one through the Help
               // menu, and the method returns false.
               JOptionPane.showMessageDialog(MainFrame.getFrame(), (new StringBuffer()).append("License file ( ").append(file.getAbsolutePath()).append(" ) does not exist.").append("\nUse the \"Help/Apply License File\" menu to apply your license file.").toString(), "Error", 0);
               result = false;
            }

            return result;
         }

         // Editions that are not paid pass without any license file.
         result = true;
      }

      return result;
   }

   /**
    * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so callers need no
    * throws clause. The Throwable catch in verifyLicenseFile still catches it.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         NoClassDefFoundError error = new NoClassDefFoundError(ex.getMessage());
         throw error;
      }
   }

   /**
    * Set once checkEvalPeriod has done its file check in this run.
    */
   static boolean checked;
   static String licenseFilePath;
   /**
    * Cached result of checkEvalPeriod, returned while checked is true.
    */
   static boolean licenseValid;
   public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file.";
   /**
    * Class objects used for the reflective method lookups; they stay null until first needed.
    */
   static Class stringClass;
   static Class propertiesClass;
}
