/*
 * Checks the add/edit watch dialog's fields when its OK command fires, builds a new WatchItem from
 * them, and puts it in place of the matching watch held by the WatchPanel singleton. Agent
 * settings come from the watch being edited (watchContext) with only the IP replaced, and the tree
 * node passed as callback is attached to the new item. The dialog closes after any command except
 * a failed field check, which shows a warning and leaves it open.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AddWatchListener implements ActionListener {

    public AddWatchListener(JDialog dialog, JTextField ipField, JTextField oidField, JTextField nameField,
                JComboBox typeBox, JTextField thresholdMin, JTextField thresholdMax, JComboBox conditionBox,
                WatchItem watchContext, TreeNode2 callback) {
        this.dialog = dialog;
        this.ipField = ipField;
        this.oidField = oidField;
        this.typeBox = typeBox;
        thresholdMinField = thresholdMin;
        thresholdMaxField = thresholdMax;
        this.conditionBox = conditionBox;
        this.nameField = nameField;
        this.watchContext = watchContext;
        this.callback = callback;
    }

    /**
     * Only the "ok" command, matched ignoring case, builds a watch; any other command, or an
     * exception along the way, falls through to dispose the dialog.
     */
    public void actionPerformed(ActionEvent actionevent) {
        try {
            if ("ok".equalsIgnoreCase(actionevent.getActionCommand())) {
                String ip = ipField.getText().trim();
                String oid = oidField.getText().trim();
                String name = nameField.getText().trim();
                // Each failed check returns before dispose, so the dialog stays open for
                // correction; OID and name are checked before the IP. Message type 2 is
                // JOptionPane.WARNING_MESSAGE.
                if (!isNotEmpty(oid) || !isNotEmpty(name)) {
                    JOptionPane.showMessageDialog(dialog, MibBrowserUtil
                            .getString("OID and name can not be empty."), "Error", 2);
                    return;
                }
                if (!isNotEmpty(ip)) {
                    JOptionPane.showMessageDialog(dialog, MibBrowserUtil
                            .getString("Agent IP can not be empty."), "Error", 2);
                    return;
                }
                String threshold;

                // A condition whose text contains "between" needs both bounds, joined as
                // "min-max": 5 and 20 give "5-20", the form evaluateThreshold in WatchUtil splits
                // on "-". Other conditions use only the min field, which may be left empty;
                // WatchUtil then gives the row status 0.
                if (conditionBox.getSelectedItem().toString().indexOf("between") > -1) {
                    if (!isNotEmpty(thresholdMinField.getText().trim()) ||
                            !isNotEmpty(thresholdMaxField.getText().trim())) {
                        JOptionPane.showMessageDialog(dialog, MibBrowserUtil
                                .getString("Threshold can not be empty."), "Error input",
                                2);
                        return;
                    }
                    threshold = thresholdMinField.getText().trim() + "-" + thresholdMaxField.getText()
                            .trim();
                    // With WatchItem.singlePass set, only the min bound is kept even for a range
                    // condition.
                    if (WatchItem.singlePass)
                        threshold = thresholdMinField.getText().trim();
                } else {
                    threshold = thresholdMinField.getText().trim();
                }
                WatchItem watch = new WatchItem();

                watch.setOid(oid);
                watch.setName(name);
                watch.setOperation(WatchFormat.operationCode(typeBox.getSelectedItem().toString()));
                watch.setThreshold(threshold);
                watch.setCondition(WatchFormat.conditionCode(conditionBox.getSelectedItem().toString()));

                // The IP is written into the properties object returned by watchContext, and that
                // object is then attached to the new watch.
                AgentProperties ap = watchContext.getAgentProperties();
                ap.setIpAddress(ip);
                watch.setAgentProperties(ap);
                watch.setNode(callback);

                // The id comes from watchContext and then from the watch found under that id, so
                // the replacement carries the stored watch's id.
                watch.setId(watchContext.getId());
                WatchItem existWatch = WatchPanel.getInstance().findById(watchContext.getId());
                if (existWatch != null)
                    watch.setId(existWatch.getId());
                // Nothing is stored when no watch has that id or WatchValidator rejects the new
                // one; the dialog still closes.
                if (existWatch != null && WatchValidator.validate(watch)) {
                    WatchPanel.getInstance().replaceById(watch, existWatch.getId());
                }
            }
        } catch (Exception exception) {
            Logger.error(exception);
        }
        dialog.dispose();
    }

    /**
     * Null and whitespace-only text both count as empty.
     */
    private boolean isNotEmpty(String str) {
        return (str == null || str.trim().length() == 0) ? false : true;
    }

    private JTextField ipField;
    private JTextField oidField;
    private JTextField nameField;
    private JTextField thresholdMinField;
    private JTextField thresholdMaxField;
    private JComboBox conditionBox;
    private JComboBox typeBox;
    private JDialog dialog;
    private WatchItem watchContext;
    private TreeNode2 callback;
}
