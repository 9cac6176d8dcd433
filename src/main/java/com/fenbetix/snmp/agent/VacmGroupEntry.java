/*
 * Extends UsmUser with a group name and a linked VacmAccessEntry, read and written through
 * getGroupName, setGroupName, getVacmAcessEntry and setVacmAccessEntry.
 */
package com.fenbetix.snmp.agent;


class VacmGroupEntry extends UsmUser {
   protected String _groupName;
   protected VacmAccessEntry _access;

   public VacmGroupEntry() {
   }

   public String getGroupName() {
      return this._groupName;
   }

   public void setGroupName(String groupName) {
      this._groupName = groupName;
   }

   public VacmAccessEntry getVacmAcessEntry() {
      return this._access;
   }

   public void setVacmAccessEntry(VacmAccessEntry access) {
      this._access = access;
   }
}
