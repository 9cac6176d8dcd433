/*
 * Singleton Swing panel that shows the watch list as a table, with a toolbar for refresh, export,
 * polling and a row filter. Watch items live in the static watches list, loaded from
 * WatchDatabase, while the rows shown come from the shared static WatchTableModel that PollService
 * fills. Every change (add, remove, replace, filter) ends in refreshTable, which removes the
 * current scroll pane and starts a TableLoaderThread to rebuild it. The constructor must load the
 * watches and build the toolbar before it calls updateButtons, because updateButtons uses the
 * toolbar components.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Refresher;
import com.belvario.ExtendedTable;
import com.belvario.SeparatedToolBar;
import com.belvario.TableHeaderBar;
import com.belvario.ToolBarButton;
import com.belvario.ToolBarToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WatchPanel extends JPanel implements Serializable
{
  public final static String TITLE = AppUtils.getMessage("Watches");
  
  public final static String[] intervalChoices = new String[] { WatchConstants.FILTER_ALL, WatchConstants.FILTER_NORMAL_ONLY, WatchConstants.FILTER_WARNING_ONLY };
  
  /**
   * Created lazily by getInstance. The constructor is private, so getInstance is the only way to
   * obtain the panel.
   */
  static WatchPanel instance = null;
  
  static ExtendedTable table;
  
  static WatchTableModel model = new WatchTableModel();
  
  JScrollPane scrollPane;
  
  static ArrayList watches = new ArrayList();
  
  private ToolBarButton refreshButton;
  
  private ToolBarToggleButton pollButton;
  
  private ToolBarButton exportButton;
  
  private JComboBox intervalCombo;
  
  boolean ready = false;
  
  PollToggleListener pollListener = null;
  
  /**
   * Holds the filter code that setPollInterval hands to the model. The starting value 16 matches
   * the model's show-all filter.
   */
  static int pollInterval = 16;
  
  private WatchPanel()
  {
    super();
    
    this.setLayout(new BorderLayout());
    
    loadWatches();
    
    
    initToolbar();
    
    
    updateButtons();
  }
  
  public boolean isReady()
  {
    return ready;
  }
  
  /**
   * Blocks the caller on this panel's monitor for up to 5 seconds. It returns early if another
   * thread calls notify on the panel, and an interrupt simply ends the wait.
   */
  public void waitBriefly()
  {
    synchronized(this)
    {
      try
      {
        this.wait(5000);
      }
      catch(InterruptedException e)
      {
      }
    }
  }
  
  public Refresher createRefresher()
  {
    return new PollRefreshTask(this);
  }
  
  public static WatchItem[] getWatches()
  {
    // Copies the shared list into a new array, so loops over the result are not affected by later
    // adds or removes.
    return (WatchItem[])(WatchItem[])watches.toArray(new WatchItem[watches.size()]);
  }
  
  public static WatchTableModel getModel()
  {
    return model;
  }
  
  public boolean containsWatch(WatchItem watch)
  {
    WatchItem[] items = getWatches();
    
    for(int i = 0; i < items.length; i++)
    {
      if(items[i].equals(watch))
        return true;
    }
    
    return false;
  }
  
  public WatchItem findWatch(WatchItem watch)
  {
    WatchItem[] items = getWatches();
    
    for(int i = 0; i < items.length; i++)
    {
      // Matching relies on WatchItem.equals. The stored item that equals the argument is returned,
      // and it may be a different object from the argument.
      if(items[i].equals(watch))
        return items[i];
    }
    
    return null;
  }
  
  public WatchItem findWatchById(int id)
  {
    WatchItem[] items = getWatches();
    
    for(int i = 0; i < items.length; i++)
    {
      if(items[i].getId() == id)
        return items[i];
    }
    
    return null;
  }
  
  public int[] removeWatches(int[] rows)
  {
    // PollService removes the rows from the model and returns their ids. A null result leaves the
    // watch list unchanged and is passed back as null.
    int[] removedIds = PollService.removeResultsConfirmed(model, rows);
    
    if(removedIds == null)
      return null;
    
    for(int i = 0; i < removedIds.length; i++)
    {
      // Non-positive ids are skipped. For example, ids {4, 0} remove only watches with id 4: the
      // first match, or every match when the operation is 3.
      if(removedIds[i] <= 0)
        continue;
      
      Iterator it = watches.iterator();
      while(it.hasNext())
      {
        WatchItem item = (WatchItem)it.next();
        if(item.getId() == removedIds[i])
        {
          it.remove();
          
          // operation 3 may have several entries with the same id
          if(item.getOperation() == 3)
            continue;
          
          break;
        }
      }
    }
    
    refreshTable(model);
    
    return removedIds;
  }
  
  public int deleteSelected()
  {
    if(table.getSelectedRow() < 0)
    {
      JOptionPane.showMessageDialog(table, AppUtils.getMessage("Please select one row first."), AppUtils.getMessage("No Row Selected"), JOptionPane.ERROR_MESSAGE);
      
      return -1;
    }
    
    // The selected row is removed from the model through PollService. Only a positive id leads to
    // removing the matching watch and rebuilding the table; any other id is returned as is.
    int id = PollService.removeResultConfirmed(model, table.getSelectedRow());
    
    if(id > 0)
    {
      Iterator it = watches.iterator();
      while(it.hasNext())
      {
        WatchItem item = (WatchItem)it.next();
        if(item.getId() == id)
        {
          it.remove();
          
          if(item.getOperation() == 3)
            continue;
          
          break;
        }
      }
      
      refreshTable(model);
      
      return id;
    }
    
    return id;
  }
  
  private void refreshRow(int width)
  {
    // Row headers are switched on before the header bar is read. If the bar is still null, the
    // width is left alone.
    table.setRowHeaderEnabled(true);
    TableHeaderBar rowHeader = table.getRowHeader();
    if(rowHeader != null)
    {
      rowHeader.setPreferredWidth(width);
    }
  }
  
  private void refreshTable(WatchTableModel model)
  {
    replaceTable(getScrollPane(), model);
  }
  
  private void replaceTable(JScrollPane scrollPane, WatchTableModel model)
  {
    // Passing a null scroll pane, as the constructor does, skips the removal and only starts the
    // loader thread.
    if(scrollPane != null)
      this.remove(scrollPane);
    
    new TableLoaderThread(this, model).start();
  }
  
  public void replaceWatch(WatchItem watch, int id)
  {
    // Only the first watch with this id leaves the list, unlike deleteSelected. The model result
    // is removed by the same id before the new watch is added, polled once and shown.
    removeWatchById(id);
    
    PollService.removeResultAt(model, id);
    
    addWatch(watch);
    
    
    validate();
    repaint();
    updateButtons();
  }
  
  public void removeWatchById(int id)
  {
    if(watches == null || watches.size() == 0)
      return;
    
    for(Iterator it = watches.iterator(); it.hasNext();)
    {
      WatchItem wi = (WatchItem)it.next();
      if(wi.getId() == id)
      {
        it.remove();
        break;
      }
    }
  }
  
  public void addWatch(WatchItem watchItem)
  {
    watches.add(watchItem);
    
    // Polls the new watch once so its current value is in the model before the table is rebuilt.
    PollService.pollOnce(model, watchItem);
    
    refreshTable(model);
  }
  
  public static ExtendedTable getTableView()
  {
    return table;
  }
  
  final void updateButtons()
  {
    // Poll, refresh and the filter combo are usable only when at least one watch exists. Export
    // stays enabled either way.
    if(watches == null || watches.size() == 0)
    {
      pollButton.setEnabled(false);
      refreshButton.setEnabled(false);
      intervalCombo.setEnabled(false);
    }
    else
    {
      pollButton.setEnabled(true);
      refreshButton.setEnabled(true);
      intervalCombo.setEnabled(true);
    }
  }
  
  private void initToolbar()
  {
    SeparatedToolBar toolBar = new SeparatedToolBar();
    toolBar.setFloatable(false);
    
    
    // Starts the first table load with no model while the toolbar is still being built.
    replaceTable((JScrollPane)null, (WatchTableModel)null);
    
    intervalCombo = new JComboBox(intervalChoices);
    intervalCombo.setMaximumSize(new Dimension(150, 26));
    intervalCombo.setSelectedItem(intervalChoices[0]);
    
    refreshButton = new ToolBarButton(AppUtils.getMessage("Refresh"), AppUtils.loadIcon("refresh.gif"));
    
    pollButton = new ToolBarToggleButton(AppUtils.getMessage("Poll"));
    
    refreshButton.setToolTipText(AppUtils.getMessageOr("refreshTip", "Refresh table contents."));
    
    pollButton.setToolTipText(AppUtils.getMessageOr("pollTip", "Periodically refreshes table contents."));
    
    
    // The combo's listener gets only the combo, while refresh and export get this panel. The poll
    // toggle listener is kept in a field.
    intervalCombo.addActionListener(new PollModeListener(intervalCombo));
    refreshButton.addActionListener(new RefreshListener(this));
    
    pollListener = new PollToggleListener();
    pollButton.addActionListener(pollListener);
    
    exportButton = new ToolBarButton(AppUtils.getMessage("Export"), AppUtils.loadIcon("export.gif"));
    exportButton.setToolTipText(AppUtils.getMessageOr("exportTip", "Export values to a CSV file."));
    exportButton.addActionListener(new ExportListener(this));
    
    
    toolBar.add(refreshButton);
    toolBar.add(exportButton);
    toolBar.add(pollButton);
    toolBar.addSeparator();
    toolBar.add(intervalCombo);
    
    this.add(toolBar, BorderLayout.NORTH);
  }
  
  /**
   * Returns the table as CSV lines, the first line holding the column names.
   */
  public String[] exportCsv()
  {
    // One extra line for the header. For example, 3 model rows and 5 columns give 4 lines, each
    // with 4 separating commas.
    int rows = model.getRowCount() + 1;
    int columns = model.getColumnCount();
    String[] data = new String[rows];
    StringBuffer buf = new StringBuffer("");
    for(int i = 0; i < rows; i++)
    {
      for(int j = 0; j < columns; j++)
      {
        if(i == 0)
        {
          buf.append(csvField(model.getColumnName(j)));
        }
        else
        {
          // Cells whose displayed value is null become empty. Other cells use the raw
          // getCellValue, so column 2 is written without the HTML colouring that getValueAt adds.
          buf.append(model.getValueAt(i - 1, j) == null ? "" : csvField(model.getCellValue(i - 1, j)));
        }
        
        if(j < columns - 1)
          buf.append(",");
      }
      
      data[i] = buf.toString();
      
      buf.delete(0, buf.length());
    }
    
    return data;
  }
  
  /**
   * Returns the text unchanged unless it holds a comma, quote, CR or LF. In that case it is
   * wrapped in quotes with inner quotes doubled, so a,b becomes "a,b" and say "hi" becomes "say
   * ""hi""". A null value becomes the text null.
   */
  private static String csvField(Object value)
  {
    String s = String.valueOf(value);
    if(s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0)
      return s;
    
    StringBuffer quoted = new StringBuffer("\"");
    for(int k = 0; k < s.length(); k++)
    {
      char c = s.charAt(k);
      if(c == '"')
        quoted.append('"');
      quoted.append(c);
    }
    quoted.append('"');
    return quoted.toString();
  }
  
  public void showTable(JScrollPane scrollPane)
  {
    replaceTable(scrollPane, null);
  }
  
  public JScrollPane getScrollPane()
  {
    return scrollPane;
  }
  
  public static void setRowHeaders(ExtendedTable table, WatchTableModel model)
  {
    LinkedList rowHeaders = new LinkedList();
    
    for(int i = 0; i < model.getRowCount(); i++)
    {
      // Labels are 1-based: a model with 3 rows gets headers 1, 2 and 3.
      rowHeaders.add("" + (i + 1));
    }
    
    table.setRowHeaderData(rowHeaders);
  }
  
  private ExtendedTable createTableView(WatchTableModel model)
  {
    ExtendedTable tableView = new ExtendedTable(model);
    
    tableView.setCellSelectionEnabled(true);
    
    
    tableView.setAllColumnWidths(100);
    
    
    tableView.setRowHeaderEnabled(true);
    
    setRowHeaders(tableView, model);
    
    tableView.setStripes(Color.white, new Color(233, 233, 233), true);
    
    
    tableView.getColumn(WatchTableModel.columnNames[0]).setPreferredWidth(80);
    tableView.getColumn(WatchTableModel.columnNames[0]).setMinWidth(40);
    tableView.getColumn(WatchTableModel.columnNames[1]).setPreferredWidth(150);
    tableView.getColumn(WatchTableModel.columnNames[2]).setPreferredWidth(200);
    // Columns 3 and 4 are held between 40–60 and 45–75 pixels. Columns 1 and 2 have no bounds, and
    // column 0 has only a 40-pixel minimum.
    tableView.getColumn(WatchTableModel.columnNames[3]).setPreferredWidth(60);
    tableView.getColumn(WatchTableModel.columnNames[3]).setMaxWidth(60);
    tableView.getColumn(WatchTableModel.columnNames[3]).setMinWidth(40);
    tableView.getColumn(WatchTableModel.columnNames[4]).setPreferredWidth(75);
    tableView.getColumn(WatchTableModel.columnNames[4]).setMaxWidth(75);
    tableView.getColumn(WatchTableModel.columnNames[4]).setMinWidth(45);
    
    return tableView;
  }
  
  public static synchronized WatchPanel getInstance()
  {
    // Synchronized so that two threads calling at once cannot build two panels.
    if(instance == null)
      instance = new WatchPanel();
    
    return instance;
  }
  
  private static void loadWatches()
  {
    // Replaces the list reference outright. Arrays taken earlier from getWatches are unaffected.
    watches = WatchDatabase.loadWatchItems();
  }
  
  public static void setPollInterval(int interval)
  {
    // Although static, this goes through getInstance, so calling it before the panel exists
    // creates the panel. The model is refiltered and redrawn before the table is rebuilt.
    pollInterval = interval;
    getModel().setFilter(pollInterval);
    getModel().refresh();
    WatchPanel.getInstance().refreshTable(getModel());
  }
  
  /**
   * Package-level bridges that let other classes in this package call the private createTableView
   * and refreshRow.
   */
  static ExtendedTable access$5900(WatchPanel panel, WatchTableModel model)
  {
    return panel.createTableView(model);
  }
  
  static void access$6200(WatchPanel panel, int width)
  {
    panel.refreshRow(width);
  }
}
