/*
 * Lets the user edit the items of a caller's JComboBox as a list in a dialog. createList copies
 * the combo's items into a DefaultListModel; Add, Delete and Clear change only that copy. OK
 * replaces the combo's items with the copy and sets the flag that getFlag returns, while Cancel
 * discards the copy. A non-null options array makes Add offer a choice among those values instead
 * of free text, and emailOnly makes Add accept only strings that StringUtil.isEmail accepts.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.openide.util.NbBundle;

/**
 * list operation panel
 *
 */
@SuppressWarnings("serial")
public class ListOperatorDialog extends JDialog implements Serializable, ActionListener {

    private JButton deleteButton = new JButton(ICommonBundle.DELETE);
    private JButton clearButton = new JButton(ICommonBundle.CLEAR);
    private JButton addButton = new JButton(ICommonBundle.ADD);
    private JButton okButton = new JButton(ICommonBundle.OK);
    private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
    /**
     * Working copy of the combo's items; the combo itself changes only on OK.
     */
    private DefaultListModel listModel;
    private JList list;
    private JComboBox comboBox;
    private boolean emailOnly;
    /**
     * Choices offered by Add; null means a free-text prompt is used instead. When it is set, it
     * needs at least one element because options[0] is preselected, and its elements must be
     * Strings because the choice is cast to String.
     */
    private Object[] options;
    private String prompt;
    /**
     * Set to true only by OK, so a caller of a modal dialog can tell OK from Cancel or closing.
     */
    private boolean confirmed = false;

    /**
     * Constructor
     * 
     * @param frame
     *            Frame
     * @param isModal
     *            boolean
     * @param title
     *            String title
     * @param prompt
     *            String
     * @param combo
     *            JComboBox
     * @param emailOnly
     *            boolean
     * @param options
     *            Object[]
     */
    public ListOperatorDialog(Frame frame, boolean isModal, String title, String prompt,
            JComboBox combo, boolean emailOnly, Object[] options) {
        super(frame, isModal);
        this.prompt = prompt;
        init(title, combo, emailOnly, options);
    }

    public ListOperatorDialog(JDialog dialog, boolean isModal, String title, String prompt,
            JComboBox combo, boolean emailOnly, Object[] options) {
        // Same as the Frame constructor, but owned by another dialog. Both constructors store the
        // prompt before init, since only addEntry reads it.
        super(dialog, isModal);
        this.prompt = prompt;
        init(title, combo, emailOnly, options);
    }

    /**
     * Initialize dialog
     * 
     * @param title
     *            String
     * @param combo
     *            JComboBox
     * @param emailOnly
     *            boolean
     * @param options
     *            Object[]
     */
    public void init(String title, JComboBox combo, boolean emailOnly, Object[] options) {
        this.emailOnly = emailOnly;
        setTitle(title);
        // comboBox must be assigned before createContents, because createList copies its items;
        // pack then sizes the dialog to the built panel.
        comboBox = combo;
        this.options = options;
        createContents();
        pack();
    }

    /**
     * Create Components
     */
    public void createContents() {
        // Column 2 holds the list, spanning rows 2 to 10; column 4 stacks the five buttons at rows
        // 2, 4, 6, 8 and 10 with 10px gaps between them.
        FormLayout formLayout = new FormLayout(
                "FILL:10PX:NONE,FILL:218PX:NONE,FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:10PX:NONE",
                "CENTER:10PX:NONE,CENTER:25PX:NONE,CENTER:10PX:NONE,CENTER:25PX:NONE,CENTER:10PX:NONE,CENTER:25PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:24PX:NONE,CENTER:10PX:NONE");
        PanelBuilder builder = new PanelBuilder(formLayout);
        builder.setDefaultDialogBorder();
        CellConstraints cons = new CellConstraints();
        builder.add(new JScrollPane(createList()), cons.xywh(2, 2, 1, 9));
        builder.add(addButton, cons.xy(4, 2));
        builder.add(deleteButton, cons.xy(4, 4));
        builder.add(clearButton, cons.xy(4, 6));
        builder.add(okButton, cons.xy(4, 8));
        builder.add(cancelButton, cons.xy(4, 10));
        // Every button reports to this dialog's actionPerformed, which tells them apart by the
        // command string set here.
        this.bindButton(addButton, "add");
        this.bindButton(clearButton, "clear");
        this.bindButton(deleteButton, "delete");
        this.bindButton(okButton, "ok");
        this.bindButton(cancelButton, "cancel");
        getContentPane().add(builder.getPanel());
    }

    private void bindButton(AbstractButton button, String cmd) {
        button.addActionListener(this);
        button.setActionCommand(cmd);
    }

    /**
     * Return ActionPerformed method
     * 
     * @param event
     *            ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The command strings are distinct, so each event runs at most one branch.
        String cmd = event.getActionCommand();
        if (cmd.equals("add")) {
            addEntry();
        }
        if (cmd.equals("clear")) {
            listModel.clear();
        }
        if (cmd.equals("delete")) {
            // Selected indices come in ascending order and each removal shifts later rows up, so
            // index i is reduced by i; selected [0, 2] removes positions 0 and then 1.
            int[] removeList = list.getSelectedIndices();
            for (int i = 0, count = removeList.length; i < count; i++)
                listModel.remove(removeList[i] - i);
        }
        if (cmd.equals("ok")) {
            // The combo's items are replaced only here, in list order, before the flag is set and
            // the dialog closes.
            comboBox.removeAllItems();
            for (int i = 0; i < listModel.size(); i++) {
                comboBox.addItem(listModel.get(i));
            }
            confirmed = true;
            dispose();
        }
        if (cmd.equals("cancel")) {
            dispose();
        }
    }

    /**
     * Add Entry
     */
    private void addEntry() {
        String selected = null;
        String prmt = prompt;
        // With options, a choice dialog preselects options[0] and its result is cast to String;
        // without them, a free-text prompt is shown.
        if (options != null) {
            selected = (String) JOptionPane
                    .showInputDialog(
                            this,
                            prmt,
                            NbBundle.getMessage(ListOperatorDialog.class,
                                    "TITLE_list_operator_dialog_select"), JOptionPane.PLAIN_MESSAGE,
                            null, options, options[0]);
        } else {
            selected = JOptionPane.showInputDialog(prmt);
        }
        // The empty check also receives the null that either input dialog returns when cancelled.
        // An entry that is not an email address when emailOnly is set, or that the model already
        // contains by equals, is rejected with an error message.
        if (StringUtil.isEmptyNoSpace(selected)) {
            return;
        }
        if (emailOnly && !StringUtil.isEmail(selected)) {
            JOptionPane.showMessageDialog(this, NbBundle.getMessage(ListOperatorDialog.class,
                    "MESSAGE_mailpanel_mail_illogical"), NbBundle.getMessage(
                    ListOperatorDialog.class, "TITLE_error_information"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (listModel.contains(selected)) {
            JOptionPane.showMessageDialog(this, NbBundle.getMessage(ListOperatorDialog.class,
                    "MESSAGE_list_operator_dialog_existed"), NbBundle.getMessage(
                    ListOperatorDialog.class, "TITLE_error_information"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        listModel.addElement(selected);
    }

    /**
     * Create list component
     * 
     * @return JComponent
     */
    private JComponent createList() {
        listModel = new DefaultListModel();
        // The list starts from the combo's current items, in the same order.
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            listModel.addElement(comboBox.getItemAt(i));
        }
        list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(5);
        return list;
    }

    /**
     * Get flag
     * 
     * @return boolean
     */
    public boolean getFlag() {
        return confirmed;
    }

}
