/*
 * Models a TL1 command of the form ACTION:TID:AID:CTAG with an optional general block and data
 * blocks after it. parse splits a command string into these fields, and buildCommand, reached
 * through toString, joins them back. Text given to the string constructor or setCommand is cached
 * and returned unchanged until a setter marks the object modified; from then on the string is
 * rebuilt from the fields. equals, equalsIgnoreCase and hashCode use action, tid, aid, ctag,
 * generalBlock and dataBlocks, but not aid2 or the cached text. Every constructor except the
 * String[] one runs the evaluation-period check after filling the fields.
 */
package com.fenbetix.tl1;

import com.fenbetix.util.StringParser;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;

import javax.swing.JOptionPane;

public class Tl1Command implements Serializable {
   /**
    * Every constructor sets this to "100" before any argument replaces it. setFields and parse may
    * then store null here.
    */
   String ctag;
   String action;
   String tid;
   String aid;
   String aid2;
   String generalBlock;
   /**
    * setFields always wraps a single block in a one-element array, even when the block is null. A
    * null array means there are no blocks.
    */
   String[] dataBlocks;
   /**
    * buildCommand returns this verbatim while modified is false.
    */
   String command;
   /**
    * Every public setter sets this; only setCommand clears it.
    */
   boolean modified;

   /**
    * action stays null, so toString returns null until setAction is called, because buildCommand
    * throws CommandException.
    */
   public Tl1Command() {
      boolean skipChecks = Flags.skipChecks;
      this.ctag = "100";
      this.command = null;
      this.modified = false;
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
    * Parses before the check, so a malformed string throws ParseException2 without any dialog.
    * toString then returns this exact string until a setter runs.
    */
   public Tl1Command(String command) throws ParseException2 {
      boolean skipChecks = Flags.skipChecks;
      this.ctag = "100";
      this.command = null;
      this.modified = false;
      this.command = command;
      this.parse(command);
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
    * Chains through the five- and six-argument constructors, so the check code runs in all three.
    */
   public Tl1Command(String action, String tid, String aid, String ctag) {
      this(action, tid, aid, ctag, (String)null);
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
    * Passes a null general block. The data block, even when null, becomes a one-element array.
    */
   public Tl1Command(String action, String tid, String aid, String ctag, String dataBlock) {
      this(action, tid, aid, ctag, (String)null, dataBlock);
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
    * command stays null, so buildCommand always assembles the string from the fields.
    */
   public Tl1Command(String action, String tid, String aid, String ctag, String generalBlock, String dataBlock) {
      boolean skipChecks = Flags.skipChecks;
      this.ctag = "100";
      this.command = null;
      this.modified = false;
      this.setFields(action, tid, aid, ctag, generalBlock, dataBlock);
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
    * This constructor runs no evaluation-period check. setFields first stores a one-element null
    * array, which is then replaced by the caller's array itself, not a copy.
    */
   public Tl1Command(String action, String tid, String aid, String ctag, String generalBlock, String[] dataBlocks) {
      this.ctag = "100";
      this.command = null;
      this.modified = false;
      this.setFields(action, tid, aid, ctag, generalBlock, (String)null);
      this.dataBlocks = dataBlocks;
   }

   /**
    * Does not touch modified. It is only called from constructors, where command is still null.
    */
   private void setFields(String action, String tid, String aid, String ctag, String generalBlock, String dataBlock) {
      this.action = action;
      this.tid = tid;
      this.aid = aid;
      this.ctag = ctag;
      this.generalBlock = generalBlock;
      this.dataBlocks = new String[]{dataBlock};
   }

   public static Tl1Command act_user(String aid, String dataBlock, String tid, String ctag) {
      return new Tl1Command("ACT-USER", tid, aid, ctag, dataBlock);
   }

   /**
    * act_user("u1", "pw") builds "ACT-USER::u1:::pw;". The null ctag is turned into "" while
    * building, and the empty general block still gets its colons because a data block follows.
    */
   public static Tl1Command act_user(String aid, String dataBlock) {
      return act_user(aid, dataBlock, (String)null, (String)null);
   }

   public static Tl1Command canc_user(String aid) {
      return canc_user(aid, (String)null, (String)null);
   }

   /**
    * canc_user("u1") builds "CANC-USER::u1:;", because a null data block produces no data segment
    * at all.
    */
   public static Tl1Command canc_user(String aid, String tid, String ctag) {
      return new Tl1Command("CANC-USER", tid, aid, ctag, (String)null);
   }

   public String getAID() {
      return this.aid;
   }

   public String getAID2() {
      return this.aid2;
   }

   /**
    * Returns the first block, or null when there is no array. An empty array throws
    * ArrayIndexOutOfBoundsException.
    */
   public String getDataBlock() {
      String[] blocks = this.dataBlocks;
      if (!Flags.skipChecks) {
         if (blocks == null) {
            return null;
         }

         blocks = this.dataBlocks;
      }

      return blocks[0];
   }

   /**
    * Returns the internal array, so changing its elements alters this command without setting
    * modified.
    */
   public String[] getDataBlocks() {
      return this.dataBlocks;
   }

   public String getCTAG() {
      return this.ctag;
   }

   public String getTID() {
      return this.tid;
   }

   public String getAction() {
      return this.action;
   }

   private void markModified() {
      this.modified = true;
   }

   public void setAID(String aid) {
      this.markModified();
      this.aid = aid;
   }

   /**
    * aid2 affects only the built string. parse, equals and hashCode never read it.
    */
   public void setAID2(String aid2) {
      this.markModified();
      this.aid2 = aid2;
   }

   public void setGeneralBlock(String generalBlock) {
      this.markModified();
      this.generalBlock = generalBlock;
   }

   public String getGeneralBlock() {
      return this.generalBlock;
   }

   /**
    * Replaces all existing blocks with a single one.
    */
   public void setDataBlock(String dataBlock) {
      this.markModified();
      this.dataBlocks = new String[]{dataBlock};
   }

   /**
    * Stored as given. null removes the data segment unless a general block is present.
    */
   public void setDataBlocks(String[] dataBlocks) {
      this.markModified();
      this.dataBlocks = dataBlocks;
   }

   public void setCTAG(String ctag) {
      this.markModified();
      this.ctag = ctag;
   }

   public void setTID(String tid) {
      this.markModified();
      this.tid = tid;
   }

   public void setAction(String action) {
      this.markModified();
      this.action = action;
   }

   /**
    * Clears modified so the new text is returned as-is. parse never resets fields missing from the
    * text, so a four-part command keeps the earlier general and data blocks. If parse throws,
    * command already holds the new text.
    */
   public void setCommand(String command) throws ParseException2 {
      this.command = command;
      this.modified = false;
      this.parse(command);
   }

   /**
    * Returns null instead of throwing when action is null and there is no unmodified cached text.
    */
   @Override
   public String toString() {
      try {
         return this.buildCommand();
      } catch (CommandException e) {
         return null;
      }
   }

   /**
    * Compares the same six fields as equals, ignoring case and stopping at the first mismatch.
    */
   public boolean equalsIgnoreCase(Tl1Command other) {
      boolean skipChecks = Flags.skipChecks;
      Tl1Command target = other;
      if (!skipChecks) {
         if (target == this) {
            return true;
         }

         target = other;
      }

      if (!skipChecks) {
         if (target == null) {
            return false;
         }

         // From here target is this, so the first comparison is this.action against other.action.
         target = this;
      }

      boolean same = StringUtil.equalsIgnoreCase(target.action, other.action);
      compare: {
         if (!skipChecks) {
            if (!same) {
               break compare;
            }

            same = StringUtil.equalsIgnoreCase(this.tid, other.tid);
         }

         if (!skipChecks) {
            if (!same) {
               break compare;
            }

            same = StringUtil.equalsIgnoreCase(this.aid, other.aid);
         }

         if (!skipChecks) {
            if (!same) {
               break compare;
            }

            same = StringUtil.equalsIgnoreCase(this.ctag, other.ctag);
         }

         if (!skipChecks) {
            if (!same) {
               break compare;
            }

            same = StringUtil.equalsIgnoreCase(this.generalBlock, other.generalBlock);
         }

         if (!skipChecks) {
            if (!same) {
               break compare;
            }

            same = StringUtil.equalsIgnoreCase(this.dataBlocks, other.dataBlocks);
         }

         if (skipChecks) {
            return same;
         }

         if (same) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean equals(Object obj) {
      boolean skipChecks = Flags.skipChecks;
      Object candidate = obj;
      if (!skipChecks) {
         if (candidate == this) {
            return true;
         }

         candidate = obj;
      }

      if (!skipChecks) {
         if (candidate == null) {
            return false;
         }

         candidate = obj;
      }

      if (!skipChecks) {
         if (!(candidate instanceof Tl1Command)) {
            return false;
         }

         candidate = obj;
      }

      Tl1Command other = (Tl1Command)candidate;
      boolean same = StringUtil.equals(this.action, other.action);
      if (!skipChecks) {
         if (same) {
            same = StringUtil.equals(this.tid, other.tid);
         }

         if (!skipChecks) {
            if (same) {
               same = StringUtil.equals(this.aid, other.aid);
            }

            if (!skipChecks) {
               if (same) {
                  same = StringUtil.equals(this.ctag, other.ctag);
               }

               if (!skipChecks) {
                  if (same) {
                     same = StringUtil.equals(this.generalBlock, other.generalBlock);
                  }

                  if (!skipChecks) {
                     if (same) {
                        same = StringUtil.equals(this.dataBlocks, other.dataBlocks);
                     }

                     if (skipChecks) {
                        return same;
                     }
                  }
               }
            }
         }
      }

      return same;
   }

   @Override
   public int hashCode() {
      // Sums the hashes of the six fields that equals compares, with null counting as 0. int
      // addition wraps on overflow.
      return this.hashOf(this.action) + this.hashOf(this.tid) + this.hashOf(this.aid) + this.hashOf(this.ctag) + this.hashOf(this.generalBlock) + this.hashOfArray(this.dataBlocks);
   }

   private static final int hashOf(Object value) {
      Object target = value;
      if (!Flags.skipChecks) {
         if (target == null) {
            return 0;
         }

         target = value;
      }

      return target.hashCode();
   }

   /**
    * Adds the element hashes, so {"A","B"} and {"B","A"} hash alike. null elements count as 0.
    */
   private static final int hashOfArray(Object[] values) {
      boolean skipChecks = Flags.skipChecks;
      int sum = 0;
      if (values == null) {
         return 0;
      } else {
         int index = 0;

         while(index < values.length) {
            sum += hashOf(values[index]);
            ++index;
            if (skipChecks) {
               break;
            }
         }

         return sum;
      }
   }

   /**
    * Drops semicolons and splits on ':'. The first four parts are required; with fewer, the index
    * access throws and the catch rethrows it as ParseException2. Empty parts become null:
    * {"RTRV-ALM","","u1","7","","x"} gives a null tid, a null generalBlock and dataBlocks {"x"}.
    */
   private void parse(String text) throws ParseException2 {
      boolean skipChecks = Flags.skipChecks;
      String stripped = StringUtil.remove(text, ';');
      String[] parts = StringParser.parse(stripped, ':', true);

      try {
         this.action = this.emptyToNull(parts[0]);
         this.tid = this.emptyToNull(parts[1]);
         this.aid = this.emptyToNull(parts[2]);
         this.ctag = this.emptyToNull(parts[3]);
         // With exactly four parts, the general block and data blocks keep their previous values.
         if (parts.length <= 4) {
            return;
         }

         if (!skipChecks) {
            this.generalBlock = this.emptyToNull(parts[4]);
            if (parts.length <= 5) {
               return;
            }
         }

         // Each part from index 5 onward becomes one block, so "A:B:C:D:E:F:G" gives {"F","G"}.
         this.dataBlocks = new String[parts.length - 5];
         int index = 5;
         while (index < parts.length) {
            this.dataBlocks[index - 5] = this.emptyToNull(parts[index]);
            ++index;
            if (skipChecks) {
               return;
            }
         }

      } catch (Exception e) {
         throw new ParseException2("Unable to parse the command:" + stripped);
      }
   }

   /**
    * Maps "" to null and returns any other string unchanged. A null argument throws
    * NullPointerException.
    */
   private String emptyToNull(String value) {
      String result = value;
      if (!Flags.skipChecks) {
         if (result.length() <= 0) {
            return null;
         }

         result = value;
      }

      return result;
   }

   private static String nullToEmpty(String value) {
      String result = value;
      if (!Flags.skipChecks) {
         result = result == null ? "" : value;
      }

      return result;
   }

   /**
    * Returns the cached command while it exists and no setter has run. Otherwise it builds action
    * + header + data segment and appends ';' if the result does not already end with one. For
    * example, action "RTRV-ALM", tid "NE1", aid "ALL", ctag "5" and no blocks give
    * "RTRV-ALM:NE1:ALL:5;". Throws CommandException when action is null.
    */
   String buildCommand() throws CommandException {
      boolean skipChecks = Flags.skipChecks;
      String current = this.command;
      if (!skipChecks) {
         Tl1Command self;
         if (current != null) {
            self = this;
            if (!skipChecks) {
               if (!self.modified) {
                  return this.command;
               }

               self = this;
            }
         } else {
            self = this;
         }

         current = self.action;
      }

      if (!skipChecks) {
         if (current == null) {
            throw new CommandException("_action is null");
         }

         current = this.ctag;
      }

      if (!skipChecks) {
         if (current == null) {
            // Written back into the field, so afterwards equals and hashCode see "" instead of
            // null.
            this.ctag = "";
         }

         current = this.buildHeader();
      }

      String header = current;
      // The header must be built after the ctag replacement above, since buildHeader reads the
      // field.
      current = this.action + header + this.buildDataSegment();
      String result = current;
      if (!skipChecks) {
         if (!current.endsWith(";")) {
            current = current + ";";
         }

         result = current;
      }

      return result;
   }

   /**
    * Returns "" when both the general block and the joined data are empty, and ":" + general + ":"
    * + data otherwise. General "G" with no data gives ":G:", and data "D" alone gives "::D".
    */
   private String buildDataSegment() throws CommandException {
      boolean skipChecks = Flags.skipChecks;
      String general = this.generalBlockOrEmpty();
      String data = this.joinDataBlocks();
      String current = general;
      String result;
      segment: {
         if (!skipChecks) {
            if (current != null) {
               result = general;
               if (skipChecks) {
                  return result;
               }

               if (result.length() >= 1) {
                  break segment;
               }
            }

            current = data;
         }

         if (skipChecks) {
            return current;
         }

         if (current == null) {
            return "";
         }

         result = data;
         if (skipChecks) {
            return result;
         }

         if (result.length() < 1) {
            return "";
         }
      }

      result = ":" + general + ":" + data;
      return result;
   }

   /**
    * With no aid the result is "", even when aid2 is set. aid "A" alone gives "A", and with aid2
    * "B" it gives "A,B".
    */
   private String buildAidPair() throws CommandException {
      boolean skipChecks = Flags.skipChecks;
      String result = this.aid;
      if (!skipChecks) {
         if (result == null) {
            return "";
         }

         result = this.aid2;
      }

      if (!skipChecks) {
         if (result == null) {
            return this.aid;
         }

         result = this.aid + "," + this.aid2;
      }

      return result;
   }

   private String generalBlockOrEmpty() {
      return nullToEmpty(this.generalBlock);
   }

   /**
    * Null blocks, the first included, become "": {null, "x"} gives ":x". An empty
    * array throws ArrayIndexOutOfBoundsException.
    */
   private String joinDataBlocks() throws CommandException {
      boolean skipChecks = Flags.skipChecks;
      String[] blocks = this.dataBlocks;
      if (!skipChecks) {
         if (blocks == null) {
            return "";
         }

         blocks = this.dataBlocks;
      }

      String joined = nullToEmpty(blocks[0]);

      // The loop starts at 1 because the first block already seeded the result, so each later
      // block adds one ':' separator.
      for(int index = 1; index < this.dataBlocks.length; ++index) {
         StringBuilder builder = (new StringBuilder()).append(joined).append(":");
         String block;
         if (!skipChecks) {
            if (this.dataBlocks[index] == null) {
               block = "";
            } else {
               block = this.dataBlocks[index];
            }
         } else {
            block = this.dataBlocks[index];
         }

         joined = builder.append(block).toString();
         if (skipChecks) {
            break;
         }
      }

      return joined;
   }

   private String buildHeader() throws CommandException {
      // Relies on buildCommand having replaced a null ctag with "". Without that, string
      // concatenation would write "null" here.
      return ":" + nullToEmpty(this.tid) + ":" + this.buildAidPair() + ":" + this.getCTAG();
   }
}
