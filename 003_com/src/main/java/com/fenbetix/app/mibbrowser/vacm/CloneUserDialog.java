/*
 * A modal Swing dialog that collects a new user name and a row creation mode for cloning a user.
 * The constructor runs init, which builds a FormLayout grid through createPanel and
 * fillEmptyCells, then wires the Ok and Cancel listeners. The three listener classes reach into
 * the dialog's package-private fields: Ok sets _isOk and disposes, Cancel only disposes, and
 * activation focuses the name field. Callers show the dialog, then read isOk, getUser and getMode.
 * Both getMode and fillEmptyCells branch on whether VacmPanel's string table is null, and
 * createPanel may set that table.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.priledor.WindowUtil;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.Logger2;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog for create a cloned user.
 */

public class CloneUserDialog extends JDialog
{
  public static final Oid AUTH_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.6");
  public static final Oid PRIV_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.9");
  public static final int TYPE_AUTH = 0;
  public static final int TYPE_PRIV = 1;
  public static final int TYPE_UNKNOWN = -1;

  JTextField _newUserName = new JTextField();
  JRadioButton _createAndGoMode = new JRadioButton();
  JRadioButton _createAndWaitMode = new JRadioButton();

  JButton _okBtn = new JButton("Ok");
  JButton _cancelBtn = new JButton("Cancel");

  /**
   * Only OkActionListener sets this, so Cancel or closing the window leaves it false.
   */
  boolean _isOk = false;

  public CloneUserDialog(Frame frame)
  {
    super(frame, true);
    init(frame);

    addWindowListener(new CloneWindowListener(this));
  }

  public String getUser()
  {
    // An empty field gives an empty string rather than null.
    return _newUserName.getText().trim();
  }


  public boolean isOk()
  {
    return _isOk;
  }

  /**
   * Return the row status for creation.
   * @return 4 (create and go) or 5 (create and wait) when a string table is set,
   *         otherwise 1 (create and go) or 0 (create and wait).
   */
  public int getMode()
  {
    // The table is read on each call, so a table set by createPanel during construction changes
    // the result; for example, Create and Wait with a table set returns 5.
    boolean isEng = (VacmPanel.getStringTable()==null);
    if (_createAndGoMode.isSelected())
      return isEng ? 1 : 4;

    return isEng ? 0 : 5;
  }


  /**
   *  Create the content of dialog.
   */
  private void init(Frame frame)
  {
	JPanel contentPane = new JPanel();
	contentPane.setLayout(new BorderLayout());
	contentPane.add( createPanel(), BorderLayout.CENTER);
	
    // Add Ok and Cancel buttons at the bottom
    JPanel p = new JPanel();
    p.add(_okBtn);
    _okBtn.addActionListener(new OkActionListener(this));
    // Pressing Enter fires Ok, which also marks the dialog as accepted.
    this.getRootPane().setDefaultButton(_okBtn);
    
    p.add(_cancelBtn);
    _cancelBtn.addActionListener(new CancelActionListener(this));

    contentPane.add(p, BorderLayout.SOUTH) ;
    this.getContentPane().add(contentPane);
    this.setSize(500, 200);
    this.setTitle("Clone User");

    // Runs after setSize so centering uses the final 500 by 200 size.
    WindowUtil.centerOnFrame(frame, this);

  }

  /**
   * Places 10x10 rigid areas in row 1 across the given columns and in column 1 down the given rows
   * to pad the grid. With a string table and both arrays {1,2,3,4,5}, it adds nine fillers: (1,1)
   * once, columns 2 to 5 in row 1, and rows 2 to 5 in column 1. An empty vcells adds nothing in
   * the branch without a table.
   */
  void fillEmptyCells(java.awt.Container panel, int[] hcells, int[] vcells)
  {
    boolean isEng = (VacmPanel.getStringTable()==null);
    Dimension size = new Dimension(10, 10);
    CellConstraints cc = new CellConstraints();
    int hi=0;
    boolean successAdded = false;
    if(!isEng)
    {
      // Claims the shared corner cell (1,1) up front, so the loops below can skip index 1 and
      // avoid placing a second filler there.
      if(hcells.length > 0 && vcells.length > 0 && hcells[0]==1 && vcells[0]==1)
      {
            panel.add(Box.createRigidArea(size),cc.xy(1,1));
            successAdded = true;
      }
      for(hi = 0; hi < hcells.length; hi++)
      {
          if(hcells[hi] != 1 || !successAdded)
              panel.add(Box.createRigidArea(size),cc.xy(hcells[hi],1));
      }
      for(hi = 0; hi < vcells.length; hi++)
      {
          if(vcells[hi] != 1 || !successAdded)
              panel.add(Box.createRigidArea(size),cc.xy(1,vcells[hi]));
      }
    }
    else if(vcells.length > 0)
    {
      // Without a string table only the first vertical cell is filled
      panel.add(Box.createRigidArea(size),cc.xy(1,vcells[0]));
    }
  }

  public JPanel createPanel() {
    JPanel panel = new JPanel();
    // There are five columns and seven rows. Labels go in column 2 and inputs in column 4, which
    // is the only column that grows, using rows 2 and 4.
    FormLayout layout = new FormLayout(
      "FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE",
      "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"
    );
    JLabel temp=new JLabel(); temp.setText("<html><b>New Username:</b>");
    CellConstraints cc = new CellConstraints();

    panel.setLayout(layout);

    panel.add(temp,cc.xy(2,4));

    _newUserName.setName("newPasswd");
    panel.add(_newUserName,cc.xy(4,4));

    temp=new JLabel(); temp.setText("<html><b>Mode:</b>");
    panel.add(temp,cc.xy(2,2));

	 ButtonGroup group = new ButtonGroup();
    _createAndGoMode.setText("Create and Go");
    // Create and Go is the default, and the ButtonGroup keeps the two modes exclusive.
    _createAndGoMode.setSelected(true);
    group.add(_createAndGoMode);

    _createAndWaitMode.setText("Create and Wait");
    group.add(_createAndWaitMode);
	
	 JPanel temp1 = new JPanel(); temp1.setLayout(new FlowLayout());
	 temp1.add(_createAndGoMode); temp1.add(_createAndWaitMode);
    panel.add(temp1,cc.xy(4,2));

    // Runs before the string table may be set below, so the padding follows the table state as it
    // was on entry.
    fillEmptyCells(panel, new int[]{1,2,3,4,5}, new int[]{1,2,3,4,5});

    if(Logger2.getStringTable() != null)
    {
      // Only whether the table is null is read in this file. A non-null four-element array makes
      // getMode return 4 or 5 afterwards.
      VacmPanel.setStringTable(new String[4]);
    }


    return panel;
  }
}

/**
 * Focuses the user name field when the dialog is activated.
 */
class CloneWindowListener extends WindowAdapter
{
  CloneUserDialog _dialog = null;
  
  public CloneWindowListener(CloneUserDialog dialog)
  {
    _dialog = dialog;
  }
  
  public void windowActivated(WindowEvent e)
  {
    // Runs on every activation, so returning to the dialog puts focus back in the name field.
    _dialog._newUserName.requestFocus();
  }
}


class OkActionListener implements ActionListener
{
  CloneUserDialog _dialog = null;
  
  public OkActionListener(CloneUserDialog dialog)
  {
    _dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    // Set before dispose so that the caller, which resumes once the modal dialog closes, sees
    // true.
    _dialog._isOk = true;    
    _dialog.dispose();
  }
}

class CancelActionListener
  implements ActionListener
{
  CloneUserDialog _dialog = null;
  
  public CancelActionListener(CloneUserDialog dialog)
  {
    _dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    // Leaves _isOk false, so isOk reports a cancellation.
    _dialog.dispose();
  }
}
