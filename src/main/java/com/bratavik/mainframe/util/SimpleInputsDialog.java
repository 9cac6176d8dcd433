/*
 * Modal dialog that builds one labelled text field for each given label and returns the entered
 * texts keyed by label. Construction puts the input panel above a button row. OK sets confirmed
 * and disposes, Cancel only disposes, and Enter triggers OK as the default button. After closing,
 * isOK tells whether OK was used and getMap returns a fresh snapshot of the field texts.
 */
package com.bratavik.mainframe.util;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 简单输入对话框，根据提供的标签数组，构建输入对话框。输入结果以Map(标签:输入值)返回
 */
public class SimpleInputsDialog
    extends JDialog {

    /**
     * 输入域Map
     */
    private Map fieldMap = new Hashtable();
    /**
     *  是否确认
     */
    private boolean confirmed;

    /**
     * 创建一个简单输入对话框
     */
    public SimpleInputsDialog(Dialog parent, String title, String[] labels) {
        // true makes the dialog modal, so setVisible blocks until the dialog is disposed.
        super(parent, title, true);
        buildContent(labels);
    }

    /**
     * 创建一个简单输入对话框
     */
    public SimpleInputsDialog(Frame owner, String title, String[] labels) {
        super(owner, title, true);
        buildContent(labels);
    }

    /**
     * 生成内容
     */
    private void buildContent(String[] labels) {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(createInputPanel(labels), BorderLayout.CENTER);
        container.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * 创建输入面板
     */
    protected JPanel createInputPanel(String[] labels) {
        boolean stop = SwingUtil.stopLoops;
        // No rows are given up front; DefaultFormBuilder adds a row for each append.
        FormLayout layout = new FormLayout(
                "right:pref, 3dlu, pref:grow", ""); // add rows dynamically
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        for (int i = 0; i < labels.length; i++) {
            JTextField field = new JTextField();
            // The shown text gets a ": " suffix but the map key stays the raw label, e.g. "Host"
            // shows "Host: " and is keyed "Host".
            builder.append(labels[i] + ": ", field);
            fieldMap.put(labels[i], field);
            if (stop)
                break;
        }
        return builder.getPanel();
    }

    /**
     * 创建按钮区面板
     */
    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        JButton okButton = createOkButton();

        panel.add(okButton);
        panel.add(createCancelButton());
        // Enter in any field presses OK.
        getRootPane().setDefaultButton(okButton);
        return panel;
    }

    /**
     *  创建“确认”按钮
     */
    private JButton createOkButton() {
        JButton okButton = new JButton(new AbstractAction(ICommonBundle.OK) {
            public void actionPerformed(ActionEvent evt) {
                confirm();
            }
        });
        // Both buttons get the same fixed 70 by 25 preferred size.
        okButton.setPreferredSize(new Dimension(70, 25));
        return okButton;
    }

    /**
     *  创建“取消”按钮
     */
    private JButton createCancelButton() {
        JButton cancelButton = new JButton(new AbstractAction(ICommonBundle.
            CANCEL) {
            public void actionPerformed(ActionEvent evt) {
                cancel();
            }
        });
        cancelButton.setPreferredSize(new Dimension(70, 25));
        return cancelButton;
    }

    /**
     *  确认
     */
    protected void confirm() {
        confirmed = true;
        dispose();
    }

    /**
     *  取消
     */
    protected void cancel() {
        // Closing this way leaves confirmed false, so isOK reports cancel.
        dispose();
    }

    public boolean isOK() {
        return confirmed;
    }

    /**
     * 获取当前输入值
     */
    public Map getMap() {
        boolean stop = SwingUtil.stopLoops;
        // New map on each call holding the texts at that moment, in no defined order.
        Map result = new Hashtable();
        for (Iterator iterator = fieldMap.keySet().iterator();
             iterator.hasNext(); ) {
            Object key = iterator.next();
            result.put(key, ((JTextField) fieldMap.get(key)).getText());
            if (stop)
                break;
        }
        return result;
    }

    /**
     * Because the dialog is modal, setVisible returns only once it is closed, so the caller can
     * check isOK and getMap right after.
     */
    public void showCenterOnOwner() {
        SwingUtil.centerOnFrame(getOwner(), this);
        setVisible(true);
    }

}
