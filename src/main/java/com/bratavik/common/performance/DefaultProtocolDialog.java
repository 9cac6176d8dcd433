package com.bratavik.common.performance;

import javax.swing.JDialog;

/**
 * Base of the dialogs that edit a protocol's query parameters; MonitorHelper makes the dialog of a
 * protocol by reflection with the (parent, title, modal[, timeout]) constructors.
 */
public class DefaultProtocolDialog extends JDialog
{
  protected long _timeout;

  public DefaultProtocolDialog(JDialog parent, String title, boolean modal)
  {
    super(parent, title, modal);
  }

  public DefaultProtocolDialog(JDialog parent, String title, boolean modal, long timeout)
  {
    this(parent, title, modal);
    _timeout = timeout;
  }
}
