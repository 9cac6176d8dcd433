/*
 * Modal dialog that adds or edits one variable of the owning ExpressionDialog: a name, an OID and
 * a flag for using the delta value. The constructor requires the parent to be an ExpressionDialog,
 * builds the form and shows the dialog, so it returns only after the dialog is hidden. In edit
 * mode the fields start from the parent's current variable and the name is locked. OK validates
 * the input, builds a row of name, OID and delta flag, and hands it to the parent's addVar or
 * modifyVar. Browse opens a BrowserDialog, which is kept and reused across clicks, and copies the
 * chosen OID into the OID field.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.mibwindow.BrowserDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class VariableEditDialog extends JDialog implements ActionListener
{
    private JTextField _name;
    private JTextField _oid;
    private JButton _ok;
    private JButton _cancel;
    private JButton _browser;
    private JCheckBox _isDelta = new JCheckBox();
    private boolean _isAdd;
    private ExpressionDialog _parrent;
    private BrowserDialog _mibBroser;
    private static final String MESSAGE_VARIABLE_EMPTY = "Variable name cannot be empty.";
    private static final String MESSAGE_VARIABLE_DOT = "Variable name cannot contain dot character.";
    private static final String MESSAGE_OID = "OID cannot be empty.";

    public VariableEditDialog(JDialog parent, String title, boolean isAdd)
    {
        super(parent, true);
        _isAdd = isAdd;
        // The cast throws ClassCastException unless the parent is an ExpressionDialog.
        _parrent = (ExpressionDialog)parent;
        this.setTitle(title);            
        initComponent();
        this.setSize(new Dimension(700,200));            
        SwingUtils.centerOnFrame(parent,this);
        // The dialog is shown only after it has been laid out and sized. Because it is modal, this
        // call blocks until the dialog is disposed.
        this.setVisible(true);
    }
                      

    private void initComponent()
    {
        this.addWindowListener(new AboutDialogCloseAdapter(this));
                    
        //mib browser button
        _browser = new JButton("Browse");
        _browser.addActionListener(this);
      
        //Ok button
        _ok = new JButton("Ok");
        _ok.addActionListener(this);
            
        //Cancel button
        _cancel = new JButton("Cancel");
        _cancel.addActionListener(this);

        _name = new JTextField(10);
        _oid = new JTextField(10);
        
        // In edit mode the parent's current variable must hold the name, the OID and a Boolean
        // delta flag at indexes 0, 1 and 2. The name field is locked, so modifyVar receives the
        // same name that was loaded.
        if(!_isAdd)
        {
            _name.setText(_parrent.getCurrentVar().get(0).toString());
            _name.setEditable(false);
            _oid.setText(_parrent.getCurrentVar().get(1).toString());
            _isDelta.setSelected((Boolean)_parrent.getCurrentVar().get(2));
        }
        JPanel oidPanel = new JPanel();
        oidPanel.add(_oid);
        oidPanel.add(_browser);

        // Column 5 holds the Browse button next to the OID field, and the name field spans columns
        // 3 to 5 through xywh.
        FormLayout layout = new FormLayout(
            "left:pref,5dlu,pref:grow,5dlu,pref", 			// columns    
            "p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,p,5dlu,p,p,5dlu,p");  

        PanelBuilder builder = new PanelBuilder(layout);

        builder.setDefaultDialogBorder();
            
        CellConstraints cc =  new CellConstraints();

        
        //variable name component.
        builder.addLabel("Variable name:", cc.xy(1, 1));
        builder.add(_name, cc.xywh(3, 1, 3, 1));

        //OID component.
        builder.addLabel("Variable OID:", cc.xy(1, 3));
        builder.add(_oid, cc.xy(3, 3));
        builder.add(_browser, cc.xywh(5, 3,1 ,1));

        //is delta check box component.
        builder.addLabel("Use delta value?", cc.xy(1, 5)).setToolTipText("If checked, its value will be queried twice and the difference will be used. Default query interval is 10 seconds.");
        builder.add(_isDelta, cc.xy(3, 5));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(builder.getPanel(), BorderLayout.CENTER);

        JPanel btnPnl = new JPanel();
        btnPnl.add(_ok);
        btnPnl.add(_cancel);

        panel.add(btnPnl, BorderLayout.SOUTH);
        this.setContentPane(panel);
    }
    
    
    public void setOIDValue(String value)
    {
        _oid.setText(value);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == _ok)
        {
            if(!checkVar())
            {
                return;
            }
            // The row order is name, OID, then the delta flag as a Boolean, which is the same
            // order edit mode reads back from getCurrentVar.
            Vector row = new Vector();
            row.addElement(_name.getText());
            row.addElement(_oid.getText());
            row.addElement(_isDelta.isSelected());
            if(_isAdd)
            {
                // Only adding checks for duplicates, since an edited variable keeps its name.
                // Names are compared exactly and case-sensitively, so "cpu" and "CPU" count as
                // different variables.
                boolean isExsit = false;
                Vector allVar = _parrent.getAllVarName();
                for(int i = 0;i < allVar.size(); i ++)
                {
                    isExsit = _name.getText().equals(allVar.get(i).toString());
                    if(isExsit)
                    {
                        break;
                    }
                }
                if(isExsit)
                {
                    JOptionPane.showMessageDialog(this, "The variable already exists. You need to choose a different name.");
                    return;
                }
                _parrent.addVar(row);
                dispose();
            }
            else
            {
                _parrent.modifyVar(row);

                this.dispose();
            }
        }

        // A separate if checks each button in turn, and at most one of them matches, since each
        // compares the source with a different button.
        if(e.getSource() == _cancel)
        {
            this.dispose();
        }

        if(e.getSource() == _browser)
        {
            // The browser dialog is created on the first click and reused on later clicks.
            if(_mibBroser == null)
            {
                _mibBroser = new BrowserDialog();
            }

            _mibBroser.open(MainFrame.getFrame());
            // If the browser is cancelled, the OID field keeps its text.
            if(!_mibBroser.isOK())
            {
                return;
            }
            _oid.setText(_mibBroser.getOID());
        }
    }

      
    /**
     * The name must be non-empty and contain no dot, and the OID must be non-empty. No trimming is
     * done, so a name of a single space passes, while "a.b" is rejected.
     */
    private boolean checkVar()
    {
        if(_name.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, MESSAGE_VARIABLE_EMPTY);
            return false;
        }
        
        if(_name.getText().indexOf(".") > -1)
        {
            JOptionPane.showMessageDialog(this, MESSAGE_VARIABLE_DOT);
            return false;
        }
        
        if(_oid.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, MESSAGE_OID);
            return false;
        }

        return true;
    }
}
