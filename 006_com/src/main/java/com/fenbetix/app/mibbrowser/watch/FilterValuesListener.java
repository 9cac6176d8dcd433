/*
 * Turns the filter combo's chosen text into a numeric code for WatchPanel.filterNormalValues: 16
 * for show-all, 14 for normal and 15 for warning values.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class FilterValuesListener implements ActionListener{
  /**
   * Static, so each new listener replaces the combo that doFilterValues reads; until one exists,
   * show-all applies.
   */
  private static JComboBox filterCombo;
  
  public FilterValuesListener(JComboBox filterCombo) {
    FilterValuesListener.filterCombo = filterCombo;
  }
  
  private static void applyFilter(int normalFilter){
    WatchPanel.filterNormalValues(normalFilter);
  }
  
  public static void doFilterValues(){
    String show = WatchConstants.SHOW_ALL_VALUES_CBX_ITEM;
    if(filterCombo!=null)
      show = filterCombo.getSelectedItem().toString();
    
    // Text matching none of the three items applies no filter at all.
    if(WatchConstants.SHOW_ALL_VALUES_CBX_ITEM.equalsIgnoreCase(show)){
      applyFilter(16);
    }else if(WatchConstants.SHOW_NORMAL_VALUES_CBX_ITEM.equalsIgnoreCase(show)){
      applyFilter(14);
    }else if(WatchConstants.SHOW_WARNING_VALUES_CBX_ITEM.equalsIgnoreCase(show)){
      applyFilter(15);
    }
  }

  public void actionPerformed(ActionEvent e) {
    doFilterValues();
  }
}
