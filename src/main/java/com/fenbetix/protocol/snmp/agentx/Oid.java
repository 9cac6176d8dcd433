package com.fenbetix.protocol.snmp.agentx;

import java.io.Serializable;

/**
 * This class is a simplified OID class. It just contains an int[].
 */
public class Oid implements Serializable
{
  /**
   * Stored as given by the int[] constructor and returned as is by getValue, so changes to that
   * array show up here. The append methods install a new array and leave earlier ones unchanged.
   */
  protected int[] _oid;
  /**
   * Only kept for callers. It takes no part in compareTo, isParentTo or toString.
   */
  protected boolean _isIncluded;

  public Oid()
  {
    _oid = new int[0];
  }

  /**
   * Create an Oid from string, e.g., "1.3.6.1".
   */
  public Oid(String oid)
  {
    _oid = new com.fenbetix.snmp.Oid(oid).getValue();
  }

  public Oid(com.fenbetix.snmp.Oid oid)
  {
    this(oid.getValue());
  }

  public com.fenbetix.snmp.Oid toSnmpOID()
  {
    return new com.fenbetix.snmp.Oid(_oid);
  }

  /**
   * Create an Oid from int[].
   */
  public Oid(int[] oid)
  {
    _oid = oid;
  }

  /**
   * Create an Oid as first+second, e.g., "1"+"3.6.1" = "1.3.6.1".
   * @param first first value of the Oid
   * @param second the remaining oid
   */
  public Oid(int first, Oid second)
  {
    _oid = new int[1 + second.getLength()];
    _oid[0] = first;
    for(int i = 0; i < second.getLength(); i++)
    {
      _oid[1+i] = second._oid[i];
    }
  }

  /**
   * Create an Oid by appending two Oid's together. E.g., "1.3.6" + "7" +"1.2" =
   * "1.3.6.7.1.2".
   */
  public Oid(Oid leftPart, int middle, Oid rightPart)
  {
    int	i;

    _oid = new int[leftPart.getLength() + 1 + rightPart.getLength()];

    for (i = 0; i < leftPart.getLength(); i++)
    {
      _oid[i] = leftPart._oid[i];
    }
    _oid[leftPart.getLength()] = middle;
    for (i = 0; i < rightPart.getLength(); i++)
    {
      _oid[leftPart.getLength()+1+i] = rightPart._oid[i];
    }
  }

  /**
   * Create an Oid by appending a value to leftPart. E.g., "1.3.6" + "7" =
   * "1.3.6.7".
   */
  public Oid(Oid leftPart, int rightPart)
  {
    int	i;
    _oid = new int[leftPart.getLength() + 1];

    for (i = 0; i < leftPart.getLength(); i++)
    {
      _oid[i] = leftPart._oid[i];
    }
    _oid[leftPart.getLength()] = rightPart;
  }

  /**
   * Return the int[] of this Oid.
   */
  public int[] getValue()
  {
    return _oid;
  }

  /**
   * Return the length of this Oid.
   */
  public int getLength()
  {
    return _oid.length;
  }

  /**
   * Get the column part of the Oid.
   */
  public int getColumn()
  {
    return _oid[0];
  }

  /**
   * Get the instance part of the Oid.
   */
  public Oid getInstance()
  {
    // An empty Oid yields an empty instance rather than a negative array size. getColumn on an
    // empty Oid throws instead.
    int[] inst = new int[_oid.length-1<0?0:_oid.length-1];
    for(int i = 1; i < _oid.length; i++)
    {
      inst[i-1] = _oid[i];
    }

    return new Oid(inst);
  }

  /**
   * Strip the prefix from the Oid. e.g., "1.3.6.1" - "1.3" = "6.1".
   * @param prefix the prefix to be stripped
   * @return the Oid without the given prefix
   */
  public Oid getSuffix(Oid prefix)
  {
    // Only the prefix length is used and its values are not compared. A prefix longer than this
    // Oid gives an empty result.
    int[] inst = new int[_oid.length-prefix.getLength()<0?0:_oid.length-prefix.getLength()];
    for(int i = prefix.getLength(); i < _oid.length; i++)
    {
      inst[i-prefix.getLength()] = _oid[i];
    }
    return new Oid(inst);
  }

  /**
   * Append an integer value to this Oid.
   */
  public void append(int value)
  {
    int[] oid = new int[_oid.length + 1];
    for(int i = 0; i < _oid.length; i++)
    {
      oid[i] = _oid[i];
    }
    oid[_oid.length] = value;
    _oid = oid;
  }

  /**
   * Append an Oid to this Oid, preceded by its length.
   */
  public void append(Oid value)
  {
    int[] oid = new int[_oid.length + 1 + value.getLength()];
    int i = 0;

    for (i = 0; i < _oid.length; i++)
    {
      oid[i] = _oid[i];
    }
    // After the loop i equals the old length, so the count goes first. E.g. "1.3" append "5.6"
    // gives "1.3.2.5.6".
    oid[i++] = value.getLength();
    for (int j = 0; j < value.getLength(); j++)
    {
      oid[i+j] = value.getValue()[j];
    }
    _oid = oid;
  }

  /**
   * Append an Oid to this Oid. No length is appended.
   */
  public void appendImplied(Oid value)
  {
    int[] oid = new int[_oid.length + value.getLength()];
    int i = 0;

    for (i = 0; i < _oid.length; i++)
    {
      oid[i] = _oid[i];
    }
    for (int j = 0; j < value.getLength(); j++)
    {
      oid[i+j] = value.getValue()[j];
    }
    _oid = oid;
  }

  /**
   * Append values to this Oid.
   */
  public void append(int[] value)
  {
    int[] oid = new int[_oid.length + value.length];
    int	i;

    for (i = 0; i < _oid.length; i++)
    {
      oid[i] = _oid[i];
    }
    for (i = 0; i < value.length; i++)
    {
      oid[_oid.length+i] = value[i];
    }
    _oid = oid;
  }

  /**
   * Append values to this Oid, preceded by their count.
   */
  public void append(byte[] value)
  {
    int[] oid = new int[_oid.length + 1 + value.length];
    int	i;

    for (i = 0; i < _oid.length; i++)
    {
      oid[i] = _oid[i];
    }
    oid[i++] = value.length;
    for (int j = 0; j < value.length; j++)
    {
      // Each byte is taken as unsigned, so a byte of 0xFF is stored as 255.
      oid[i+j] = value[j] & 0xFF;
    }
    _oid = oid;
  }

  /**
   * Append values to this Oid. No length is appended.
   */
  public void appendImplied(byte[] value)
  {
    int[] oid = new int[_oid.length + value.length];
    int	i;

    for (i = 0; i < _oid.length; i++)
    {
      oid[i] = _oid[i];
    }
    for (int j = 0; j < value.length; j++)
    {
      oid[i+j] = value[j] & 0xFF;
    }
    _oid = oid;
  }

  /**
   * Compare this Oid to an Oid.
   */
  public int compareTo(Object oid)
  {
    int i = 0;

    for (; i < _oid.length; i++)
    {
      if (i >= ((Oid)oid)._oid.length)
      {
        return i+1;
      }
      if (_oid[i] > ((Oid)oid)._oid[i])
      {
        return i+1;
      }
      if (_oid[i] < ((Oid)oid)._oid[i])
      {
        return -( i + 1 );
      }
    }

    // This Oid is a proper prefix of the other, so it sorts first. E.g. "1.3" vs "1.3.6" gives -3.
    if (((Oid)oid)._oid.length != _oid.length)
    {
      return -( i + 1 );
    }

    return 0;
  }

  /**
   * Return true if this Oid is a parent of the given Oid.
   */
  public boolean isParentTo(Object child)
  {
    // "||" short-circuits, so the child's value at i is only read
    // when i is within the child's length.
    for (int i = 0; i < _oid.length; i++)
    {
      if (i >= ((Oid)child)._oid.length || _oid[i] != ((Oid)child)._oid[i])
      {
        return false;
      }
    }
    // Every component matched, so an equal Oid and the empty Oid both count as parents.
    return true;
  }

  public void setIncluded(boolean isIncluded)
  {
    _isIncluded = isIncluded;
  }

  public boolean isIncluded()
  {
    return _isIncluded;
  }

  @Override
  public String toString()
  {
    // An empty Oid prints as an empty string.
    String o = new String();

    for (int i = 0; i < _oid.length; i++)
    {
      if (i > 0)
      {
        o += ".";
      }
      o += _oid[i];
    }
    return o;
  }
}
