/*
 * Describes one protocol query on top of Timebucket: target service, protocol type, saved flag,
 * action text, query parameters and the attached metrics. The target is kept both as a
 * ServiceNameElement and as its text form, and the element is rebuilt lazily from the text when
 * only the text is known. Setting query parameters depends on the protocol type already set,
 * because for WMI the extra entries of the previous parameter set carry over.
 */
package com.bratavik.common.performance;

import com.bratavik.common.performance.IQueryParameter;

import java.util.ArrayList;
import java.util.List;

public class ProtocolQuery extends Timebucket
{

  private ServiceNameElement _serviceNameElement;
  private String _target;
  private IQueryParameter _parameters;
  private short _protocolType;
  private boolean _isSaved;
  private List<Metrics> _metricsList = new ArrayList();
  private String _actions;
  /**
   * Protocol type code that turns on parameter carry-over in setQueryParameters.
   */
  private static short WMI_PROTOCOL_TYPE = 103;

  public void setTargetType(String targetType)
  {
    _serviceNameElement = new ServiceNameElement(targetType);
    _target = targetType;
  }

  public void setTargetType(ServiceNameElement serviceNameElement)
  {
    _serviceNameElement = serviceNameElement;
    _target = _serviceNameElement.toText();
  }

  /**
   * On the first call with only text known, builds the element from that text; returns null when
   * neither was set.
   */
  public ServiceNameElement getTargetType()
  {
    if ((_serviceNameElement == null) && (_target != null))
    {
      _serviceNameElement = new ServiceNameElement(_target);
    }

    return _serviceNameElement;
  }

  public String getTargetTypeText()
  {
    return _target;
  }

  /**
   * setProtocolType must be called first. Example: a previous list [a, b, c, d, "", e] and a new
   * 3-item list [x, y, z] give [x, y, z, d, e], and the new object itself is extended. A new list
   * of any other size replaces the old one outright.
   */
  public void setQueryParameters(IQueryParameter parameters)
  {
    // for WMI, keep the non-empty parameters beyond the first three from the previous set
    if ((_protocolType == WMI_PROTOCOL_TYPE) && (_parameters != null) && (parameters != null) && (parameters.getList().size() == 3))
    {
      int count = _parameters.getList().size();
      for (int i = 0; i < count; ++i)
      {
        Object param = _parameters.get(i);
      }
      if (count > 3)
      {
        for (int i = 3; i < count; ++i)
        {
          Object param = _parameters.get(i);
          if ((param == null) || (param.toString().trim().length() == 0))
          {
            continue;
          }
          parameters.add(param);
        }
      }
    }
    _parameters = parameters;
  }

  public IQueryParameter getQueryParameters()
  {
    return _parameters;
  }

  public void setProtocolType(short protocolType)
  {
    _protocolType = protocolType;
  }

  public short getProtocolType()
  {
    return _protocolType;
  }

  public void setSaved(boolean isSaved)
  {
    _isSaved = isSaved;
  }

  public boolean isSaved()
  {
    return _isSaved;
  }

  public void addMetrics(Metrics metrics)
  {
    _metricsList.add(metrics);
  }

  public void addMetricsList(List<Metrics> metricsList)
  {
    _metricsList.addAll(metricsList);
  }

  public void removeMetrics(int index)
  {
    _metricsList.remove(index);
  }

  public void removeAllMetrics()
  {
    _metricsList.clear();
  }

  /**
   * Casts to Baseline, so an entry of another Metrics type throws ClassCastException.
   */
  public Baseline getMetrics(int index)
  {
    return (Baseline) _metricsList.get(index);
  }

  public int getMetricsListSize()
  {
    return _metricsList.size();
  }

  public List<Metrics> getMetricsList()
  {
    return _metricsList;
  }

  /**
   * True when every metric's fixed statistical id is zero, which includes an empty list; the first
   * nonzero id returns false.
   */
  public boolean isFixed()
  {
    for (int i = 0; i < _metricsList.size(); ++i)
    {
      if (((Baseline) _metricsList.get(i)).getFixedStatisticalId() != 0)
      {
        return false;
      }
    }
    return true;
  }

  public void setActions(String actions)
  {
    _actions = actions;
  }

  public String getActions()
  {
    return _actions;
  }
}
