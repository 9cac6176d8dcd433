/*
 * Modal dialog that collects what is needed to create a new SNMP table row: a value and data type
 * for each index column, a row-creation action, and optional values for the table's writable
 * non-index columns. init builds a hand-positioned panel of index fields, a scrolling panel of
 * OidValueEditor panes, and OK/Cancel buttons wired to listeners that hold this dialog. okPressed
 * copies the trimmed index texts into _ret and sets _isOk. Callers then read isOk, getValues,
 * getDataTypes, getAction and getVarbinds.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.jfree.ui.tabbedui.VerticalLayout;

public class TableRowCreateDialog extends JDialog
{
    Oid _rowStatusOID;
    MibNode[] _indexes;
    /**
     * _values holds one HintTextField per index and _types the matching type combo, both in
     * _indexes order; _ret receives the trimmed texts on OK, and _vbs holds one OidValueEditor per
     * optional writable column.
     */
    ArrayList _values = new ArrayList();
    ArrayList _types =  new ArrayList();
    ArrayList _ret =  new ArrayList();
    ArrayList _vbs =  new ArrayList();
    JComboBox _actionCombo;
    Frame _frame;
    AgentProperties _agentProp;
    /**
     * Set only by okPressed, so it stays false when the dialog is cancelled or closed.
     */
    boolean _isOk =false;
    MibNode _tableNode;
    
    public static final int WIDTH = 750;
    public static final String UNSPECIFIED = "Unspecified";
    
    public TableRowCreateDialog(Frame frame,Oid rowStatustOID, MibNode[] indexes, AgentProperties agentProp,MibNode tableNode)
    {
        // true makes the dialog modal, so the caller's setVisible blocks until dispose.
        super(frame, true);
        _agentProp = agentProp;
        _frame = frame;
        _rowStatusOID = rowStatustOID;
        _indexes = indexes;
        _tableNode = tableNode;
        init();
        // Fixed 750 x 550 size; the index panel scrolls vertically when its content is taller.
        this.setSize(WIDTH, 550);
    }
    
    public boolean isOk()
    {
        return _isOk;
    }
    
    private void init()
    {
        setTitle("Create a new row");
        JPanel pan = new JPanel();
        // With a null layout every component needs explicit setBounds coordinates: labels at x=10,
        // fields at 230, type labels at 440 and combos at 570.
        pan.setLayout(null);
        // Each index row is 25 pixels high and advances y by 35, so three indexes place the action
        // row at y = 10 + 3*35 = 115.
        int startX = 10, startY = 10, veWidth = 230, erGap = 35;
        final int typeTextX = 440;
        final int comboX = 570;
        final int h = 25;
        int mode = BuildMode.getModeCode();
        
        JLabel lab = null;
        for(int i = 0; i < _indexes.length; i++)
        {
                MibNode index = _indexes[i];
                String name = index.getName().toString();
                String c = "<html><i>" + name + " : </i>";
                JLabel l = new JLabel(c);
                if(mode != 0)
                {
                    lab = l;
                    break;
                }
                pan.add(l);
                HintTextField f = new HintTextField();
                // usmUserEngineID is prefilled with the agent's engine ID and disabled, so the
                // user cannot change it.
                boolean isUsmUserEngineID = "usmUserEngineID".equals(name);
                if(isUsmUserEngineID)
                {
                    f.setText(_agentProp.getEngineID());
                    f.setEnabled(false);
                }
                _values.add(f);
                pan.add(f);
                l.setBounds(startX, startY, 240, h);
                f.setBounds(veWidth, startY, 200, h);
                
                c = "<html><i>Data Type:</i>";
                JLabel dl = new JLabel(c);
                dl.setBounds(typeTextX, startY, 120, h);
                pan.add(dl);
                // The combo's preset depends on the index node's syntax; see createTypeCombo.
                JComboBox combo = createTypeCombo(index,f);
                _types.add(combo);
                if(name.equals("vacmAccessContextPrefix"))
                {
                    f.setToolTipText("Enter 0x for empty vacmAccessContextPrefix");
                }
                combo.setBounds(comboX, startY, 140, h);
                pan.add(combo);
                startY += erGap;
         
        }

        // A fresh Action label is created unless the loop has already assigned one.
        if(lab == null)
        {
            lab = new JLabel("Action:");
        }
        lab.setBounds(startX, startY, 120, h);
        JComboBox comboBox = new JComboBox();
        _actionCombo = comboBox;
        comboBox.addItem("Create And Go");
        comboBox.addItem("Create And Wait");
        comboBox.setBounds(veWidth, startY, 180, h);
        pan.add(lab);
        pan.add(comboBox);

        // One more 25-pixel row plus 10 pixels of margin gives the panel's preferred height, e.g.
        // 115 + 35 = 150 for three indexes; the scroll pane is made 3 pixels taller still.
        startY += 25 + 10;
        // Keeping the panel 30 pixels narrower than the dialog leaves room for the vertical scroll
        // bar, since horizontal scrolling is turned off.
        pan.setPreferredSize(new Dimension(WIDTH - 30, startY));
        
        JPanel bPan = new JPanel();
        bPan.setLayout(new BorderLayout());
        JPanel bPanNP = new JPanel();
        
        JButton ok = new JButton("Ok");
        bPanNP.add(ok);
        JButton reset = new JButton("Cancel");
        bPanNP.add(reset);
        ok.addActionListener(new OkPressedListener(this));
        reset.addActionListener(new DisposeListener(this));
        
        JPanel cPan = new JPanel();
        cPan.setLayout(new BorderLayout());
        JScrollPane js = new JScrollPane(pan);
        js.setPreferredSize(new Dimension(WIDTH, startY + 3));
        js.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        js.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        cPan.add(js, BorderLayout.NORTH);
        cPan.add(bPan, BorderLayout.CENTER);
        this.setContentPane(cPan);
        bPan.add(bPanNP, BorderLayout.SOUTH);
        // Columns are the children of the table node's first child, walked from this first one
        // through getNextSibling until null.
        MibNode firstColumn = (MibNode)((MibNode)_tableNode.getFirstChild()).getFirstChild();
        JPanel optionPane = null;
        if(mode == 0)
        {
           // optional writable columns, sent along with the new row
           for(MibNode column = firstColumn;
                column != null; column = (MibNode)column.getNextSibling())
                {
                    // Created on the first column seen, so optionPane stays null and the optional
                    // section is omitted when no columns are walked.
                    if(optionPane == null)
                    {
                        optionPane = new JPanel();
                        optionPane.setLayout(new VerticalLayout());
                    }

                    MibNode mn = column;
                    // Index columns are skipped because their values come from the fields above,
                    // and the RowStatus column is skipped because its value comes from the action
                    // choice.
                    if(!mn.isIndexNode())
                    {
                        String access = "ROWSTATUS";
                        if(access.equalsIgnoreCase(column.getSyntaxType()))
                        {
                            continue;
                        }
                        access = column.getAccess();
                        // Access such as "read-write" or "read-create" qualifies and "read-only"
                        // does not; each qualifying column gets an editor seeded with an empty
                        // value.
                        boolean writeOrCreate = access.contains("write") || access.contains("create");
                        if(writeOrCreate)
                        {
                            VarBind vb = new VarBind(column.getOID(), "");
                            OidValueEditor editor = new OidValueEditor(vb);
                            _vbs.add(editor);
                            optionPane.add(editor.createPane(column.getName().toString(), false, null));
                        }
                    }
                }
        }
        if(optionPane != null)
        {
                   JScrollPane scroller = new JScrollPane(optionPane);
                   scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                   scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                   
                   JLabel l = new JLabel("<html>&nbsp;<br>&nbsp; Additional variable bindings to be included in request (optional, empty values are ignored):<br> &nbsp;  ");
                   bPan.add(l,BorderLayout.NORTH);
                   bPan.add(scroller,BorderLayout.CENTER);
                   
           }
    }
    
    /**
     * _ret is cleared first, so pressing OK again replaces the stored index strings instead of
     * appending duplicates; the method always returns true.
     */
    final boolean okPressed()
    {
        int mode = BuildMode.getModeCode();
        _ret.clear();
        for(int i = 0; i < _indexes.length; i++)
        {
            String indexstr = ((JTextField)_values.get(i)).getText().trim();
            _ret.add(indexstr);
            if(mode != 0) return true;
        }
        _isOk = true;
        return true;
    }
    
    public ArrayList getVarbinds()
    {
        return _vbs;
    }
    
     public ArrayList getValues()
     {
        return _ret;
     }
     
     /**
      * Builds a fresh list, sized to the number of type combos, from their selected items, such as
      * "Integer" or "Unspecified".
      */
     public ArrayList getDataTypes()
     {
        ArrayList list = new ArrayList(_types.size());
        int mode = BuildMode.getMode();
        for(int i = 0; i < _types.size(); i++)
        {
            JComboBox box = (JComboBox)_types.get(i);
            if(mode == 0) return list;
            list.add(box.getSelectedItem());
        }
        return list;
     }
    
    /**
     * With a non-zero mode the selected position is mapped: index 1 gives 5, and any other,
     * including -1 for no selection, gives 4. Otherwise the raw position is returned.
     */
    public int getAction()
    {
        int mode = BuildMode.getMode();
        int index = _actionCombo.getSelectedIndex();
        if(mode != 0)
        {
            // RowStatus values: 5 = createAndWait, 4 = createAndGo
            if(index == 1)
            {
                return 5;
            }
            return 4;
        }
        return index;
    }
    
 
    /**
     * Offers the SNMP types with Unspecified first as the default; when the node has a syntax
     * type, OidValueEditor.setComboItem adjusts the combo and is also given the index text field.
     */
    private JComboBox createTypeCombo(MibNode mn, HintTextField textfield)
    {
        JComboBox combo = new JComboBox();
        combo.addItem("Unspecified");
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
        if(mn.getSyntaxType() != null)
        {
            OidValueEditor.setComboItem(combo, mn, textfield);
        }
        return combo;
    }
         
    
}
