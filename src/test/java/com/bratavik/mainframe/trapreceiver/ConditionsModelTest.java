package com.bratavik.mainframe.trapreceiver;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.trapreceiver.Condition;

import java.util.ArrayList;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * The clearing conditions list of the to-be-cleared trap dialog: removing the selected last row
 * (Delete) leaves the list with no stale selection, so a second Delete removes nothing.
 */
class ConditionsModelTest {

    @Test
    void removingTheSelectedLastRowClearsTheSelection() {
        ConditionsModel model = new ConditionsModel(new ArrayList());
        for (String s : new String[] { "$ip", "$vb.1" }) {
            Condition c = new Condition();
            c.setCondition(s);
            c.setBeCondition(s);
            model.addRow(c);
        }
        JList list = new JList(model);
        list.setSelectedIndex(1);
        model.removeRow(list.getSelectedIndex());
        assertEquals(1, model.getSize());
        // the dialog's Delete removes the selected index again when it is not -1
        assertEquals(-1, list.getSelectedIndex());
    }
}
