package com.fenbetix.app.mibbrowser.execconfig;

/**
 * One row of nsExtendConfigTable. The suffix is the row index (the length-prefixed bytes of the
 * token); the enumerated columns hold display labels such as "shell (2)".
 */
class ConfigRow {
   String suffix;
   String token = "";
   String command = "";
   String args = "";
   String input = "";
   String cacheTime = "";
   String execType = "";
   String runType = "";
   String storage = "";
   String status = "";

   ConfigRow(String suffix, String token) {
      this.suffix = suffix;
      this.token = token;
   }

   /**
    * The cells in the order of the config table's columns.
    */
   Object[] toTableRow() {
      return new Object[]{token, command, args, input, cacheTime, execType, runType, storage, status};
   }
}
