/*
 * Keeps search ranges as a flat list of OID pairs, start then end, in one Vector, and encodes them
 * back to back after the header. A missing end is stored as null and written as four zero bytes.
 * addOIDs grows the payload length as pairs are added. The path it takes depends on the shared Pdu
 * flag and the inherited _toUpdatePayloadLength.
 */
package com.fenbetix.agentx.pdu;

import java.util.Enumeration;
import java.util.Vector;

public class SearchRangeList extends Pdu {
   protected Vector _searchRange;
   // encoding written in place of a missing (null) OID
   static final byte[] FOUR_ZEROS;

   public SearchRangeList() {
      this._searchRange = new Vector();
   }

   protected byte[] getPayloadBytes() {
      int flag = Pdu.getFlag();
      Enumeration elements = this._searchRange.elements();
      int mode = flag;
      byte[] result = new byte[0];

      // With a zero flag each element is encoded in order, with null written as FOUR_ZEROS; with a
      // nonzero flag the loop writes a single FOUR_ZEROS and stops after the first element.
      while(elements.hasMoreElements()) {
         Object element;
         label38: {
            element = elements.nextElement();
            if (mode == 0) {
               if (element == null) {
                  result = concatBytes(result, FOUR_ZEROS);
                  break label38;
               }

               result = concatBytes(result, encodeOid((Oid)element));
            }

            if (mode != 0) {
               result = concatBytes(result, FOUR_ZEROS);
            }
         }

         if (mode != 0) {
            break;
         }
      }

      return result;
   }

   @Override
   public byte[] getBytes() {
      return concatBytes(this.encodeHeader(), this.getPayloadBytes());
   }

   public Enumeration elements() {
      return this._searchRange.elements();
   }

   public boolean isEmpty() {
      return this._searchRange.isEmpty();
   }

   public void addOID(Oid oid) {
      this.addOIDs(oid, (Oid)null);
   }

   public void addOIDs(Oid start, Oid end) {
      // Both entries are always appended, so the Vector length stays even and elements() yields
      // starts and ends alternately.
      this._searchRange.addElement(start);
      int flag = Pdu.getFlag();
      this._searchRange.addElement(end);
      int mode = flag;
      boolean update = this._toUpdatePayloadLength;

      label75: {
         // Under a zero flag with updating on, the end's size is added at 4 bytes per
         // sub-identifier, or 4 bytes for a null end, then the start's size. For example, a 3-part
         // start and a 2-part end add 8 + 12 = 20 here.
         if (mode == 0) {
            if (update) {
               if (end == null) {
                  this.setPayloadLength(this.getPayloadLength() + 4L);
                  if (mode != 0) {
                     this.setPayloadLength(this.getPayloadLength() + (long)(end.getLength() * 4));
                  }
               } else {
                  this.setPayloadLength(this.getPayloadLength() + (long)(end.getLength() * 4));
               }
            }

            if (mode != 0) {
               this.setPayloadLength(this.getPayloadLength() + (long)(start.getLength() * 4));
               break label75;
            }

            update = this._toUpdatePayloadLength;
         }

         if (update) {
            this.setPayloadLength(this.getPayloadLength() + (long)(start.getLength() * 4));
         }
      }

      // A non-null end adds 8 more bytes here. A null end adds 4, plus the 8 only under a nonzero
      // flag.
      if (end == null) {
         this.setPayloadLength(this.getPayloadLength() + 4L);
         if (mode == 0) {
            return;
         }
      }

      this.setPayloadLength(this.getPayloadLength() + 8L);
   }

   static {
      byte[] zeros = new byte[]{0, 0, 0, 0};
      FOUR_ZEROS = zeros;
   }
}
