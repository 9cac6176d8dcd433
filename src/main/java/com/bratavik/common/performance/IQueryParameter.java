package com.bratavik.common.performance;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The parameters of a monitor query: an ordered list of values, and the parameter list that
 * fromText reads back from the stored text form. A monitor carries one to and from the server.
 */
public interface IQueryParameter extends Serializable
{
  Object get(int index);

  List getList();

  List getParameterList();

  Object getParameterValue(int index);

  int getParameterListSize();

  int size();

  void add(Object parameter);

  void addAll(Collection parameters);

  void clear();

  String toText();

  void fromText(Object source);
}
