package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import java.io.Serializable;

/**
 * This class is similar to java.beans.PropertyChangeSupport.
 * Classes extend this class don't need to implement addPropertyChangeListener() and
 * removePropertyChangeListener() methods.
 *
 */
public class ObservableBean implements Serializable
{
  /**
   * @serial
   */
    java.beans.PropertyChangeSupport changeSupport;

  /**
   * Notify the registered listeners of a property change, unless the old and
   * new values are equal.
   *
   * @param pPropertyName the specified operation name
   * @param pOldValue the old property before modification
   * @param pNewValue the new property after modification
   */
  public void firePropertyChange(String pPropertyName, Object pOldValue, 
                                 Object pNewValue)
  {
    Object compared = changeSupport;
    if (PduBase.isEnabled())
    {
      // Without a registered listener there is no dispatcher and nothing to notify.
      if (changeSupport == null) return;
      if (pOldValue == null || pNewValue == null)
      {
        // A null on either side always fires, since equals cannot be called on a null old value.
        changeSupport.firePropertyChange(pPropertyName, pOldValue, pNewValue);
        return;
      }
      compared = pOldValue;
    }
    // Equal non-null values suppress the event.
    if (compared.equals(pNewValue)) return;
    changeSupport.firePropertyChange(pPropertyName, pOldValue, pNewValue);
  }

  /**
   * Add a PropertyChangeListener.
   * @param pListener The PropertyChangeListener.
   */
  public synchronized void addPropertyChangeListener(ConfigChangeListener pListener)
  {
    java.beans.PropertyChangeSupport support = changeSupport;
    if (PduBase.isEnabled())
    {
      if (changeSupport == null)
      {
        // The dispatcher is created on the first listener, so beans with no listeners carry none.
        changeSupport = new java.beans.PropertyChangeSupport(this);
      }
      support = changeSupport;
    }

    support.addPropertyChangeListener(pListener);
  }

  /**
   * Remove a PropertyChangeListener
   * @param pListener The PropertyChangeListener
   */
  public synchronized void removePropertyChangeListener(ConfigChangeListener 
                                                        pListener)
  {
    if (PduBase.isEnabled() &&
          (changeSupport == null))
    {
    // Removing before any listener was added does nothing.
    return;
    } // end if

    changeSupport.removePropertyChangeListener(pListener);
  }
}
