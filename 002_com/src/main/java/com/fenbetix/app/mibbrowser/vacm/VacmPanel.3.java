package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.SortableTable;
import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.IndexHelper;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.snmp.ObjectId;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AppLogger2;
import java.awt.Color;
import java.util.ArrayList;

/**
 * Turns VACM and USM table values into readable labels and builds the table that shows them.
 */
public class VacmPanel extends AbstractSessionPanel implements Configurable {

   public static final ObjectId NO_PRIV_OID;
   public static final ObjectId DES_PRIV_OID;
   public static final ObjectId TRIPLE_DES_PRIV_OID;
   public static final ObjectId TRIPLE_DES_PRIV_OID_2;
   public static final ObjectId AES128_PRIV_OID;
   public static final ObjectId AES128_PRIV_OID_2;
   public static final ObjectId AES192_PRIV_OID;
   public static final ObjectId AES192_PRIV_OID_2;
   public static final ObjectId AES256_PRIV_OID;
   public static final ObjectId AES256_PRIV_OID_2;
   public static final ObjectId NO_AUTH_OID;
   public static final ObjectId MD5_AUTH_OID;
   public static final ObjectId SHA_AUTH_OID;
   public static final ObjectId SHA256_AUTH_OID;
   public static final ObjectId SHA512_AUTH_OID;
   public static final ObjectId SHA224_AUTH_OID;
   public static final ObjectId SHA384_AUTH_OID;
   private static AppLogger2[] cachedAws;

   /**
    * Maps an auth protocol OID to its name and keeps the variable's name. SHA-512 is matched last,
    * by the return expression, and any other OID gives "Unknown".
    */
   private VarBind translateAuth(VarBind vb) {
      AppLogger2[] aws = getKeyCache();
      boolean equals = NO_AUTH_OID.equals(vb.getValue());
      // without the cache only the first comparison is made and it decides the last branch
      if (aws != null) {
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("No Auth"));
         }

         equals = MD5_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("HMAC-MD5"));
         }

         equals = SHA_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("HMAC-SHA-1"));
         }

         equals = SHA256_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("SHA-256"));
         }

         equals = SHA224_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("SHA-224"));
         }

         equals = SHA384_AUTH_OID.equals(vb.getValue());
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("SHA-384"));
         }

         equals = SHA512_AUTH_OID.equals(vb.getValue());
      }

      return equals
         ? new VarBind(vb.getName(), new OctetString("SHA-512"))
         : new VarBind(vb.getName(), new OctetString("Unknown"));
   }

   /**
    * Maps a privacy protocol OID to its cipher name. Every cipher except DES is accepted under two
    * OIDs. AES256 is matched last, by the return expression, and anything else gives "Unknown".
    */
   private VarBind translatePriv(VarBind vb) {
      AppLogger2[] aws = getKeyCache();
      SnmpValue value = vb.getValue();
      boolean equals = NO_PRIV_OID.equals(value);
      // without the cache only the first comparison is made and it decides the last branch
      if (aws != null) {
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("No Priv"));
         } else if (DES_PRIV_OID.equals(value)) {
            return new VarBind(vb.getName(), new OctetString("DES"));
         } else if (TRIPLE_DES_PRIV_OID.equals(value) || TRIPLE_DES_PRIV_OID_2.equals(value)) {
            return new VarBind(vb.getName(), new OctetString("3DES-EDE"));
         } else if (AES128_PRIV_OID.equals(value) || AES128_PRIV_OID_2.equals(value)) {
            return new VarBind(vb.getName(), new OctetString("AES128"));
         } else if (AES192_PRIV_OID.equals(value) || AES192_PRIV_OID_2.equals(value)) {
            return new VarBind(vb.getName(), new OctetString("AES192"));
         }

         equals = AES256_PRIV_OID.equals(value) || AES256_PRIV_OID_2.equals(value);
      }

      return equals
         ? new VarBind(vb.getName(), new OctetString("AES256"))
         : new VarBind(vb.getName(), new OctetString("Unknown"));
   }

   /**
    * Only 1 to 3 get labels; any other number, such as 4, gives "unknown". Value text that is not
    * an integer makes parseInt throw NumberFormatException.
    */
   private VarBind translateStatus(VarBind vb) {
      AppLogger2[] aws = getKeyCache();
      int status = Integer.parseInt(vb.getValue().toString());
      int expected = 1;
      // without the cache the status is only compared with 1, leading to the last branch
      if (aws != null) {
         if (status == 1) {
            return new VarBind(vb.getName(), new OctetString("active (1)"));
         } else if (status == 2) {
            return new VarBind(vb.getName(), new OctetString("not in service (2)"));
         }

         // Points the final comparison at 3 so that it yields "not ready".
         expected = 3;
      }

      return status == expected ? new VarBind(vb.getName(), new OctetString("not ready (3)")) : new VarBind(vb.getName(), new OctetString("unknown"));
   }

   /**
    * Compares the value's text exactly, so only "1" to "5" get labels and text such as "01" falls
    * to "unknown".
    */
   private VarBind translateStorage(VarBind vb) {
      AppLogger2[] aws = getKeyCache();
      String value = vb.getValue().toString();
      boolean equals = "1".equals(value);
      // without the cache only the first comparison is made and it decides the last branch
      if (aws != null) {
         if (equals) {
            return new VarBind(vb.getName(), new OctetString("other (1)"));
         } else if ("2".equals(value)) {
            return new VarBind(vb.getName(), new OctetString("volatile (2)"));
         } else if ("3".equals(value)) {
            return new VarBind(vb.getName(), new OctetString("nonVolatile (3)"));
         } else if ("4".equals(value)) {
            return new VarBind(vb.getName(), new OctetString("permanent (4)"));
         }

         equals = "5".equals(value);
      }

      return equals ? new VarBind(vb.getName(), new OctetString("readOnly (5)")) : new VarBind(vb.getName(), new OctetString("unknown"));
   }

   /**
    * Builds a single-row-select table whose row headers number the rows from 1, with the row's
    * index suffix as a tip when it has one.
    */
   final SortableTable initTable(SnmpTableModel model) {
      SnmpTableModel newModel = this.processModel(model);
      SortableTable table = new SortableTable(newModel);
      table.addMouseListener(new MouseHandler(this));
      table.setCellSelectionEnabled(false);
      AppLogger2[] aws = getKeyCache();
      table.setSelectionMode(0);
      table.setRowSelectionAllowed(true);
      table.getSelectionModel().addListSelectionListener(new SelectionHandler(this));
      ArrayList headerTip = new ArrayList();
      table.setColumnPreferredWidth(125);
      table.setRowHeaderEnabled(true);
      table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
      int i = 0;

      while (i < newModel.getRowCount()) {
         String indexSuffix = IndexHelper.getIndexSuffix(newModel, i);
         // without the cache the table is returned before its row headers are set
         if (aws == null) {
            return table;
         }

         if (indexSuffix.length() > 0) {
            // Evaluated left to right, i + 1 is added first: row 0 with suffix s becomes
            // "1<TIP>Row's Index Suffix: s", not "01...".
            headerTip.add(i + 1 + "<TIP>Row's Index Suffix: " + indexSuffix);
         } else {
            // The parentheses give "1" for row 0; without them the result would be "01".
            headerTip.add("" + (i + 1));
         }

         ++i;
      }

      table.setRowHeaderValues(headerTip);
      table.setAutoResizeMode(4);
      table.setAlternate(Color.white, new Color(233, 233, 233), true);
      return table;
   }
}
