package com.fenbetix.util;

import java.io.Serializable;

/**
 * Defines generic traps.
 */
public interface GenericTraps extends Serializable
{
  /** Trap named as "Cold start" */
  public static final String COLD_START = "Cold start";

  /** Trap named as "Warm start" */
  public static final String WARM_START = "Warm start";

  /** Trap named as "Link down" */
  public static final String LINK_DOWN = "Link down";

  /** Trap named as "Link up" */
  public static final String LINK_UP = "Link up";

  /** Trap named as "Auth failure" */
  public static final String AUTH_FAILURE = "Auth failure";

  /** Trap named as "EGP down" */
  public static final String EGP_DOWN = "EGP down";

  /**
   * The entries repeat the constants above in the same order, plus "Specific", which has no
   * constant of its own. A changed constant must be changed here as well.
   */
  public static final String[] GENERIC_STRINGS =
  { "Cold start", "Warm start", "Link down", "Link up", "Auth failure",
    "EGP down", "Specific"};
}
