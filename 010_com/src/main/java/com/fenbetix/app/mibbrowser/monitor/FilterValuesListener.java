/*
 * Turns the current choice in a combo box into an integer code and passes it to
 * WatchPanel.filterNormalValues. This happens when the combo fires an action or when
 * doFilterValues is called directly. Which code is sent, if any, depends on whether
 * MonitorItem.getGuardArray() returns null.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class FilterValuesListener implements ActionListener
{
    /**
     * Static, so the last listener constructed decides which combo box every doFilterValues call
     * reads.
     */
    private static JComboBox _showCustomValues; 
    public FilterValuesListener(JComboBox showCustomValues)
    {
        _showCustomValues = showCustomValues;
    }
    
    private static void customShowValues(int accel_shift)
    {
		WatchPanel.filterNormalValues(accel_shift);
    }
    
    public static void doFilterValues()
    {
	    // With a null guard array only the show-all test counts and the code is 1 or 0. Otherwise
	    // show-all, normal and warning send 0x10, 0x0E and 0x0F, and any other choice sends
	    // nothing.
	    String[] c = MonitorItem.getGuardArray();
	    // Kept when no combo box has been set, so a non-null guard array then sends 0x10.
	    String selectedItem = FilterLabels.SHOW_ALL_VALUES_CBX_ITEM;
	    if (c != null) {
	       if (_showCustomValues != null) {
	           selectedItem = _showCustomValues.getSelectedItem().toString();
	       }
	    } else {
	    	selectedItem = _showCustomValues.toString();
	    }
        boolean showAllValues = FilterLabels.SHOW_ALL_VALUES_CBX_ITEM.equalsIgnoreCase(selectedItem);
        
        if (c != null) {
        	if (showAllValues)
        	{ // show all values
        	    customShowValues(0x10);
            	return;
        	} 
        } else {
        	customShowValues(showAllValues ? 1 : 0);
        	return;
        } 
        
        boolean showNormalValues = FilterLabels.SHOW_NORMAL_VALUES_CBX_ITEM.equalsIgnoreCase(selectedItem);
        if (c != null) {
        	if (showNormalValues)
        	{ // show normal values
                customShowValues(0x0E);
        	    return;
        	} 
        }
        
        boolean showWarningValues = FilterLabels.SHOW_WARNING_VALUES_CBX_ITEM.equalsIgnoreCase(selectedItem);
        if (c != null) {
        	if (showWarningValues)
        	{ // show warning values
        	    customShowValues(0x0F);
        	}
        }
		
    }
    

    ////////////////////////////////////////////////////////////////////////////////////
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
  		doFilterValues();
    }
}
