/*
 * Parses a TL1 response line. Surrounding double quotes are stripped, the text is split on ':'
 * into Section objects, and each field that has a value is copied into a name-to-value table for
 * lookupValue. All three fields are filled during construction; the accessors only read them
 * afterwards. The constructor runs the evaluation-period check after parsing.
 */
package com.fenbetix.tl1;

import com.fenbetix.util.StringParser;

import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class Tl1Message implements Serializable {
   Section[] sections;
   String text;
   /**
    * Created only when the first field with a value is found, so it stays null for messages with
    * none. A later field with the same name replaces an earlier value.
    */
   Hashtable values;

   public Tl1Message(String text) {
      boolean skipChecks = Flags.skipChecks;
      this.values = null;
      // The leading quotes are stripped first, so a text made only of quotes ends up empty.
      this.text = this.stripTrailingQuote(this.stripLeadingQuote(text));
      this.parseSections();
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
    * Removes trailing quotes one at a time but stops at one preceded by a backslash. A text ending
    * in two plain quotes loses both, while a text ending in backslash-quote is unchanged.
    */
   private String stripTrailingQuote(String text) {
      boolean skipChecks = Flags.skipChecks;

      while(text.endsWith("\"")) {
         if (skipChecks) {
            return text;
         }

         // An escaped quote at the end is kept
         if (text.length() > 1 && text.charAt(text.length() - 2) == '\\') {
            return text;
         }

         text = text.substring(0, text.length() - 1);
      }

      return text;
   }

   /**
    * Removes every leading quote with no escape check.
    */
   private String stripLeadingQuote(String text) {
      boolean skipChecks = Flags.skipChecks;

      while(text.startsWith("\"")) {
         String stripped = text.substring(1, text.length());
         if (skipChecks) {
            return stripped;
         }

         text = stripped;
      }

      return text;
   }

   private void parseSections() {
      boolean skipChecks = Flags.skipChecks;
      String[] parts = StringParser.parse(this.text, ':', true, "\\\"", "\\\"");
      // Holds one Section per ':'-separated part. An empty text still yields whatever number of
      // parts StringParser returns.
      this.sections = new Section[parts.length];

      int index = 0;
      while(index < parts.length) {
         this.sections[index] = new Section(parts[index]);
         ++index;
         if (skipChecks) {
            break;
         }
      }

      if (!skipChecks) {
         // The field loop below reuses index, so it has to start again from 0 here.
         index = 0;
      }

      sectionLoop:
      while(index < this.sections.length) {
         Section section = this.sections[index];
         int fieldCount = section.getFieldCount();
         int fieldIndex = 0;

         while(fieldIndex < fieldCount) {
            Parameter field = section.getField(fieldIndex);
            if (skipChecks) {
               break sectionLoop;
            }

            // Fields without a value, such as a Parameter built from text with no '=', are left
            // out of the table.
            if (field.getValue() != null) {
               if (this.values == null) {
                  this.values = new Hashtable();
               }

               this.values.put(field.getName(), field.getValue());
            }

            ++fieldIndex;
         }

         ++index;
         if (skipChecks) {
            break;
         }
      }

   }

   public Section[] getSections() {
      return this.sections;
   }

   /**
    * Checks the range first, so a bad index is reported together with the section count.
    */
   public Section getSection(int index) {
      this.checkIndex(index);
      return this.sections[index];
   }

   public int getSectionCount() {
      return this.sections.length;
   }

   /**
    * Returns null both when no field had a value and when the name is absent. Once the table
    * exists, a null name throws NullPointerException from Hashtable.
    */
   public String lookupValue(String name) {
      Object result = this.values;
      if (!Flags.skipChecks) {
         if (result == null) {
            return null;
         }

         result = this.values.get(name);
      }

      return (String)result;
   }

   @Override
   public String toString() {
      return this.text;
   }

   /**
    * Accepts 0 to length-1. Any other index throws IndexOutOfBoundsException: index 3 with 3
    * sections gives "Index: 3, Size: 3".
    */
   private void checkIndex(int index) {
      check: {
         if (!Flags.skipChecks) {
            if (index >= this.sections.length) {
               break check;
            }
         }

         if (index >= 0) {
            return;
         }
      }

      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.sections.length);
   }
}
