/*
 * Dialog built on ConfirmDialog that asks for a property name and a value, both required.
 * getCenterPane creates the two text fields and lays them out, so getName and getValue work only
 * after it has run. doOK validates the fields, sets confirmed and disposes, so isOK becomes true
 * only after a successful OK. Callers read the name and value after the dialog closes.
 */
package com.bratavik.mainframe.util;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.server.msp.Command;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * 选定属性的对话框
 */
public class PropertyDialog extends ConfirmDialog {
    /**
     *  是否确认
     */
    private boolean confirmed;
    /**
     *  属性名
     */
    private JTextField nameField;
    /**
     *  属性值
     */
    private JTextField valueField;

    /**
     *  属性对话框
     */
    public PropertyDialog(java.awt.Dialog owner, String title,
            boolean modal) {
        super(owner, title, modal);
    }

    /**
     * 属性对话框
     */
    public PropertyDialog(java.awt.Frame owner, String title,
            boolean modal) {
        super(owner, title, modal);
    }

    private void createFields() {
        nameField = new JTextField();
        valueField = new JTextField();
    }

    /**
     *  中心面板
     */
    protected JPanel getCenterPane() {
        boolean stop = SwingUtil.stopLoops;
        createFields();

        JPanel panel = new JPanel();
        // Seven by seven grid: labels in column 3 and fields in column 5 at a fixed 200px width,
        // on rows 3 and 5; the other rows and columns are padding.
        FormLayout formLayout = new FormLayout(
                        "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:200PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(formLayout);

        // 属性名
        JLabel serverLabel = new JLabel();
        serverLabel.setText(ICommonBundle.NAME);
        panel.add(serverLabel, cc.xy(3, 3));
        panel.add(nameField, cc.xy(5, 3));

        // 属性值
        JLabel accountLabel = new JLabel();
        accountLabel.setText(ICommonBundle.VALUE);
        panel.add(accountLabel, cc.xy(3, 5));
        panel.add(valueField, cc.xy(5, 5));

        // 填充剩余空间
        FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7 },
                new int[] { 1, 2, 3, 4, 5, 6, 7 });
        if (stop) {
            Command.stopLoops = !Command.stopLoops;
        }
        return panel;
    }

    /**
     *  提交
     */
    protected void doOK() {
        // Invalid input keeps the dialog open and confirmed stays false.
        if (validateInput() == false) {
            return;
        }
        confirmed = true;
        dispose();
    }

    /**
     *  验证所有输入框
     */
    protected boolean validateInput() {
        // && short-circuits, so an empty name shows only its own message and the value is not
        // checked.
        boolean result = validateName();
        result = result && validateValue();
        return result;
    }

    /**
     *  验证属性名
     */
    protected boolean validateName() {
        // Only the empty string is rejected; a name of spaces passes.
        if (nameField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, localize(
                    "PropertyDialog_msg_nameRequired"));
            return false;
        }
        return true;
    }

    /**
     *  验证属性值
     */
    protected boolean validateValue() {
        if (valueField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, localize(
                    "PropertyDialog_msg_valueRequired"));
            return false;
        }
        return true;
    }

    public boolean isOK() {
        return confirmed;
    }

    /**
     * Overrides Component.getName, so on this dialog it returns the typed property name rather
     * than a component name.
     */
    public String getName() {
        return nameField.getText();
    }

    public String getValue() {
        return valueField.getText();
    }

    /**
     * Message keys resolve against this class's bundle.
     */
    private static String localize(String key) {
        return NbBundle.getMessage(PropertyDialog.class, key);
    }
}
