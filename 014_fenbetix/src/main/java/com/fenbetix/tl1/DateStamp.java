/*
 * Holds a date string split on '-' into year, month and day parts, all kept as text. The
 * constructor parses first and then runs the evaluation-period check, which either returns
 * normally or shows an error dialog and ends the JVM. Only the number of parts is checked here,
 * not whether each part is a valid number or in range. The setters change a single part without
 * touching the stored text.
 */
package com.fenbetix.tl1;

import com.fenbetix.util.StringParser;

import java.io.Serializable;

import javax.swing.JOptionPane;

public class DateStamp implements Serializable {
   String text;
   String year;
   String month;
   String day;

   /**
    * Bad input throws ParseException2 from parseParts before the check runs, so a malformed date
    * never shows a dialog or exits.
    */
   public DateStamp(String text) throws ParseException2 {
      boolean skipChecks = Flags.skipChecks;
      this.text = text;
      this.parseParts();
      // Evaluation period: exits when the build is older than 45 days or the clock is set before it
      long elapsed = System.currentTimeMillis() - 1490575964092L;
      // status is the sign of elapsed compared with the limit: -1 below it, 0 exactly at it, 1
      // above it.
      int status = elapsed < 3888000000L ? -1 : elapsed == 3888000000L ? 0 : 1;
      if (!skipChecks) {
         if (status <= 0) {
            // Within the limit, status becomes the sign of elapsed itself. Zero or positive
            // returns normally, and negative falls through to the dialog.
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
      // On the normal path this is reached only after a dialog, with status 1. When
      // Flags.skipChecks is set, the JVM exits with the raw sign computed above.
      System.exit(status);
   }

   /**
    * Requires exactly three pieces: "10-20-30" gives year "10", month "20" and day "30". Two or
    * four pieces, or a null result from StringParser, throw ParseException2 with the text in the
    * message.
    */
   private void parseParts() throws ParseException2 {
      String[] parts = StringParser.parse(this.text, '-');
      String[] checked = parts;
      if (!Flags.skipChecks) {
         if (checked == null) {
            throw new ParseException2("Invalid time:" + this.text);
         }

         checked = parts;
      }

      if (checked.length == 3) {
         this.year = parts[0];
         this.month = parts[1];
         this.day = parts[2];
      } else {
         throw new ParseException2("Invalid time:" + this.text);
      }
   }

   public String getDay() {
      return this.day;
   }

   public void setDay(String day) {
      this.day = day;
   }

   public String getMonth() {
      return this.month;
   }

   public void setMonth(String month) {
      this.month = month;
   }

   public String getYear() {
      return this.year;
   }

   public void setYear(String year) {
      this.year = year;
   }

   /**
    * Returns the constructor's text even after a setter has changed a part.
    */
   @Override
   public String toString() {
      return this.text;
   }
}
