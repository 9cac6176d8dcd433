package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.MessageUtil;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.Startup;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * The alarm browser's table model. It holds every trap the frame received (getAllTraps) and, as
 * rows, those shown in the selected category tab that pass the filter (getAllTrapObjects).
 * Columns: acknowledged, cleared, severity, (customer, in the MSP edition,) source, time and
 * message. Ticking acknowledged or cleared asks the server to acknowledge or clear the trap.
 */
public class TrapModel extends AbstractTableModel {

   /** The stored form of a set acknowledged or cleared flag. */
   private static final String YES = "Y";

   private final TrapReceiverFrame frame;

   /** Every trap received, in arrival order. */
   private final List allTraps = new ArrayList();

   /** The traps shown, one per row. */
   private final List rows = new ArrayList();

   /** The category of the selected tab; 0 is "all". */
   private int catalogId;

   public TrapModel(TrapReceiverFrame frame) {
      this.frame = frame;
   }

   public void setCatalogId(int catalogId) {
      this.catalogId = catalogId;
   }

   public List getAllTraps() {
      return allTraps;
   }

   public List getAllTrapObjects() {
      return rows;
   }

   /**
    * Keeps the trap and shows it when it belongs to the selected category and passes the filter.
    * A live trap updates the table and counts at once; a history load fires one change at its end.
    */
   public void addTrap(TrapObject trap, boolean isLiveTrap) {
      allTraps.add(trap);
      TrapEventObject event = trap.getEvent();
      if (catalogId == 0 || (event != null && event.getCategoryId() == catalogId)) {
         frame.filter(trap);
      }
      if (isLiveTrap) {
         fireTableDataChanged();
         frame.setSeverityNumicalLabel();
      }
   }

   /** Shows the trap as the last row. */
   public void addNewTrapObject(TrapObject trap) {
      rows.add(trap);
   }

   public TrapObject getTrapObject(int row) {
      return (TrapObject) rows.get(row);
   }

   /** The trap of that id among all traps, or null. */
   public TrapObject getTrapByID(Double trapID) {
      for (int i = 0; i < allTraps.size(); i++) {
         TrapObject trap = (TrapObject) allTraps.get(i);
         if (trap.getTrapId() == trapID.doubleValue()) {
            return trap;
         }
      }
      return null;
   }

   /**
    * Takes the trap's row away (counting it off its severity); forget drops it from all traps too,
    * so a rebuilt tab does not show it again.
    */
   public void removeTrapObject(TrapObject trap, boolean forget) {
      if (rows.remove(trap)) {
         frame.computeSeverityNumber(trap.getSeverity(), false);
      }
      if (forget) {
         allTraps.remove(trap);
      }
      fireTableDataChanged();
   }

   /** Takes the rows (model indexes) away for good. */
   public void removeTrapObjects(int[] modelRows) {
      List traps = new ArrayList();
      for (int i = 0; i < modelRows.length; i++) {
         traps.add(rows.get(modelRows[i]));
      }
      for (int i = 0; i < traps.size(); i++) {
         removeTrapObject((TrapObject) traps.get(i), true);
      }
   }

   public void removeAllTrapObjects() {
      rows.clear();
      allTraps.clear();
      fireTableDataChanged();
   }

   /** The trap's message, translated to the MIB name when it is an OID. */
   public static String getMessage(TrapObject trap) {
      String message = MessageUtil.translateOID(trap.getMessage());
      return message == null ? trap.getMessage() : message;
   }

   public int getRowCount() {
      return rows.size();
   }

   public int getColumnCount() {
      return Startup.isMspEdition() ? 7 : 6;
   }

   /** The column's meaning, the same in both editions. */
   private int field(int column) {
      if (!Startup.isMspEdition() && column >= 3) {
         return column + 1;
      }
      return column;
   }

   private static final String[] COLUMN_KEYS = { "COLUMN_acknowledged", "COLUMN_cleared",
         "COLUMN_severity", "COLUMN_customer", "COLUMN_source", "COLUMN_time", "COLUMN_message" };

   public String getColumnName(int column) {
      return NbBundle.getMessage(TrapModel.class, COLUMN_KEYS[field(column)]);
   }

   /**
    * The severity column holds the severity index but is rendered, like the text columns, by
    * SeverityCellRenderer, which shows its name.
    */
   public Class getColumnClass(int column) {
      switch (field(column)) {
      case 0:
      case 1:
         return Boolean.class;
      case 5:
         return TimeColumn.class;
      default:
         return String.class;
      }
   }

   public Object getValueAt(int row, int column) {
      TrapObject trap = getTrapObject(row);
      switch (field(column)) {
      case 0:
         return trap.getAcked();
      case 1:
         return trap.getClearing();
      case 2:
         return trap.getSeverityInInteger();
      case 3:
         return trap.getCustomerName();
      case 4:
         return trap.getIpAddress();
      case 5:
         return new TimeColumn(trap);
      default:
         return getMessage(trap);
      }
   }

   /** Only a trap not yet acknowledged (cleared) can be acknowledged (cleared). */
   public boolean isCellEditable(int row, int column) {
      int field = field(column);
      return (field == 0 || field == 1) && Boolean.FALSE.equals(getValueAt(row, column));
   }

   public void setValueAt(Object value, int row, int column) {
      if (Boolean.TRUE.equals(value) && isCellEditable(row, column)) {
         update(new TrapObject[] { getTrapObject(row) }, field(column) == 1);
      }
   }

   /** Acknowledges (column 0) or clears (column 1) the traps of the view rows. */
   public void setRowsClear(TableSorter sorter, int[] viewRows, int column) {
      List traps = new ArrayList();
      for (int i = 0; i < viewRows.length; i++) {
         int row = sorter.modelIndex(viewRows[i]);
         if (isCellEditable(row, column)) {
            traps.add(getTrapObject(row));
         }
      }
      if (!traps.isEmpty()) {
         update((TrapObject[]) traps.toArray(new TrapObject[traps.size()]), field(column) == 1);
      }
   }

   /**
    * Asks the server to clear (or acknowledge) the traps in the current user's name; on success
    * the traps show it at once, the server's notification follows.
    */
   private void update(TrapObject[] traps, boolean isClear) {
      Double[] ids = new Double[traps.length];
      Long[] probeIds = new Long[traps.length];
      for (int i = 0; i < traps.length; i++) {
         ids[i] = Double.valueOf(traps[i].getTrapId());
         probeIds[i] = Long.valueOf(traps[i].getProbeID());
      }
      String user = Startup.getCurrentUserName();
      Timestamp time = new Timestamp(System.currentTimeMillis());
      RmiResponse response = RmiHelper.rmiHelperForTrapReceiverHelper("updateTrapForClearsOrAcks",
            new Object[] { "", user, YES, time, ids, probeIds, Boolean.valueOf(isClear) },
            new String[] { String.class.getName(), String.class.getName(), String.class.getName(),
                  Timestamp.class.getName(), Double[].class.getName(), Long[].class.getName(),
                  Boolean.TYPE.getName() });
      if (response == null || Boolean.FALSE.equals(response.getValue())) {
         TrapReceiverFrame.logger.error(response == null ? "updateTrapForClearsOrAcks" : response.getErrorMessage());
         if (response != null) {
            JOptionPane.showMessageDialog(frame, response.getErrorMessage());
         }
         return;
      }
      for (int i = 0; i < traps.length; i++) {
         if (isClear) {
            traps[i].setClearing(YES);
            traps[i].setClearUser(user);
            traps[i].setClearTime(time);
         } else {
            traps[i].setAcked(true);
            traps[i].setAckUser(user);
            traps[i].setAckTime(time);
         }
      }
      fireTableDataChanged();
   }
}
