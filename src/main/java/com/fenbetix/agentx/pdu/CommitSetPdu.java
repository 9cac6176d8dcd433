package com.fenbetix.agentx.pdu;

/** Commit Set PDU (type=9). */
public class CommitSetPdu extends SnmpPdu{

  /**
   * Carries no payload, so only the header is sent.
   */
  public CommitSetPdu() {
    this.setType(COMMIT_SET_PDU);
    setPayloadLength(0);
  }

}
