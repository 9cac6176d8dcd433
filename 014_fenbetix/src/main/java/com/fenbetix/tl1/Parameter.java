/*
 * Splits a "name=value" token at its first '=' and, when quoting is on, removes double quotes from
 * the value. A token without a usable '=' becomes a name with a null value, and callers use that
 * null to tell bare flags from pairs. Both constructors parse before running the evaluation-period
 * check, which either returns or shows an error dialog and exits. The one-argument constructor
 * delegates to the two-argument one, so the check code runs in both.
 */
package com.fenbetix.tl1;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

import javax.swing.JOptionPane;

public class Parameter implements Serializable {
   String name;
   String value;
   boolean quoted;
   String text;

   /**
    * Quoting is always on here, so quotes are always stripped from the value.
    */
   public Parameter(String text) {
      this(text, true);
      boolean skipChecks = Flags.skipChecks;
      // Evaluation period: exits when the build is older than 45 days or the clock is set before it
      long elapsed = System.currentTimeMillis() - 1490575964092L;
      int status = elapsed < 3888000000L ? -1 : elapsed == 3888000000L ? 0 : 1;
      if (!skipChecks) {
         if (status <= 0) {
            status = elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1;
            if (!skipChecks) {
               if (status >= 0) {
                  return;
               }
               JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", 0);
               status = 1;
            }
         } else {
            JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", 0);
            status = 1;
         }
      }
      System.exit(status);
   }

   /**
    * Parses before the check, so a null text throws NullPointerException from indexOf in
    * parseNameValue without any dialog.
    */
   public Parameter(String text, boolean quoted) {
      boolean skipChecks = Flags.skipChecks;
      // This value is overwritten by parseNameValue, which stores the quoted argument.
      this.quoted = true;
      this.text = text;
      this.parseNameValue(quoted);
      // Evaluation period: exits when the build is older than 45 days or the clock is set before it
      long elapsed = System.currentTimeMillis() - 1490575964092L;
      int status = elapsed < 3888000000L ? -1 : elapsed == 3888000000L ? 0 : 1;
      if (!skipChecks) {
         if (status <= 0) {
            status = elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1;
            if (!skipChecks) {
               if (status >= 0) {
                  return;
               }
               JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", 0);
               status = 1;
            }
         } else {
            JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", 0);
            status = 1;
         }
      }
      System.exit(status);
   }

   /**
    * Splits at the first '=', so "a=b=c" gives name "a" and value "b=c". The constructor ignores
    * the boolean result.
    */
   private boolean parseNameValue(boolean quoted) {
      boolean skipChecks = Flags.skipChecks;
      this.quoted = quoted;
      int separator = this.text.indexOf("=");
      int state = separator;
      if (!skipChecks) {
         // This check covers both no '=' (indexOf -1) and '=' as the first character (0). In both
         // cases the whole text, for example "=x", becomes the name and the value stays null.
         if (state <= 0) {
            this.name = this.text;
            return true;
         }

         // A trailing '=' gives an empty value, not null.
         this.name = this.text.substring(0, separator);
         this.value = this.text.substring(separator + 1);
         state = this.quoted ? 1 : 0;
      }

      if (skipChecks) {
         return (state & 1) != 0;
      }

      if (state != 0) {
         // Backslash-quote pairs are removed before lone quotes. Doing it in this order keeps an
         // escaping backslash from being left behind in the value.
         this.value = StringUtil.remove(this.value, "\\\"");
         this.value = StringUtil.remove(this.value, '"');
         if (skipChecks) {
            this.name = this.text;
         }
      }

      return true;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Returns null when the text had no '=' after its first character.
    */
   public String getValue() {
      return this.value;
   }

   @Override
   public String toString() {
      return this.text;
   }
}
