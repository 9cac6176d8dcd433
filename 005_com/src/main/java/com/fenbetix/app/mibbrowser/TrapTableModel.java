/*
 * Backs a four-column trap table (description, source, time, severity) with a Vector of TrapEntry
 * objects, the most recently added first, capped at MAX_RECORDS. A separate Hashtable keeps the
 * first entry seen for each trap. addTrap fills that Hashtable and hands the entry to
 * MibBrowserMenus.addTrap, while only addNewTrap inserts rows. The sort column and sort state are
 * static, so every instance shares them. sort advances the state and reorders with TrapEntry's
 * natural order, and the header renderer draws its icon from that state.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.protocol.snmp.Options;
import com.fenbetix.snmp.base.SnmpV1Trap;
import com.fenbetix.snmp.base.SnmpV2Trap;
import com.fenbetix.util.MibBrowserUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class TrapTableModel extends AbstractTableModel {
   /**
    * At this size addNewTrap drops one entry before inserting, so it never grows the list past
    * 5000.
    */
   public static final int MAX_RECORDS = 5000;

   public static final int DESCENDING = 1;

   public static final int NOT_SORTED = 0;

   public static final int ASCENDING = 2;

   public static int SORTINDEX = 0;

   /**
    * Shared sort state, one of NOT_SORTED, DESCENDING or ASCENDING.
    */
   public static int STATUE = 0;

   private JTableHeader tableHeader;

   private Vector traps;

   /**
    * Keyed by the trap Options through their equals and hashCode; Hashtable rejects a null key
    * with NullPointerException.
    */
   private Hashtable receivedTraps;

   private HeaderMouseListener headerMouseListener = new HeaderMouseListener(this, null);

   static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

   private static final String[] columnNames = { MibBrowserUtil.getString("Description"),
         MibBrowserUtil.getString("Source"), MibBrowserUtil.getString("Time"),
         MibBrowserUtil.getString("Severity") };

   private static Class[] columnClasses = new Class[] { String.class, String.class, String.class,
         String.class };

   public JTableHeader getTableHeader() {
      return tableHeader;
   }

   /**
    * A null header is only stored; any other header gets the model's mouse listener and a
    * HeaderRenderer that wraps its current default renderer.
    */
   public void setTableHeader(JTableHeader tableHeader) {
      this.tableHeader = tableHeader;
      if (this.tableHeader == null) {
         return;
      }
      this.tableHeader.addMouseListener(this.headerMouseListener);
      this.tableHeader
            .setDefaultRenderer(new HeaderRenderer(this, this.tableHeader.getDefaultRenderer()));
   }

   public Vector getTraps() {
      return this.traps;
   }

   /**
    * Every call advances the state, even when compIndex names a different column, so the state
    * runs 0, 1, 2, 0. The header is repainted last so its icon matches the new state.
    */
   public void sort(int compIndex) {
      SORTINDEX = compIndex;
      STATUE = (STATUE + 1) % 3;
      Collections.sort(this.traps);
      fireTableDataChanged();
      if (this.tableHeader == null)
         return;
      this.tableHeader.repaint();
   }

   public TrapTableModel() {
      this.traps = new Vector();
      this.receivedTraps = new Hashtable();
   }

   public TrapEntry getTrap(int r) {
      return (TrapEntry) this.traps.get(r);
   }

   public synchronized void addNewTrap(TrapEntry te) {
      // When full, sort on the time column and drop the last entry
      if (this.traps.size() == MAX_RECORDS) {
         // The constant ASCENDING (2) serves here as a column index, and column 2 is Time.
         SORTINDEX = ASCENDING;
         STATUE = DESCENDING;
         Collections.sort(this.traps);
         // Removes index 4999, the last entry after sorting; inserting the new entry at 0 brings
         // the size back to 5000.
         this.traps.remove(MAX_RECORDS - 1);
         // The state returns to NOT_SORTED, so no icon is drawn, but SORTINDEX stays 2.
         STATUE = NOT_SORTED;
      }
      this.traps.add(0, te);
      fireTableDataChanged();
   }

   /**
    * Builds an entry with the source address and the given time and records it only if the trap is
    * not yet a key, so a duplicate keeps the first entry. The entry then goes to
    * MibBrowserMenus.addTrap; the row list is not touched here.
    */
   public synchronized void addTrap(Options rc, long currentTime) {
      TrapEntry te = new TrapEntry(rc);
      te.setIpAddress(getIpAddress(rc));
      if (!this.receivedTraps.containsKey(rc)) {
         this.receivedTraps.put(rc, te);
      }
      te.setTime(new Date(currentTime));
      MibBrowserMenus.addTrap(te);
   }

   public synchronized void addTrap(TrapEntry te) {
      Options trap = te.getTrap();
      if (!this.receivedTraps.containsKey(trap)) {
         this.receivedTraps.put(trap, te);
      }
      MibBrowserMenus.addTrap(te);
   }

   /**
    * Returns the Hashtable's backed view, which reflects later additions; clear leaves it intact.
    */
   public Collection getReceivedTrapsCollection() {
      return this.receivedTraps.values();
   }

   public int getColumnCount() {
      return columnNames.length;
   }

   /**
    * For a v1 trap with generic 6 (enterpriseSpecific), the specific code is shown unsigned, so -1
    * becomes "Specific: 4294967295". A MibRegistry translation, when present, replaces that text
    * entirely; otherwise the abbreviated enterprise OID is appended.
    */
   public static String getDescription(Options rc) {
      String descrip = "";
      if (rc instanceof SnmpV1Trap) {
         SnmpV1Trap stc = (SnmpV1Trap) rc;
         int generic = stc.getGeneric();
         if (generic == 6) {
            descrip = "Specific: " + (stc.getSpecific() & 0xffffffffl);
         } else {
            descrip = stc.getGenericString();
         }
         if (descrip == null) {
            descrip = "Unknown generic code:" + stc.getGeneric();
         }

         String translated = MibRegistry.translateSnmpV1Trap(stc);
         if (translated != null) {
            return translated;
         }

         Oid enterpriseOID = stc.getEnterprise();
         if (enterpriseOID != null) {
            descrip = descrip + "; " + abbreviateOid(enterpriseOID, MainFrame.getConfig().getDefaultCharacterNum());
         }
         return descrip;
      }

      // Any Options that is not an SnmpV1Trap must be an SnmpV2Trap, or this cast throws
      // ClassCastException.
      SnmpV2Trap v2c = (SnmpV2Trap) rc;
      Oid trapOID = v2c.getSnmpTrapOID();
      if (trapOID == null)
         return "trapOID: ";
      descrip = "trapOID: ";
      descrip += abbreviateOid(trapOID, MainFrame.getConfig().getDefaultCharacterNum());
      return descrip;
   }

   /**
    * Keeps only the last limit names of the translated OID, prefixed by "...": "a.b.c.d.e" with
    * limit 2 gives "...d.e". An OID with at most limit parts comes back whole.
    */
   private static String abbreviateOid(Oid oid, int limit) {
      String expandedOID = TrapProcessor.translateOID(oid);
      StringTokenizer tokenizer = new StringTokenizer(expandedOID, ".");
      int tokenCount = tokenizer.countTokens();
      if (tokenCount <= limit)
         return expandedOID;
      String[] nodeNames = new String[tokenCount];
      int i = 0;
      while (tokenizer.hasMoreTokens()) {
         nodeNames[i++] = tokenizer.nextToken();
      }
      StringBuffer abbreviation = new StringBuffer("...");
      for (int j = 0; j < limit; j++) {
         abbreviation.append(nodeNames[nodeNames.length - limit + j]).append(".");
      }
      abbreviation.deleteCharAt(abbreviation.length() - 1);
      return abbreviation.toString();
   }

   public static String getIpAddress(Options rc) {
      if (rc instanceof SnmpV1Trap) {
         SnmpV1Trap stc = (SnmpV1Trap) rc;
         return stc.getIpAddress().toString();
      }
      SnmpV2Trap c = (SnmpV2Trap) rc;
      return c.getSourceAddress();
   }

   public Object getValueAt(int rowIndex, int colIndex) {
      if (this.traps == null) {
         return null;
      }
      if (this.traps.isEmpty()) {
         return null;
      }
      TrapEntry te = (TrapEntry) this.traps.get(rowIndex);
      if (colIndex == 0) {
         return getDescription(te.getTrap());
      } else if (colIndex == 1) {
         return te.getIpAddress();
      } else if (colIndex == 2) {
         return dateFormat.format(new Date(te.getTime()));
      } else if (colIndex == 3) {
         // Only 5, 10 and 20 get labels; every other value, including negatives and values above
         // 20, shows as empty.
         int severity = te.getSeverity();
         if (severity < 0)
            return "";
         if (severity > 20)
            return "";
         if (severity == 5)
            return "Low";
         if (severity == 10)
            return "Medium";
         if (severity == 20)
            return "High";
         return "";
      }
      return null;
   }

   public int getRowCount() {
      if (this.traps == null) {
         return 0;
      }

      if (this.traps.isEmpty()) {
         return 0;
      }

      return this.traps.size();
   }

   public String getColumnName(int col) {
      return columnNames[col];
   }

   public Class getColumnClass(int col) {
      return columnClasses[col];
   }

   /**
    * Empties only the row list and resets the state; receivedTraps and SORTINDEX keep their
    * contents.
    */
   public synchronized void clear() {
      STATUE = NOT_SORTED;
      this.traps.clear();
      fireTableDataChanged();
   }

   /**
    * DESCENDING passes isAscent true to SortIcon and ASCENDING passes false; NOT_SORTED, or any
    * column other than SORTINDEX, gets null.
    */
   private Icon createSortIcon(int currentColumn, int column) {
      boolean isAscent;
      if (STATUE == DESCENDING)
         isAscent = true;
      else if (STATUE == ASCENDING)
         isAscent = false;
      else
         return null;

      if (SORTINDEX == currentColumn) {
         return new SortIcon(isAscent, column, 1);
      } else {
         return null;
      }
   }

   // Gives the header renderer access to the sort icon
   static Icon getSortIcon(TrapTableModel model, int currentColumn, int column) {
      return model.createSortIcon(currentColumn, column);
   }
}
