/*
 * Swing panel for editing a comma-separated list of system types. The left list shows every entry
 * of ClassMap.ALLTYPES, the right list holds the chosen ones, and the arrow buttons copy a
 * selection across or drop it. The constructor lays out the form, fills both lists from the
 * incoming string and registers the panel as listener on its four buttons. OK joins the right list
 * back into a comma-separated string, records it with a confirmed flag and disposes the enclosing
 * dialog; Cancel only disposes it. Callers read isOK and getValue after the dialog closes.
 */
package com.bratavik.mainframe.discovery;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.model.ClassMap;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.util.FormUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.util.NbBundle;

public class SystemTypeEditorPane extends JPanel implements ActionListener {

    private JList allTypeList = new JList();

    private JButton addButton = new JButton();

    private JButton deleteButton = new JButton();

    private JButton okButton = new JButton();

    private JList selectedTypeList = new JList();

    private JButton cancelButton = new JButton();

    /**
     * Set only by confirm; stays false after Cancel or any other way of closing the dialog.
     */
    private boolean confirmed;

    /**
     * Comma-separated choice written by confirm; null until OK is pressed.
     */
    private String result;

    public SystemTypeEditorPane(String selectedTypes) {
        super();
        init(selectedTypes);
    }

    /**
     * Builds a 9-column by 10-row form. Columns 1 and 9 and rows 1 and 10 are fixed 50px margins.
     * The lists span columns 2-3 and 7-8 over rows 3-7, with their labels on row 2. The arrow
     * buttons sit in column 5 on rows 4 and 6, OK spans columns 3-4 and Cancel spans columns 6-7
     * on row 9.
     */
    public JPanel createPanel() {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout(
                "FILL:50PX:NONE,FILL:75PX:NONE,FILL:75PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:75PX:NONE,FILL:75PX:NONE,FILL:50PX:NONE",
                "CENTER:50PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:50PX:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        allTypeList.setName("allList");

        JScrollPane allTypeScrollPane = new JScrollPane();
        allTypeScrollPane.setViewportView(allTypeList);
        allTypeScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        allTypeScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        panel.add(allTypeScrollPane, cc.xywh(2, 3, 2, 5));

        addButton.setActionCommand("add");
        addButton.setName("addBtn");
        addButton.setText(ICommonBundle.MOVE_RIGHT);
        panel.add(addButton, cc.xy(5, 4));

        deleteButton.setActionCommand("delete");
        deleteButton.setName("deleteBtn");
        deleteButton.setText(ICommonBundle.MOVE_LEFT);
        panel.add(deleteButton, cc.xy(5, 6));

        okButton.setActionCommand("OK");
        okButton.setName("okBtn");
        okButton.setText(ICommonBundle.OK);
        panel.add(okButton, cc.xywh(3, 9, 2, 1));

        selectedTypeList.setName("selectedList");

        JScrollPane selectedTypeScrollPane = new JScrollPane();
        selectedTypeScrollPane.setViewportView(selectedTypeList);
        selectedTypeScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        selectedTypeScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        panel.add(selectedTypeScrollPane, cc.xywh(7, 3, 2, 5));

        cancelButton.setActionCommand("Cancel");
        cancelButton.setName("cancelBtn");
        cancelButton.setText(ICommonBundle.CANCEL);
        panel.add(cancelButton, cc.xywh(6, 9, 2, 1));
        
        JLabel allTypesLabel = new JLabel();
        allTypesLabel.setText(NbBundle.getBundle(SystemTypeEditorPane.class).getString("label_allTypes"));
        panel.add(allTypesLabel, cc.xywh(2, 2, 2, 1));

        JLabel selectedTypesLabel = new JLabel();
        selectedTypesLabel.setText(NbBundle.getBundle(SystemTypeEditorPane.class).getString("label_selectedTypes"));
        panel.add(selectedTypesLabel, cc.xywh(7, 2, 2, 1));

        FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 },
                new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
        return panel;
    }

    /**
     * Runs from the constructor; an override must still fill the lists and register the listeners,
     * or the buttons do nothing.
     */
    protected void init(String selectedTypes) {
        setLayout(new BorderLayout());
        add(createPanel(), BorderLayout.CENTER);

        populateLists(selectedTypes);
        registerListeners();
    }

    /**
     * Each call installs new DefaultListModel instances in both lists; addSelectedType,
     * removeSelectedType and confirm cast getModel to DefaultListModel and rely on this.
     */
    private void populateLists(String selectedTypes) {
        boolean bs = TopoDiscoveryMBeanInvoker.loopBreakFlag;
        String[] allCategories = ClassMap.ALLTYPES;
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < allCategories.length; i++) {
            model.add(i, allCategories[i]);
            if (bs)
                break;
        }

        allTypeList.setModel(model);

        // A null result from the split leaves the selected list empty rather than failing.
        String[] strs = splitTypes(selectedTypes);
        model = new DefaultListModel();
        if (strs != null) {
            for (int i = 0; i < strs.length; i++) {
                model.add(i, strs[i]);
                if (bs)
                    break;
            }
        }
        selectedTypeList.setModel(model);
    }

    private String[] splitTypes(String s) {
        return StringUtil.split(s, ",");
    }

    private void registerListeners() {
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Dispatches on the event source because one listener serves all four buttons; with
     * loopBreakFlag false, each match returns at once.
     */
    public void actionPerformed(ActionEvent e) {
        boolean bs = TopoDiscoveryMBeanInvoker.loopBreakFlag;
        Object o = e.getSource();
        if (o == addButton) {
            addSelectedType();
            if (!bs)
                return;
        }
        if (o == deleteButton) {
            removeSelectedType();
            if (!bs)
                return;
        }
        if (o == okButton) {
            confirm();
            if (!bs)
                return;
        }
        if (o == cancelButton) {
            cancel();
        }
    }

    /**
     * Appends the left-hand selection to the end of the right list. Nothing happens with no
     * selection (index -1) or when the type is already there, so this path never adds a duplicate.
     */
    private void addSelectedType() {
        DefaultListModel model = (DefaultListModel) selectedTypeList.getModel();
        int index = allTypeList.getSelectedIndex();
        Object selectedType = allTypeList.getSelectedValue();
        if (index != -1 && !model.contains(selectedType)) {
            model.add(model.getSize(), selectedType);
        }
    }

    /**
     * Removes only the selected row of the right list; the left list never changes.
     */
    private void removeSelectedType() {
        DefaultListModel model = (DefaultListModel) selectedTypeList.getModel();
        int index = selectedTypeList.getSelectedIndex();
        if (index != -1)
            model.remove(index);
    }

    /**
     * Appends a comma after each entry, then cuts at the last comma. With entries A and B the
     * string becomes "A,B," and then "A,B". An empty list has no comma, so the result is the empty
     * string, not null.
     */
    private void confirm() {
        boolean bs = TopoDiscoveryMBeanInvoker.loopBreakFlag;
        DefaultListModel model = (DefaultListModel) selectedTypeList.getModel();
        String str = "";
        for (int i = 0; i < model.getSize(); i++) {
            str += model.get(i) + ",";
            if (bs)
                break;
        }
        if (str.indexOf(",") != -1)
            str = str.substring(0, str.lastIndexOf(","));
        result = str;
        confirmed = true;
        // result and confirmed are set before dispose, so they are ready when the modal dialog
        // hands control back to its caller.
        getRoot().dispose();
    }

    private void cancel() {
        getRoot().dispose();
    }

    /**
     * Assumes the root pane's parent is a JDialog; inside any other window the cast fails.
     */
    public JDialog getRoot() {
        return (JDialog) getRootPane().getParent();
    }

    public boolean isOK() {
        return confirmed;
    }

    public String getValue() {
        return result;
    }
}
