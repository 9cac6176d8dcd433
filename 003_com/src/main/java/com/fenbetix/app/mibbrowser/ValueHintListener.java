/*
 * Sets a format hint on the ValueEditor's value field when the selected type is DateAndTime or
 * IpAddress. For any other type the hint is left as it was.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Shows a hint on ValueEditor's value field depending on the selected type.
 */
class ValueHintListener
  implements ActionListener
{
  final ValueEditor editor;



  ValueHintListener(ValueEditor valueEditor)
  {
    this.editor = valueEditor;
  }




  public void actionPerformed( ActionEvent e )
  {
    Object typeObj = editor._typeField.getSelectedItem();
    // No selection is treated as OctetString, which matches neither branch, so nothing changes.
    if (typeObj == null)
    {
      typeObj = "OctetString";
    }
    String type = typeObj.toString();

    if ("DateAndTime".equals(type))
    {
      // A blank value is prefilled with the current time formatted by ValueEditor.FORMAT; existing
      // text is kept.
      if (editor._valueField.getText().trim().length() == 0)
      {
        String formatDate = ValueEditor.FORMAT.format(new Date());
        editor._valueField.setText(formatDate);
      }
      editor._valueField.setHint("Format is year-month-dayOfMonth,hour:minute:second");
      return;
    }
    if ("IpAddress".equals(type))
    {
      editor._valueField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
      return;
    }
  }


}
