/*
 * Shows installed software as a sortable table, with a "getting data" placeholder and a wait
 * cursor from construction until showSoftware supplies the list. Every content change builds a new
 * scroll pane and runs applyScrollStyle, which styles it and hands it to setContent, and then
 * restores the cursor saved in the constructor.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.util.AppUtils;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* Panel to display Installed Software Information.
*  
*/
public class SoftwareInfoPanel extends InfoPanel {         
  private static final String TITLE = AppUtils.getMessage("Installed Software Information");
  private JScrollPane scrollPane = null;
  private Cursor defaultCursor = null;
  
  public SoftwareInfoPanel() throws Exception {
    super (TITLE);
    defaultCursor = getCursor();
    setCursor(new Cursor (Cursor.WAIT_CURSOR ));
    
    showPlaceholder();
  }
  
  
  /**
   * Public here, so callers outside the class can re-apply the styling to whatever pane scrollPane
   * currently holds and hand it to setContent again.
   */
  public void applyScrollStyle(){
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setOpaque(false);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);        
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));  

    setContent(scrollPane);
    
  }
  
  private void showPlaceholder() throws Exception {
    JPanel placeholder = new JPanel();
    AppUtils.addTitleHeader(placeholder, "<BR>" + AppUtils.msgGettingData + "<BR><BR>");
    scrollPane = new JScrollPane(placeholder);
    
    applyScrollStyle();
  }
  
      
  /**
   * A table is shown only for a non-empty list while InfoPanel.mode is 0; otherwise the plain
   * no-data header replaces the placeholder. The four preferred column widths add up to 880
   * pixels, so a narrower viewport falls back on the as-needed horizontal scroll bar.
   */
  public void showSoftware(List sws){
      
      if ( sws.size() > 0 ) {   
          SoftwareTableModel model = new SoftwareTableModel(this, sws);
          TableHeaderSorter sorter = new TableHeaderSorter(model );
          MibTable table = new MibTable(sorter);
          sorter.setTableHeader(table.getTableHeader());
          table.getColumnModel().getColumn(0).setPreferredWidth(80);
          table.getColumnModel().getColumn(1).setPreferredWidth(400);
          table.getColumnModel().getColumn(2).setPreferredWidth(150);
          table.getColumnModel().getColumn(3).setPreferredWidth(250);
          scrollPane = new JScrollPane(table);
          if(InfoPanel.mode == 0){
              applyScrollStyle();
              setCursor(defaultCursor);
              return;
          }
      }
      JPanel placeholder = new JPanel();
      AppUtils.addTitleHeader(placeholder, AppUtils.msgNoData);
      scrollPane = new JScrollPane(placeholder);
      applyScrollStyle();  
      setCursor(defaultCursor);      
  }
}
