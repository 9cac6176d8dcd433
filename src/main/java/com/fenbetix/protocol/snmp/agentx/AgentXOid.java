/*
 * Holds an object identifier as an int array of sub-ids and offers the prefix, suffix and append
 * operations used to build and compare OIDs for encoding. The combining constructors allocate a
 * new array. The append methods replace subIds with a longer copy, so an array taken earlier from
 * getSubIds does not see later appends. compareTo gives a lexicographic order and hasPrefix a
 * prefix test. The relative flag is only stored and read back here.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpOID;

import java.io.Serializable;

public class AgentXOid implements Serializable {
   protected int[] subIds;
   protected boolean relative;

   /**
    * An empty OID has size 0 and encodes as a single 4-byte word of zeros.
    */
   public AgentXOid() {
      this.subIds = new int[0];
   }

   public AgentXOid(String oid) {
      SnmpOID snmpOID = new SnmpOID(oid);
      // The relative flag is left false by every constructor.
      this.subIds = snmpOID.toIntArray();
   }

   public AgentXOid(SnmpOID oid) {
      this(oid.toIntArray());
   }

   public SnmpOID toSnmpOid() {
      return new SnmpOID(this.subIds);
   }

   /**
    * The array is stored as given, so later changes the caller makes to it show through in this
    * OID.
    */
   public AgentXOid(int[] subIds) {
      this.subIds = subIds;
   }

   /**
    * Constructor used to prepend an subId to AgentXOid to get new one
    */
   public AgentXOid(int subId, AgentXOid agentXOid) {
      // Example: prepending 1 to 3.6 gives 1.3.6, an array one longer than the source.
      this.subIds = new int[1 + agentXOid.size()];
      this.subIds[0] = subId;

      for(int i = 0; i < agentXOid.size(); ++i) {
         this.subIds[1 + i] = agentXOid.getSubIds()[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }
   }

   /**
    * Constructor used to aggregate 3 objects
    */
   public AgentXOid(AgentXOid agentXOid1, int subId, AgentXOid agentXOid2) {
      // Example: (1.3, 6, 1.4) gives 1.3.6.1.4. The middle sub-id sits at index agentXOid1.size().
      this.subIds = new int[agentXOid1.size() + 1 + agentXOid2.size()];

      int i;
      for(i = 0; i < agentXOid1.size(); ++i) {
         this.subIds[i] = agentXOid1.getSubIds()[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      this.subIds[agentXOid1.size()] = subId;

      for(i = 0; i < agentXOid2.size(); ++i) {
         this.subIds[agentXOid1.size() + 1 + i] = agentXOid2.getSubIds()[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }
   }

   /**
    * Constructor used to append an subId to AgentXOid to get new one
    */
   public AgentXOid(AgentXOid agentXOid, int subId) {
      this.subIds = new int[agentXOid.size() + 1];

      for(int i = 0; i < agentXOid.size(); ++i) {
         this.subIds[i] = agentXOid.getSubIds()[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      this.subIds[agentXOid.size()] = subId;
   }

   public int[] getSubIds() {
      return this.subIds;
   }

   public int size() {
      return this.subIds.length;
   }

   /**
    * On an empty OID this throws ArrayIndexOutOfBoundsException.
    */
   public int getFirst() {
      return this.subIds[0];
   }

   public AgentXOid withoutFirst() {
      // Clamping to zero means an empty OID yields another empty OID instead of a negative array
      // size.
      int size = this.subIds.length - 1;
      if (size < 0) {
         size = 0;
      }

      int[] subIds = new int[size];

      for(int i = 1; i < this.subIds.length; ++i) {
         subIds[i - 1] = this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return new AgentXOid(subIds);
   }

   public AgentXOid removePrefix(AgentXOid agentXOid) {
      int size = this.subIds.length - agentXOid.size();
      if (size < 0) {
         size = 0;
      }

      int[] subIds = new int[size];

      for(int i = agentXOid.size(); i < this.subIds.length; ++i) {
         subIds[i - agentXOid.size()] = this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return new AgentXOid(subIds);
   }

   public void append(int subId) {
      int[] subIds = new int[this.subIds.length + 1];

      int i;
      for(i = 0; i < this.subIds.length; ++i) {
         subIds[i] = this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      // After the copy loop, i equals the old length, so the new sub-id lands in the last slot.
      subIds[i] = subId;
      this.subIds = subIds;
   }

   public void appendWithLength(AgentXOid agentXOid) {
      int[] subIds = new int[this.subIds.length + 1 + agentXOid.size()];

      int i;
      for(i = 0; i < this.subIds.length; ++i) {
         subIds[i] = this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      // The count of the appended OID goes in before its sub-ids. Example: 1.3 with 4.5 becomes
      // 1.3.2.4.5.
      subIds[i] = agentXOid.size();

      for(int j = 0; j < agentXOid.size(); ++j) {
         subIds[i + 1 + j] = agentXOid.getSubIds()[j];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      this.subIds = subIds;
   }

   public void appendOid(AgentXOid agentXOid) {
      int[] subIds = new int[this.subIds.length + agentXOid.size()];

      int i;
      for(i = 0; i < this.subIds.length; ++i) {
         subIds[i] = this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      for(int j = 0; j < agentXOid.size(); ++j) {
         subIds[i + j] = agentXOid.getSubIds()[j];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      this.subIds = subIds;
   }

   public void appendArray(int[] data) {
      int[] subIds = new int[this.subIds.length + data.length];

      int i;
      for(i = 0; i < this.subIds.length; ++i) {
         subIds[i] = this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      for(int j = 0; j < data.length; ++j) {
         subIds[i + j] = data[j];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      this.subIds = subIds;
   }

   /**
    * Each byte is taken as unsigned, so 0xFF gives the sub-id 255.
    * The same holds for appendBytes.
    */
   public void appendLengthPrefixed(byte[] data) {
      int[] subIds = new int[this.subIds.length + 1 + data.length];

      int i;
      for(i = 0; i < this.subIds.length; ++i) {
         subIds[i] = this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      // The byte count comes first. Example: 1.3 with bytes {7, 8} becomes 1.3.2.7.8.
      subIds[i] = data.length;

      for(int j = 0; j < data.length; ++j) {
         subIds[i + 1 + j] = data[j] & 0xFF;
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      this.subIds = subIds;
   }

   public void appendBytes(byte[] data) {
      int[] subIds = new int[this.subIds.length + data.length];

      int i;
      for(i = 0; i < this.subIds.length; ++i) {
         subIds[i] = this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      for(int j = 0; j < data.length; ++j) {
         subIds[i + j] = data[j] & 0xFF;
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      this.subIds = subIds;
   }

   /**
    * Returns plus or minus (position of the first difference + 1), so the magnitude shows where
    * the two OIDs diverge. Examples: 1.3.6 vs 1.3.5 gives 3; 1.3.6 vs 1.3 gives 3; 1.3 vs 1.3.6
    * gives -3; equal OIDs give 0. A non-AgentXOid argument throws ClassCastException.
    */
   public int compareTo(Object o) {
      int i;
      for(i = 0; i < this.subIds.length; ++i) {
         if (i >= ((AgentXOid)o).subIds.length || this.subIds[i] > ((AgentXOid)o).subIds[i]) {
            return i + 1;
         }

         if (this.subIds[i] < ((AgentXOid)o).subIds[i]) {
            return -(i + 1);
         }

         if (AgentXPdu.noBreak) {
            break;
         }
      }

      // Reached only when this OID is a prefix of o: equal lengths give 0, and a shorter this
      // gives a negative value.
      return ((AgentXOid)o).subIds.length == this.subIds.length ? 0 : -(i + 1);
   }

   /**
    * Returns true when every sub-id of this OID matches the start of o, that is, when this is a
    * prefix of o. Example: 1.3 on 1.3.6 is true, 1.3.6 on 1.3 is false, and an empty OID is true
    * for any argument.
    */
   public boolean hasPrefix(Object o) {
      for(int i = 0; i < this.subIds.length; ++i) {
         if (i >= ((AgentXOid)o).subIds.length || this.subIds[i] != ((AgentXOid)o).subIds[i]) {
            return false;
         }

         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return true;
   }

   public void setRelative(boolean relative) {
      this.relative = relative;
   }

   public boolean isRelative() {
      return this.relative;
   }

   @Override
   public String toString() {
      // Builds the dotted form, such as "1.3.6"; an empty OID gives an empty string.
      String s = new String();

      for(int i = 0; i < this.subIds.length; ++i) {
         if (i > 0) {
            s = s + '.';
         }

         s = s + this.subIds[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return s;
   }
}
