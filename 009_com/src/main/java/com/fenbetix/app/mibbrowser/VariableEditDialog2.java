/*
 * A modal dialog that an ExpressionModifyDialog uses to add or edit one variable: a name, an OID
 * and an operation, GET or GET-NEXT. The constructor builds the form and shows it, so it blocks
 * until the dialog closes. The dialog is its own ActionListener. OK validates the input and passes
 * a three-element Vector (name, OID, operation) to the parent's addVar or modifyVar, Cancel
 * disposes the dialog, and Browse picks an OID from a TrapSelectionDialog. In edit mode, elements
 * 0 and 1 of the parent's current variable fill in the name and the OID.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.dialogs.TrapSelectionDialog;
import com.priledor.SwingUtils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class VariableEditDialog2 extends javax.swing.JDialog implements ActionListener {
    private JTextField _name;
    private JTextField _oid;
    private JComboBox _ops;
    private JButton _ok;
    private JButton _cancel;
    private JButton _browser;
    /**
     * True for add; false for edit, where the name is locked and the duplicate check is skipped.
     */
    private boolean _isAdd;
    private ExpressionModifyDialog _parrent;
    /**
     * Created the first time Browse is used, then reused on later clicks.
     */
    private TrapSelectionDialog _mibBroser;

    private static final String MESSAGE_VARIABLE_EMPTY = "Variable name cannot be empty.";
    private static final String MESSAGE_VARIABLE_DOT = "Variable name cannot contain dot character.";
    private static final String MESSAGE_OID = "OID cannot be empty.";

    public VariableEditDialog2(JDialog jd, String title, boolean isAdd) {
        super(jd, true);
        _isAdd=isAdd;
        // The owner must be an ExpressionModifyDialog, otherwise this cast throws
        // ClassCastException.
        _parrent= (ExpressionModifyDialog)jd;
        setTitle(title);
        initComponent();
        setSize(new Dimension(700,200));
        SwingUtils.centerOnFrame(jd, this);
        // Because the dialog is modal, setVisible(true) blocks the constructor until the dialog is
        // disposed.
        this.setVisible(true);
    }

    private void initComponent() {
    	addWindowListener(new DisposeOnCloseListenerD(this));
        _browser=new JButton("Browse");
        _browser.addActionListener(this);

        _ok = new JButton("Ok");
        _ok.addActionListener(this);
        String[] state = RuntimeState.getState();

        _cancel = new JButton("Cancel");
        String[] state1 = state;
        _cancel.addActionListener(this);

        _name = new JTextField(10);
        _oid = new JTextField(10);

		// In edit mode the name is made read-only, which also stops Browse from overwriting it.
		if(state1 == null) {
			if (!_isAdd) {
				_name.setText(_parrent.getCurrentVar().get(0).toString());
				_name.setEditable(false);
				_oid.setText(_parrent.getCurrentVar().get(1).toString());
			}
    	}
    	else
		{
			_oid.setText(_parrent.getCurrentVar().get(1).toString());
		}
        JPanel oidpane=new JPanel();
        oidpane.add(_oid);
        oidpane.add(_browser);

        FormLayout layout = new FormLayout(
                "left:pref,5dlu,pref:grow,5dlu,pref",
                "p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,p,5dlu,p,p,5dlu,p");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        // ro is the base row: OID goes in row 1, name in row 3 and operation in row 5, so the OID
        // field appears above the name even though it is added later.
        int ro=1;
        builder.addLabel("Name:", cc.xy(1,ro+2));
        builder.add(_name, cc.xy(3, ro+2));
        builder.addLabel("OID:", cc.xy(1,ro+0));
        builder.add(_oid, cc.xy(3, ro+0));
        builder.add(_browser, cc.xywh(5, ro+0,1,1));

        // Index 0 is GET and index 1 is GET-NEXT; actionPerformed maps the selected index back to
        // these strings.
        _ops=new JComboBox( new String[] { "GET", "GET-NEXT"} );
        builder.addLabel("Operation:", cc.xy(1,ro+4));
        builder.add(_ops, cc.xy(3,ro+4));
        JPanel contentPane=new JPanel(new BorderLayout());
        contentPane.add(builder.getPanel(),BorderLayout.CENTER);
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(_ok);
        buttonPanel.add(_cancel);
        contentPane.add(buttonPanel,BorderLayout.SOUTH);
        this.setContentPane(contentPane);

    }

    public void actionPerformed(ActionEvent e) {

        String[] state = RuntimeState.getState();
        if (state == null) {
			if (e.getSource() == _ok) {
				if (!checkVar()) {
					return;
				}
				// Element order matters: name, then OID, then operation, which matches the indices
				// read from getCurrentVar.
				Vector temp = new Vector();
				temp.addElement(_name.getText());
				temp.addElement(_oid.getText());
				temp.addElement((_ops.getSelectedIndex() == 0) ? "GET" : "GET-NEXT");
				if (_isAdd) {
					boolean vc = false;
					Vector all = _parrent.getAllVarName();
					// The loop compares the name exactly and case-sensitively against every
					// existing name, so "ifIn" does not clash with "ifin".
					for (int i = 0; i < all.size(); i++) {
						vc = _name.getText().equals(all.get(i).toString());
						if (vc) {
							break;
						}
					}
					// On a duplicate, the dialog stays open so the user can enter another name.
					if (vc) {
						JOptionPane.showMessageDialog(this, "The variable already exists. You need to choose a different name.");
					} else
					    {
						_parrent.addVar(temp);
						this.dispose();
					}
				} else
				    {
					_parrent.modifyVar(temp);
					this.dispose();
				}
			}
			if (e.getSource() == _cancel) {
				this.dispose();
			}
		}
        if(e.getSource()== _browser) {
			if(state == null) {
				if (_mibBroser == null) {
					_mibBroser = new TrapSelectionDialog();
				}
				_mibBroser.open(MainFrame.getFrame());
				// If the browser is cancelled, both fields are left unchanged.
				if (!_mibBroser.isOK()) {
					return;
				}
			}
			String oid = _mibBroser.getOID();
			_oid.setText(oid);
			// The picked OID overwrites the name with its translated form, unless the name is
			// locked in edit mode.
			String vn = MibFacade.translateOID(oid, false);
			if (_name.isEditable()) {
				_name.setText(vn);
			}
		}
    }

    /**
     * The name is checked before the OID, so at most one message is shown; if both are empty, only
     * the name message appears. Lengths are not trimmed, so a name of spaces passes. The method
     * returns true only when both fields are non-empty.
     */
    private boolean checkVar() {
        String[] state = RuntimeState.getState();
        boolean needLimit = _name.getText().length()==0;
        if(state == null) {
        	if(needLimit) {
        		JOptionPane.showMessageDialog(this,MESSAGE_VARIABLE_EMPTY);
        	} else {
				needLimit = _oid.getText().length()==0;
                if(needLimit){
                    JOptionPane.showMessageDialog(this,MESSAGE_OID);
                }
			}
		}
		return !needLimit;

    }
}
