package com.fenbetix.app.mibbrowser.rules;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapProcessor;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.protocol.snmp.Options;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.TrapTextFormatter;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Holds what to do when a rule matches a trap: play a sound file, email a comma-separated
 * recipient list, run a command line, or mark the trap as ignored. perform runs the actions in a
 * fixed order (sound, then email, then command). Each step catches and logs its own exception, so
 * one failing action does not stop the next. executeCommand splits its template on whitespace and
 * expands each token against the trap with TrapTextFormatter before running it.
 */
public class RuleActions implements Serializable {
   private String soundAction;
   private String cmdAction;
   private String sendEmail;
   private boolean ignoreIt;

   @Override
   public String toString() {
      // The "email" label has no colon, unlike the other two.
      return "sound:" + this.soundAction + "; cmd:" + this.cmdAction + "; email" + this.sendEmail;
   }

   public String getSoundAction() {
      return this.soundAction;
   }

   public void setSoundAction(String soundAction) {
      this.soundAction = soundAction;
   }

   public String getCmdAction() {
      return this.cmdAction;
   }

   public void setCmdAction(String cmdAction) {
      this.cmdAction = cmdAction;
   }

   public String getSendEmail() {
      return this.sendEmail;
   }

   public void setSendEmail(String sendEmail) {
      this.sendEmail = sendEmail;
   }

   public boolean isIgnoreIt() {
      return this.ignoreIt;
   }

   public void setIgnoreIt(boolean ignoreIt) {
      this.ignoreIt = ignoreIt;
   }

   public boolean perform(TrapEntry entry) {
      boolean skip = MainFrame.skipChecks;
      Options trap = entry.getTrap();
      RuleActions target = this;
      soundDone: {
         Exception error;
         soundFailed: {
            if(!skip) {
               // An ignored rule returns true at once, so none of the sound, email or command
               // actions run.
               if(target.ignoreIt) {
                  return true;
               }

               try {
                  target = this;
               } catch (Exception e) {
                  error = e;
                  break soundFailed;
               }
            }

            try {
               String sound = target.soundAction;
               if(!skip) {
                  if(sound == null) {
                     break soundDone;
                  }

                  sound = this.soundAction;
               }

               // Playback runs on a separate AlarmSoundPlayer thread, so perform does not wait for
               // the sound to finish.
               playSound(sound);
               break soundDone;
            } catch (Exception e) {
               error = e;
            }
         }

         Logger2.error(error);
      }

      int length;
      emailDone: {
         try {
            String recipients = this.sendEmail;
            if(!skip) {
               if(recipients == null) {
                  break emailDone;
               }

               recipients = this.sendEmail;
            }

            // Recipients are split on commas, so "ops, ,admin" yields three pieces and the blank
            // middle one is skipped.
            String[] addresses = recipients.split(",");
            int index = 0;

            do {
               if(index >= addresses.length) {
                  break;
               }

               String address = addresses[index].trim();
               if(!skip) {
                  length = address.length();
                  if(skip) {
                     return length != 0;
                  }

                  if(length != 0) {
                     // The untrimmed piece is what gets sent, because trimming was used only for
                     // the emptiness test; " admin" goes out with its leading space.
                     address = addresses[index];
                     sendEmail(address, trap);
                  }
               } else {
                  sendEmail(address, trap);
               }

               ++index;
            } while(!skip);
         } catch (Exception e) {
            Logger2.error(e);
         }
      }

      byte status = 0;

      commandDone: {
         try {
            // A null command skips this step, and any failure starting it is logged rather than
            // thrown.
            String command = this.cmdAction;
            if(!skip) {
               if(command == null) {
                  break commandDone;
               }

               command = this.cmdAction;
            }

            executeCommand(command, trap);
         } catch (Exception e) {
            Logger2.error(e);
            status = 0;
         }
      }

      if(status != 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Wraps the raw trap in a new TrapEntry with its source IP set, then forwards it as email using
    * the trap's description as text. Errors are logged, not rethrown, so one bad recipient does
    * not end the loop in perform.
    */
   public static void sendEmail(String recipient, Options trap) {
      try {
         TrapEntry entry = new TrapEntry(trap);
         entry.setIpAddress(TrapTableModel.getIpAddress(trap));
         TrapProcessor.forwardTrapAsEmail(recipient, TrapTableModel.getDescription(entry.getTrap()), entry, null);
      } catch (Exception e) {
         Logger2.error(e);
      }

   }

   public static void playSound(String soundFile) {
      (new AlarmSoundPlayer(soundFile)).start();
   }

   /**
    * Each whitespace-separated token becomes one argument after expansion. An expanded value that
    * contains spaces therefore stays a single argument, and quotes in the template are not
    * interpreted.
    */
   public static void executeCommand(String template, Options trap) {
      TrapEntry entry = new TrapEntry(trap);
      StringTokenizer tokenizer = new StringTokenizer(template);
      // countTokens is called before any token is consumed, so the array exactly fits the loop. An
      // empty template gives a zero-length array, which Runtime.exec rejects with an exception
      // that is caught and logged.
      String[] command = new String[tokenizer.countTokens()];
      for(int i = 0; tokenizer.hasMoreTokens(); ++i) {
         command[i] = (new TrapTextFormatter(tokenizer.nextToken())).toString(entry);
      }
      Runtime runtime = Runtime.getRuntime();

      try {
         // The process is started but not waited on, and its output and exit code are never read.
         runtime.exec(command);
      } catch (Exception e) {
         Logger2.error(e);
      }

   }
}
