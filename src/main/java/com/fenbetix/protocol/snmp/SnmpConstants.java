/*
 * Declares four integer level constants, 1 through 4, for implementing classes.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

public interface SnmpConstants extends Serializable {

   public final static int LEVEL_1 = 1;

   public final static int LEVEL_2 = 2;

   public final static int LEVEL_3 = 3;

   public final static int LEVEL_4 = 4;

}
