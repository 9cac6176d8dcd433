/*
 * Modal dialog that gathers the input needed to create a new conceptual row in an SNMP table. It
 * shows a value field and a data-type combo for each index node, an action combo choosing
 * create-and-go or create-and-wait, and below them a VarBindEditor for each writable non-index
 * column under the table's entry node. okPressed copies the trimmed index values into a list and
 * marks the dialog as accepted. Callers then read getValues, getDataTypes, getAction and
 * getVarbinds. Value fields, type combos and returned values are kept in parallel lists in the
 * order of the index array.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.HintTextField;
import com.fenbetix.util.MibNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.jfree.ui.tabbedui.VerticalLayout;

/**
 * <p>
 * Dialog for entering values of columnar objects and selecting create-and-go or create-and-wait operation.
 */
public class RowCreateDialog
  extends JDialog
{
  Oid _rowStatusOID;
  MibNode[] _indexes; // index nodes

  /**
   * Holds one HintTextField per index, in the same order as _indexes and _types.
   */
  ArrayList _values = new ArrayList(); // values entered by user
  ArrayList _types = new ArrayList(); // types selected by user.
  /**
   * Filled by okPressed with one trimmed string per index; empty until then.
   */
  ArrayList _ret = new ArrayList(); // returned values.
  /**
   * One VarBindEditor for each column shown in the lower panel.
   */
  ArrayList _vbs = new ArrayList();

  JComboBox _actionCombo;

  Frame _frame;
  AgentProperties _agentProp;

  /**
   * Set only by okPressed, so it stays false when the dialog is cancelled or closed.
   */
  boolean _isOk = false;
  MibNode _tableNode;
  public static final int WIDTH = 750;
  
  public static final String UNSPECIFIED = "Unspecified";

  /**
   * Creates a new instance of <code>RowCreateDialog</code> with the spesified parameters.
   * @param frame parent frame.
   * @param rowStatusOid Oid of column that will be used to perform create-and-go or create-and-wait operation.
   * @param indexes index nodes that must be configured by the user.
   * @param properties agent properties of the current target.
   * @param tableNode the selected table node.
   */
  public RowCreateDialog(Frame frame, Oid rowStatusOid, MibNode[] indexes, AgentProperties properties, MibNode tableNode)
  {
    super(frame, true);
    _agentProp = properties;
    _frame = frame;
    _rowStatusOID = rowStatusOid;
    _indexes = indexes;
    _tableNode = tableNode;
    init();
    setSize(WIDTH, 550);
  }

  public boolean isOk()
  {
    return _isOk;
  }

  private void init()
  {
    setTitle("Create a new row");
    JPanel panel = new JPanel();
    // The index panel uses absolute positioning, so every label, field and combo is given explicit
    // bounds.
    panel.setLayout(null);
    int x = 10, y = 10;
    int x_valueField = 230, x_typeLabel = 440, x_typeCombos = 570;
    int h_rows = 25;

    for (int i=0;i<_indexes.length;i++) {
      MibNode node = _indexes[i];
      String indexName = node.getName().toString();
      JLabel label = new JLabel("<html><i>" + indexName + " : </i>");
      panel.add(label);

      HintTextField valueField = new HintTextField();
      // The usmUserEngineID index is prefilled with the target agent's engine ID, and the field is
      // disabled.
      boolean isEngineID = indexName.equals("usmUserEngineID");
      if(isEngineID)
      {
    	  valueField.setText(_agentProp.getEngineID());
    	  valueField.setEnabled(false);
      }
      _values.add(valueField);
      panel.add(valueField);

      label.setBounds(x, y, 240, h_rows);
      valueField.setBounds(x_valueField, y, 200, h_rows);

      // panel.add combo field for data type
      JLabel dataTypeLabel = new JLabel("<html><i>Data Type:</i>");
      dataTypeLabel.setBounds(x_typeLabel, y, 120, h_rows);
      panel.add(dataTypeLabel);

      // createTypeCombo may preselect a type and adjust the value field, based on the node's
      // syntax.
      JComponent typeCombo = createTypeCombo(node, valueField);
      _types.add(typeCombo);

      if(indexName.equals("vacmAccessContextPrefix"))
      {
         valueField.setToolTipText("Enter 0x for empty vacmAccessContextPrefix");
      }

      typeCombo.setBounds(x_typeCombos, y, 140, h_rows);
      panel.add(typeCombo);
      // Each index row takes 35 pixels. With three indexes, the rows sit at y 10, 45 and 80 and
      // the action row at 115, and the final y of 150 becomes the panel's preferred height.
      y += h_rows + 10;
    }

    // panel.add action combo box
    JLabel actionLabel = new JLabel("Action:");
    actionLabel.setBounds(x, y, 120, h_rows);

    JComboBox actionCombo = new JComboBox();
    _actionCombo = actionCombo;
    actionCombo.addItem("Create And Go");
    actionCombo.addItem("Create And Wait");
    actionCombo.setBounds(x_valueField, y, 180, h_rows);

    panel.add(actionLabel);
    panel.add(actionCombo);
    y += h_rows + 10;
    panel.setPreferredSize(new Dimension(720, y));

    // buttons's panel
    JPanel buttons = new JPanel();
    buttons.setLayout(new BorderLayout());
    JPanel buttonPanel = new JPanel();

    JButton okBtn = new JButton("Ok");
    buttonPanel.add(okBtn);
    JButton cancelBtn = new JButton("Cancel");
    buttonPanel.add(cancelBtn);

    okBtn.addActionListener(new OkActionListener(this));
    cancelBtn.addActionListener(new CancelActionListener(this));

    // components.
    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    JScrollPane sp = new JScrollPane(panel);
    // The scroll pane is made 3 pixels taller than the panel's preferred height.
    sp.setPreferredSize(new Dimension(WIDTH, y+3));
    sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    contentPane.add(sp, BorderLayout.NORTH);
    contentPane.add(buttons, BorderLayout.CENTER);
    setContentPane(contentPane);
    buttons.add(buttonPanel, BorderLayout.SOUTH);

    // add varbindeditor items.
    MibNode child = (MibNode) _tableNode.getFirstChild();
    // now child is entry.
    child = (MibNode) child.getFirstChild();
    // vbPanel is created on the first pass of the loop even if that column is then skipped, so it
    // stays null only when the entry node has no children.
    JPanel vbPanel = null;
    while (child != null)
    {
      if(vbPanel == null)
      {
        vbPanel = new JPanel();
        vbPanel.setLayout(new VerticalLayout());
      }
      // Index columns are skipped here because the fields above already cover them.
      if(child.isIndexNode())
      {
        child = (MibNode) child.getNextSibling();
        continue;
      }

      // the row status column is skipped, other columns need write or create access
      String access = "ROWSTATUS";
      // For a RowStatus column, access keeps the placeholder "ROWSTATUS", which contains neither
      // "write" nor "create", so the check below skips it. For any other column, the node's own
      // access string is tested.
      if(!access.equalsIgnoreCase(child.getSyntaxType()))
      	access = child.getAccess();
      if(!(access.contains("write") || access.contains("create")))
      {
        child = (MibNode) child.getNextSibling();
        continue;
      }

      // Each editor starts with an empty value for the column's OID.
      SetValueItem svi = new SetValueItem(child.getOID(), "");
      VarBindEditor vbEditor = new VarBindEditor(svi);
      _vbs.add(vbEditor);
      JPanel sample = vbEditor.createPane(child.getName().toString(), false, null);
      vbPanel.add(sample);

      child = (MibNode) child.getNextSibling();
    }

    if(vbPanel != null)
    {
      JScrollPane vbScroll = new JScrollPane(vbPanel);
      vbScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      vbScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      buttons.add(new JLabel("<html>&nbsp;<br>" +
          "&nbsp; Additional variable bindings to be included in request (optional, empty values are ignored):<br>" +
          " &nbsp;  "), BorderLayout.NORTH);
      buttons.add(vbScroll, BorderLayout.CENTER);
    }
  }

  final boolean okPressed()
  {
    // Clearing first means a second Ok press replaces the values rather than appending to them.
    _ret.clear();
    for (int i=0;i<_indexes.length;i++) {
      // The cast relies on HintTextField being a JTextField.
      String rs = ((JTextField) _values.get(i)).getText().trim();
      _ret.add(rs);
    }
    _isOk = true;
    // Returns true on every call, without checking the entered text.
    return true;
  }

  public ArrayList getVarbinds()
  {
    return _vbs;
  }

  public ArrayList getValues() {
    return _ret;
  }

  public ArrayList getDataTypes() 
  {
	ArrayList result = new ArrayList(_types.size());
    for(int i = 0; i < _types.size(); i++)
    {
      // Each entry in _types is the JComboBox made by createTypeCombo, so the selected item is a
      // type name or UNSPECIFIED.
      JComboBox combo = (JComboBox) _types.get(i);
      result.add(combo.getSelectedItem());
    }
    return result;
  }

  public int getAction() {
    // Maps the combo index to a RowStatus value from SNMPv2-TC. Index 1 gives 5 (createAndWait);
    // any other index, including -1, gives 4 (createAndGo).
    int ret = _actionCombo.getSelectedIndex();
    if (ret == 1)
      ret = 5; // create and wait
    else
      ret = 4; // create and go
    return ret;
  }
  
  private JComboBox createTypeCombo(MibNode varItem, HintTextField textField)
  {
	  JComboBox combo = new JComboBox();
	  combo.addItem(UNSPECIFIED);
	  combo.addItem("OctetString");
	  combo.addItem("Integer");
	  combo.addItem("OID");
	  combo.addItem("Gauge");
	  combo.addItem("Counter32");
	  combo.addItem("IpAddress");
	  combo.addItem("TimeTicks");
	  combo.addItem("Counter64");
	  combo.addItem("UnsignedInteger");
	  combo.addItem("BITS");
	  // Without a syntax type, the combo stays on UNSPECIFIED, its first item.
	  if(varItem.getSyntaxType() != null)
	  {
		  VarBindEditor.setComboItem(combo, varItem, textField);
	  }
	  return combo;
  }
}
