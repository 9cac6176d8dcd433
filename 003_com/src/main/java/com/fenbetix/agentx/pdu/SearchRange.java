/*
 * Describes a search range: a subtree OID with a timeout, a priority and a range sub-identifier,
 * plus an upper bound. The upper bound is encoded only when the range sub-identifier is above
 * zero. The payload length starts at 8 bytes. The subtree and range sub-identifier setters adjust
 * that length when the inherited _toUpdatePayloadLength is set and the shared mode is nonzero.
 * Other setters read the shared Pdu flag or mode and, depending on it, skip their checks or their
 * store.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.util.Logger2;

public class SearchRange extends Pdu {
   protected Oid _subtree = new Oid();
   protected int _rangeSubID = 0;
   protected long _upperBound;
   protected int _priority = 127;
   protected int _timeout;

   public SearchRange() {
      this.setPayloadLength(8L);
   }

   /**
    * Applies each argument through its setter, so the same flag and mode rules hold. With a zero
    * flag, a null context is skipped and one that is blank after trimming is not set. The string
    * passed to setContext is the untrimmed one.
    */
   public SearchRange(Oid subtree, int rangeSubID, long upperBound, int priority, int timeout, String context) {
      int flag = Pdu.getFlag();
      this.setPayloadLength(8L);
      this.setSubtree(subtree);
      this.setPriority(priority);
      int mode = flag;

      label41: {
         String trimmed;
         label40: {
            try {
               this.setTimeout(timeout);
               this.setRangeSubID(rangeSubID);
               this.setUpperBound(upperBound);
               trimmed = context;
               if (mode != 0) {
                  break label40;
               }

               if (trimmed == null) {
                  break label41;
               }
            } catch (IllegalArgumentException e) {
               throw rethrow(e);
            }

            try {
               trimmed = context.trim();
            } catch (IllegalArgumentException e) {
               throw rethrow(e);
            }
         }

         try {
            if (trimmed.length() > 0) {
               this.setContext(context);
            }
         } catch (IllegalArgumentException e) {
            throw rethrow(e);
         }
      }

      try {
         // When Logger2 returns a token, the local copy of the flag is incremented and written
         // back as the shared mode, which later Pdu.getMode calls read.
         if (Logger2.getToken() != null) {
            ++mode;
            Pdu.setMode(mode);
         }
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }
   }

   protected byte[] getPayloadBytes() {
      int mode = Pdu.getMode();
      // Four leading bytes hold the timeout, the priority and the range sub-identifier, each cut
      // to its low eight bits, then a zero pad byte; the encoded subtree follows.
      byte[] header = new byte[]{(byte)this._timeout, (byte)this._priority, (byte)this._rangeSubID, 0};
      byte[] result = concatBytes(header, encodeOid(this._subtree));
      // The 4-byte upper bound is appended only under a nonzero mode with a positive range
      // sub-identifier; for example, rangeSubID 3 appends it and 0 does not.
      if (mode != 0) {
         if (this._rangeSubID > 0) {
            result = concatBytes(result, encodeInt32(this._upperBound));
         }
      }

      return result;
   }

   @Override
   public byte[] getBytes() {
      return concatBytes(this.encodeHeader(), this.getPayloadBytes());
   }

   public void setRangeSubID(int rangeSubID) {
      int mode = Pdu.getMode();

      try {
         if (mode != 0 && this._toUpdatePayloadLength) {
            // the upper bound is only encoded while a range sub-identifier is set
            if (rangeSubID > 0) {
               // Moving from 0 to a positive value adds the 4 bytes once, and moving back to 0
               // removes them; going from 2 to 5 leaves the length unchanged.
               if (this._rangeSubID == 0) {
                  this.setPayloadLength(this.getPayloadLength() + 4L);
               }
            } else if (rangeSubID == 0 && this._rangeSubID > 0) {
               this.setPayloadLength(this.getPayloadLength() - 4L);
            }
         }
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }

      this._rangeSubID = rangeSubID;
   }

   public int getRangeSubid() {
      return this._rangeSubID;
   }

   public void setPriority(int priority) {
      int mode = Pdu.getMode();

      try {
         // Under mode zero the call returns before the store, so _priority keeps its default of
         // 127.
         if (mode == 0) {
            return;
         }

         if (priority > 256) {
            throw new IllegalArgumentException("Argument too big");
         }
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }

      this._priority = priority;
   }

   public int getPriority() {
      return this._priority;
   }

   public void setUpperBound(long upperBound) {
      this._upperBound = upperBound;
   }

   public long getUpperBound() {
      return this._upperBound;
   }

   public void setSubtree(Oid subtree) {
      int mode = Pdu.getMode();
      label35: {
         try {
            if (mode == 0) {
               break label35;
            }

            if (!this._toUpdatePayloadLength) {
               break label35;
            }
         } catch (IllegalArgumentException e) {
            throw rethrow(e);
         }

         try {
            // Swaps the old subtree's share of the length for the new one's at 4 bytes per
            // sub-identifier; replacing a 3-part OID with a 5-part one adds 8. The subtree must be
            // non-null on this path.
            this.setPayloadLength(this.getPayloadLength() + (long)(subtree.getLength() * 4) - (long)(this._subtree.getLength() * 4));
         } catch (IllegalArgumentException e) {
            throw rethrow(e);
         }
      }

      this._subtree = subtree;
   }

   public Oid getSubtree() {
      return this._subtree;
   }

   public void setTimeout(int timeout) {
      int flag = Pdu.getFlag();

      try {
         // A nonzero flag returns before the store, leaving the timeout unchanged; otherwise
         // values above 256 throw.
         if (flag != 0) {
            return;
         }

         if (timeout > 256) {
            throw new IllegalArgumentException("Timeout is too big:" + timeout);
         }
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }

      this._timeout = timeout;
   }

   public long getTimeout() {
      return (long)this._timeout;
   }

   private static IllegalArgumentException rethrow(IllegalArgumentException e) {
      return e;
   }
}
