/*
 * Edits the conditions of a trap filter: a list of sources, a time operator with a date, and a
 * keyword. The widgets hold pending edits; OK runs saveFilter, which copies them into the sources,
 * time, keyword and operator fields and then asks the owning ActionState to refresh the trap
 * table, while Cancel only hides the dialog. Callers read the saved values through the getters,
 * and restoreFields writes them back into the widgets, so it belongs before the dialog is shown
 * again. reset returns the saved values to their defaults.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.belvario.SwingUtils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * TrapFilterDialog. This dialog specifies trap filter conditions.
 */
public class TrapFilterDialog extends JDialog implements ActionListener
{
    /**
     * The operator is stored as one of these label strings, so getOperator returns the localized
     * label and any comparison must use these same fields; naLabel is the first combo entry and
     * the initial operator.
     */
    public final String naLabel = AppUtils.getMessage("N/A");//No html is included
    public final String onOrBeforeLabel = AppUtils.getMessage("on or before(<=)"); //No html is included
    public final String onLabel = AppUtils.getMessage("on (==)"); //No html is included
    public final String notOnLabel = AppUtils.getMessage("not on (!=)"); //No html is included
    public final String notBeforeLabel = AppUtils.getMessage("not or after (>=)"); //No html is included
    public final String afterLabel = AppUtils.getMessage("after (>)"); //No html is included
    public final String beforeLabel = AppUtils.getMessage("before (<)"); //No html is included
    
    /**
     * The add, delete and clear buttons get their own listeners in createSourcePanel;
     * actionPerformed handles only modify, OK and cancel.
     */
    private JButton addButton;
    private JButton clearButton;
    private JButton deleteButton;
    JButton modifyButton;
    private JButton okButton;
    private JButton cancelButton;
    
    //Time operator options
    JComboBox timeOperatorCombo = new JComboBox(new String[]{naLabel, onOrBeforeLabel, onLabel, notOnLabel, notBeforeLabel, afterLabel, beforeLabel});
    
    private JTextField timeField;
    private JTextField keywordField;
    
    JList sourceList;
    DefaultComboBoxModel sourceListModel;
       
    private ActionState owner;
    
    /**
     * The saved filter date; buildPanel sets it to the current time when null, so it is non-null
     * once the constructor has run and getTimeMillis can read it.
     */
    private Date time;
    /**
     * Date picked with Modify, stored into time only when OK is pressed.
     */
    private Date pendingTime;
    
    /**
     * The saved source list, refilled from sourceListModel on every save.
     */
    private ArrayList sources = new ArrayList();
    private String keyword;
    private String operator = naLabel;
    
    public TrapFilterDialog(ActionState owner)
    {
        // The dialog is modal on the main frame.
        super(MainFrame.getFrame(), true);        
        
        this.owner = owner;
        
        setTitle(AppUtils.getMessage("Trap Filter. All traps that don't meet the conditions won't show up."));
        
        getContentPane().add(buildPanel(), BorderLayout.CENTER);
        
        setVisible(false);
        
        setSize(600, 400);
        
        timeOperatorCombo.addItemListener(new EnableOnSelectListener(this));
        
        // modifyButton exists only after buildPanel has run, so this call has to follow the
        // content pane setup; the date button starts disabled.
        modifyButton.setEnabled(false);
    }
    
    /**
     * Action listener method.
     */
    public void actionPerformed(ActionEvent e)
    {
        int debugLevel = MainFrame.controlFlag;
        
        // Like the other fields, a confirmed date is stored into time only on OK. A null date keeps
        // the previous time and shows an error.
        if(e.getSource().equals(modifyButton))
        {
            CalendarDialog calendarDialog = new CalendarDialog(this, true);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), calendarDialog);
            calendarDialog.setVisible(true);
            if (calendarDialog.isConfirmed()) {
                Date date = calendarDialog.getSelectedDate();
                if(date == null) {  
                    JOptionPane.showMessageDialog(this, AppUtils.getMessage("Invalid Time"), AppUtils.getMessage("Error Information"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                else {
                    // SimpleDateFormat with no pattern uses the default locale's short date and
                    // time form.
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    timeField.setText(sdf.format(date));
                }
                pendingTime = calendarDialog.getSelectedDate();
            }
            if(debugLevel != 0)
            {
            	
            }else{
            	return;
            }
        }
        
        if(e.getSource().equals(okButton))
        {
            // The filter is saved and the trap table refreshed before the dialog is hidden.
            saveFilter();
            setVisible(false);
            
            if(debugLevel != 0)
			{
				;
			}else{
				return;
			}
        }
        
        if(e.getSource().equals(cancelButton))
        {
            // Dropping the pending date means a date picked with Modify and then cancelled is not
            // saved by a later OK.
            pendingTime = null;
            setVisible(false);
        }
    }
    
    /**
     * Builds the dialog's content panel.
     */
    private JPanel buildPanel()
    {
        // Eleven columns and 24 rows; column 7 takes all extra width and column 8 is fixed at 74
        // pixels. Separators sit on rows 1, 11 and 17, the side buttons in column 10, and OK and
        // Cancel on row 23.
        FormLayout layout = new FormLayout(
            "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:74PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"
        );
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		//source panel
        builder.addSeparator(AppUtils.getMessage("  By Source"), cc.xywh(1, 1, 11, 1));

        addButton = new JButton(AppUtils.getMessage("Add"));
        builder.add(addButton, cc.xy(10, 3));
        deleteButton = new JButton(AppUtils.getMessage("Delete"));
        builder.add(deleteButton, cc.xy(10, 5));
        clearButton = new JButton(AppUtils.getMessage("Clear"));
        builder.add(clearButton, cc.xy(10, 7));
        
        // createSourcePanel attaches listeners to addButton, deleteButton and clearButton, so
        // those buttons must be created above this call.
        builder.add(createSourcePanel(), cc.xywh(2, 3, 7, 7));
        
        //Time panel
        builder.addSeparator(AppUtils.getMessage("  By Time"), cc.xywh(1, 11, 11, 1));
        
        builder.add(timeOperatorCombo, cc.xywh(2, 13, 7, 1));
        
        timeField = new JTextField();
        timeField.setEditable(false);
        builder.add(timeField, cc.xywh(2, 15, 7, 1));
        
        // time is set here only while still null.
        if (time == null) {
            time = Calendar.getInstance().getTime();
        }
        SimpleDateFormat sdf = new SimpleDateFormat();
        String dateString = sdf.format(time);
        
        timeField.setText(dateString);
        
        modifyButton = new JButton(AppUtils.getMessage("Modify"));
        builder.add(modifyButton, cc.xy(10, 15));
        modifyButton.addActionListener(this);
        
        //Keyword panel
        builder.addSeparator(AppUtils.getMessage("  By Keyword in Message"), cc.xywh(1, 17, 11, 1));
        keywordField = new JTextField();
        builder.add(keywordField, cc.xywh(2, 19, 7, 1));
        
        //OK, Cancel buttons
        okButton = new JButton(AppUtils.getMessage("OK"));
        builder.add(okButton, cc.xy(8, 23));
        okButton.addActionListener(this);
        
        // Pressing Enter in the dialog triggers OK and so saves the filter.
        getRootPane().setDefaultButton(okButton);
        
        cancelButton = new JButton(AppUtils.getMessage("Cancel"));
        builder.add(cancelButton, cc.xy(6, 23));
        cancelButton.addActionListener(this);
        
        // Every column and row index of the layout is passed so each track gets a spacer.
        addSpacers(builder.getPanel(), new int[]{1,2,3,4,5,6,7,8,9,10,11}, new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24});
		return builder.getPanel();
    }
    
    /**
     * Puts 10 by 10 rigid areas in row 1 under each listed column and in column 1 beside each
     * listed row, giving those grid tracks a minimum size. The corner cell gets one box only: with
     * hs {1, 2} and vs {1, 2} boxes go to (1,1), (2,1) and (1,2).
     */
    private void addSpacers(Container cont, int[] hs, int[] vs)
	{
	    Dimension d = new Dimension(10,10);
	    
	    boolean boxAdded = false;
	    CellConstraints axy = new CellConstraints();
	    
	    if ((hs.length > 0) && (vs.length > 0) && (hs[0] == 1) && (vs[0] == 1) ) {
	        cont.add(Box.createRigidArea(d), axy.xy(1, 1));
	        
	        boxAdded = true;
	    }
	    
	    for (int i=0; i<hs.length; i++) {
	        // if not added by left-upper corner add it here
	        if ( (hs[i] != 1) || (!boxAdded)) {
	            cont.add(Box.createRigidArea(d), axy.xy(hs[i], 1));
	        }
	    }

	    for (int i=0; i<vs.length; i++) {   
	        // if not added by left-upper corner add it here
	        if ( (vs[i] != 1) || (!boxAdded)) {
	            cont.add(Box.createRigidArea(d), axy.xy(1, vs[i]));
	        }
	    }   	    
	}
    
    //Create the source list panel
    private JScrollPane createSourcePanel()
    {
        // A DefaultComboBoxModel backs the list; saveSources reads its elements back as Strings.
        sourceListModel = new DefaultComboBoxModel();
        sourceList = new JList(sourceListModel);
        sourceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sourceList.setVisibleRowCount(5);
        
        JScrollPane scroll = new JScrollPane(sourceList);
        
        addButton.addActionListener(new AddSourceAddressListener(this));
        
        deleteButton.addActionListener(new RowRemoveListener(this));
        
        clearButton.addActionListener(new ClearHistoryListener(this));
        
        return scroll;
    }
    
    //save all use-specified sources
    private void saveSources()
    {
        int debugLevel = MainFrame.controlFlag;
        
        // Clearing before copying keeps the saved list equal to the model instead of appending to
        // it.
        if (!sources.isEmpty()) {
            sources.clear();
        }
        
        for (int i=0, len=sourceListModel.getSize(); i<len; i++) {
            sources.add((String)sourceListModel.getElementAt(i));
            if(debugLevel != 0)
			{
                break;
			}
        }
    }
    
    private void saveKeyword()
    {
        keyword = keywordField.getText();
    }
    
    private void saveOperator()
    {
        operator = (String)timeOperatorCombo.getSelectedItem();        
    }
    
    /**
     * Resets the saved values, the operator combo and the source list model; the time and keyword
     * text fields keep their text until restoreFields rewrites them.
     */
    public void reset()
    {   
        sources.clear();   
        time = Calendar.getInstance().getTime();
        keyword = "";        
        timeOperatorCombo.setSelectedIndex(0);        
        operator = naLabel;
        modifyButton.setEnabled(false);
        if(sourceListModel != null)
        {
            sourceListModel.removeAllElements();
        }
    }    
    
    private void saveFilter()
    {
        // A date picked with Modify takes effect only here; it is consumed so a later OK without a
        // new pick keeps this time.
        if (pendingTime != null) {
            time = pendingTime;
            pendingTime = null;
        }
        saveSources();
        saveKeyword();
        saveOperator();
        
        // Refresh comes last so the owner reads the new values through the getters.
        owner.refreshTrapTable();
    }
    
    /**
     * Returns the saved list itself; it is cleared and refilled on each save and cleared on reset.
     */
    public ArrayList getSources()
    {
        return sources;
    }
    
    public String getKeyword()
    {
        return keyword;
    }    
    
    public long getTimeMillis()
    {
        return time.getTime();
    }
    
    public String getOperator()
    {
        return operator;
    }
    
    /**
     * Refills the widgets from the saved values and discards any pending date, so edits never
     * confirmed with OK are undone.
     */
    public void restoreFields()
    {
        int debugLevel = MainFrame.controlFlag;
        
        sourceListModel.removeAllElements();
        for (int i=0; i<sources.size(); i++) {
            sourceListModel.addElement(sources.get(i));
            if(debugLevel != 0)
            {
                break;
            }
        }
        
        pendingTime = null;
        timeField.setText(new SimpleDateFormat().format(time));
        keywordField.setText(keyword);
        // Selecting by the saved string works because operator only ever holds naLabel or an item
        // taken from this combo.
        timeOperatorCombo.setSelectedItem(operator);
    }
}
