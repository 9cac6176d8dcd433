package com.fenbetix.agentx.pdu;

/** Clean Up Set PDU (type=11). */

public class CleanUpSetPdu extends SnmpPdu{

  /**
   * The header has no payload.
   */
  public CleanUpSetPdu() {
    this.setType(CLEAN_UP_SET_PDU);
    setPayloadLength(0);
  }

}
