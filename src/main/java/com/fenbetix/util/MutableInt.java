package com.fenbetix.util;

import java.io.Serializable;

/**
 * MutableInt class represents mutable int.
 */
public class MutableInt
  implements Serializable, Comparable
{
  /**
   * Package-private, so classes in this package can change it without the setter.
   */
  int _value;

  /**
   * Create a MutableInt whose value is 0
   */
  public MutableInt()
  {
    _value = 0;
  }

  /**
   * Create a MutableInt whose value is specified
   *
   * @param value the value to be set
   */
  public MutableInt(int value)
  {
    _value = value;
  }

  /**
   * Set value to MutableInt
   *
   * @param value the value to set
   */
  public void setValue(int value)
  {
    _value = value;
  }

  /**
   * Retrieve value of MutableInt
   *
   * @return the value of MutableInt
   */
  public int getValue()
  {
    return _value;
  }

  /**
   * Compare with other MutableInt
   *
   * @param other  the other object to compare to
   * @return   value less than 0, equal to 0,greater than 0 if
   *   this MutableInt's value less than,equals to,greater than other's
   */
  @Override
  public int compareTo(Object other)
  {
    // An argument that is not a MutableInt throws ClassCastException, and null throws
    // NullPointerException.
    MutableInt i = (MutableInt)other;
    return this._value - i._value;
  }

}
