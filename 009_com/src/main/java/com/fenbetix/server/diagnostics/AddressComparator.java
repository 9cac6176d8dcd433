/*
 * Orders AgentConfig entries by address, ignoring letter case, so addresses that differ only in
 * case compare as equal.
 */
package com.fenbetix.server.diagnostics;

import java.util.Comparator;

class AddressComparator implements Comparator<AgentConfig> {
   final AgentUtils outer;

   AddressComparator(AgentUtils outer) {
      this.outer = outer;
   }

   @Override
   public int compare(AgentConfig first, AgentConfig second) {
      return first.address.compareToIgnoreCase(second.address);
   }
}
