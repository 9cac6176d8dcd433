/*
 * Updates the value-field hint of one OidValueEditor when its type combo fires, reading the
 * editor's package-private fields directly. When getMode() is nonzero, a null selection counts as
 * OctetString. In that mode DateAndTime fills an empty value with the current time in
 * OidValueEditor.FORMAT, and IpAddress gets the address hint. In mode zero only DateAndTime
 * changes the hint. Other types leave the hint as it was.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Defines hint format for selected type (currently Date and IP Address)
 *
 */
class TypeSelectionListener implements ActionListener {

	final OidValueEditor editor;

	TypeSelectionListener(OidValueEditor editor) {
        this.editor = editor;
    }

    @Override
	public void actionPerformed(ActionEvent selection) {
		int mode = BuildMode.getMode();
		Object selectedItem = editor._typeField.getSelectedItem();
		if (mode != 0 && selectedItem == null) {
			selectedItem = "OctetString";
		}
		final String selectedType = selectedItem.toString();
		if (mode == 0) {
			if ("DateAndTime".equals(selectedType)) {
				editor._valueField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
			}
			return;
		}
		if ("DateAndTime".equals(selectedType)) {
			if (editor._valueField.getText().trim().length() == 0) {
				editor._valueField.setText(OidValueEditor.FORMAT.format(new Date()));
			}
			editor._valueField.setHint("Format is year-month-dayOfMonth,hour:minute:second");
		}
		else if ("IpAddress".equals(selectedType)) {
			editor._valueField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
		}
	}
}
