package com.bratavik.mainframe.expression;

import com.bratavik.common.expression.ExprCalculator;
import com.bratavik.common.expression.Expression;
import com.bratavik.common.expression.IExpression;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.SortedListModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Creates or edits one SNMP expression: its name, the formula over variables, the OID each
 * variable reads and a description. OK checks that the formula compiles, asks before replacing an
 * expression of the same name in the list it was given, and saves the expression on the server.
 */
public class SnmpExpressionDialog extends JDialog {
    private static final Logger logger = Logger.getLogger(SnmpExpressionDialog.class.getName());

    private final IExpression original;
    private SortedListModel listModel;
    private IExpression newExpression;
    private boolean ok;
    private boolean duplicate;

    private final JTextField nameField = new JTextField(30);
    private final JTextField expressionField = new JTextField(30);
    private final JTextArea descriptionArea = new JTextArea(3, 30);
    private final DefaultTableModel varModel = new DefaultTableModel(
            new Object[] { getText("LBL_variable"), "OID" }, 0);

    public SnmpExpressionDialog(JDialog owner) {
        this(owner, null);
    }

    public SnmpExpressionDialog(JDialog owner, IExpression expression) {
        super(owner, getText(expression == null ? "TITLE_new_expression" : "TITLE_modify_expression"), true);
        this.original = expression;
        initLayout();
        if (expression != null) {
            nameField.setText(expression.getExpressionName());
            expressionField.setText(expression.getExpression());
            descriptionArea.setText(expression.getDescription());
            Vector vars = expression.getVars();
            for (int i = 0; i < vars.size(); i++) {
                varModel.addRow((Vector) vars.get(i));
            }
        }
        pack();
    }

    private void initLayout() {
        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        addRow(fields, c, 0, getText("LBL_name"), nameField);
        addRow(fields, c, 1, getText("LBL_expression"), expressionField);
        addRow(fields, c, 2, getText("LBL_description"), new JScrollPane(descriptionArea));

        final JTable varTable = new JTable(varModel);
        JButton addVar = new JButton(ICommonBundle.ADD);
        addVar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                varModel.addRow(new Object[] { "", "" });
            }
        });
        JButton removeVar = new JButton(ICommonBundle.DELETE);
        removeVar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = varTable.getSelectedRow();
                if (row >= 0) {
                    if (varTable.isEditing()) {
                        varTable.getCellEditor().cancelCellEditing();
                    }
                    varModel.removeRow(row);
                }
            }
        });
        JPanel varButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        varButtons.add(addVar);
        varButtons.add(removeVar);
        JPanel varPanel = new JPanel(new BorderLayout());
        varPanel.add(new JScrollPane(varTable), BorderLayout.CENTER);
        varPanel.add(varButtons, BorderLayout.SOUTH);

        JButton okButton = new JButton(ICommonBundle.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (varTable.isEditing()) {
                    varTable.getCellEditor().stopCellEditing();
                }
                doOK();
            }
        });
        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(varPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
    }

    private static void addRow(JPanel panel, GridBagConstraints c, int row, String label, java.awt.Component field) {
        c.gridy = row;
        c.gridx = 0;
        c.weightx = 0;
        panel.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1;
        panel.add(field, c);
    }

    /** The list of the existing expressions, for the check against names in use. */
    public void setListModel(SortedListModel listModel) {
        this.listModel = listModel;
    }

    public boolean isOk() {
        return ok;
    }

    /** True when the saved expression replaced another one of the same name. */
    public boolean isDuplicate() {
        return duplicate;
    }

    public IExpression getNewExpression() {
        return newExpression;
    }

    void doOK() {
        String name = nameField.getText().trim();
        String formula = expressionField.getText().trim();
        if (name.length() == 0 || formula.length() == 0) {
            showError(getText("MSG_name_expression_required"));
            return;
        }
        Vector vars = new Vector();
        for (int i = 0; i < varModel.getRowCount(); i++) {
            String var = String.valueOf(varModel.getValueAt(i, 0)).trim();
            String oid = String.valueOf(varModel.getValueAt(i, 1)).trim();
            if (var.length() == 0 && oid.length() == 0) {
                continue;
            }
            if (var.length() == 0 || oid.length() == 0) {
                showError(getText("MSG_variable_incomplete"));
                return;
            }
            Vector row = new Vector();
            row.add(var);
            row.add(oid);
            vars.add(row);
        }
        String description = descriptionArea.getText();
        Expression expression = new Expression(name, formula, description);
        expression.setVars(vars);
        expression.setFavorite(original == null ? "N" : original.getFavorite());
        try {
            new ExprCalculator(expression);
        } catch (Exception e) {
            showError(getText("MSG_invalid_expression") + " " + e.getMessage());
            return;
        }

        boolean renamed = original != null && !original.getExpressionName().equals(name);
        boolean replaces = listModel != null && listModel.contains(expression) && (original == null || renamed);
        if (replaces && JOptionPane.showConfirmDialog(this, getText("MSG_replace_expression"), ICommonBundle.CONFIRM,
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            Object saved = ClientProxy.getInstance().updateExpression(name, formula, description, vars);
            if (saved == null) {
                showError(getText("MSG_save_failed"));
                return;
            }
            if (renamed) {
                ClientProxy.getInstance().deleteExpression(original.getExpressionName());
            }
            newExpression = saved instanceof IExpression ? (IExpression) saved : expression;
        } catch (Exception e) {
            logger.error("updateExpression", e);
            showError(getText("MSG_save_failed"));
            return;
        }
        duplicate = replaces;
        ok = true;
        dispose();
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message, ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
    }

    static String getText(String key) {
        try {
            return NbBundle.getMessage(SnmpExpressionDialog.class, key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
