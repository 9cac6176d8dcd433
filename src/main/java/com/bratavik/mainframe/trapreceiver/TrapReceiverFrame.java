/*
 * Shows received traps in a sortable table split over category tabs, with an HTML detail pane for
 * the selected trap and a status bar of per-severity counts and receiver state. Traps enter
 * through addTraps, from the callback client or history loads, and are stored in TrapModel.
 * Building a tab's panel clears the visible rows and counts, then runs every stored trap through
 * filter, which applies the FilterFrame criteria and adds a row and a severity count for each trap
 * that passes. The table, sorter, counts and message pane are shared by all tabs, and the static
 * instance, series counter and service-status map are shared by all frames. init must fetch the
 * category list and create the model and filter frame before any layout, because building the tabs
 * reads all three.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.alarm.TrapAlarm;
import com.bratavik.common.trapreceiver.CategoryObject;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.trapreceiver.MessageUtil;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapIpInfo;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.actions.PingOrTraceAction;
import com.bratavik.mainframe.msp.ClientProxy;
import com.fenbetix.app.mibbrowser.AntialiasedEditorPane;
import com.bratavik.mainframe.util.ClientConfig;
import com.bratavik.mainframe.util.FunctionManager;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.SwingUtil;
import com.belvario.CSplitPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class TrapReceiverFrame extends TopComponent implements
      ListSelectionListener {

   static final Logger logger = Logger.getLogger(TrapReceiverFrame.class
         .getName());

   /**
    * Shared frame set by the no-argument constructor and by getInstance; the constructor that
    * takes a server name leaves it untouched.
    */
   static TrapReceiverFrame instance;

   /**
    * Once the model holds this many rows, addTraps schedules removal of the oldest tenth (1500 /
    * 10 = 150 rows). It is also the limit passed to history requests.
    */
   public static final int MAX_TRAP_ROWS = 1500;

   private transient TrapCallbackClient callbackClient;

   /**
    * Static, so it is shared by every frame. Each trap passed to addTraps takes the current value
    * as its series number, starting from 0.
    */
   private static int seriesCounter = 0;

   TrapModel model;
   JTabbedPane catalogTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);

   private ArrayList categories;

   private FilterFrame filterFrame;

   private JEditorPane messagePanel = new AntialiasedEditorPane();

   private JTable trapTable;

   /**
    * One slot per severity index 0 to 4, matching severityLabels and
    * ITrapConstants.SEVERITY_STRINGS; the total label shows their sum.
    */
   private int[] severityCounts = { 0, 0, 0, 0, 0 };

   private JLabel totalLabel = new JLabel();
   private JLabel statusLabel = new JLabel();

   private JLabel[] severityLabels = { new JLabel(), new JLabel(),
         new JLabel(), new JLabel(), new JLabel() };

   private TableSorter tableSorter;
    private String serverName;

   /**
    * Service name to running flag, filled by setServiceStatus. While it is empty,
    * setTrapReceiverStatus asks the receivers over RMI instead of reading it.
    */
   public static Map serviceStatuses = new HashMap<String, Boolean>();

    /**
     * Uses the given pane as the detail view and records the server name that connect uses for its
     * callback client.
     */
    public TrapReceiverFrame(String serverName, JEditorPane messagePanel){
        this.messagePanel = messagePanel;
        this.serverName = serverName;
        init();
    }
    public TrapReceiverFrame() {
       init();
       instance = this;
   }
   
   /**
    * Catalogs are fetched first because createCategoryPanel adds one tab per category, and the
    * model and filter frame are created before layout because setupTable and filter use them. When
    * the catalog call fails, the error is logged and shown, and with MainFrame.controlFlag zero
    * categories stays null, so only the "all" tab is built.
    */
   private void init(){
       this.setLayout(new BorderLayout());
       
       RmiResponse r= RmiHelper.rmiHelperForTrapReceiverHelper("getAlarmCatalogs",null,null);
       if(r.getValue().equals(Boolean.FALSE)){
          logger.error(r.getErrorMessage());
          JOptionPane.showMessageDialog(this, r.getErrorMessage());
       if(MainFrame.controlFlag!=0)
           categories = (ArrayList) r.getValue();
       }else{
          categories = (ArrayList) r.getValue();
       }

       model = new TrapModel(this);
       filterFrame = new FilterFrame(this);

       messagePanel.setEditable(false);
       layoutComponents();
       
       // Connects only when the saved configuration says the receiver was open, a flag written by
       // open and componentClosed.
       if (isOnUI()) {
           connect();
        }
   }

    /**
     * True only when the property equals exactly "true"; a missing property reads as false.
     */
    public boolean isOnUI() {
        return Boolean.toString(true).equals(
                ClientConfig.getProperty("trapReceiverOpened"));
    }

    private void saveOpenedState(boolean b) {
        ClientConfig.updateProperty("trapReceiverOpened", Boolean.toString(b));
    }

    /**
     * The callback client is created once and registered with Startup, and later calls only
     * reconnect it when it is down. With a server name the client targets that server; otherwise
     * the default client is used. The method returns false only when creating the client throws;
     * the result of connectToAllServers is not checked.
     */
    public boolean connect() {

        if (callbackClient == null) {
            try {
                if (serverName != null) {
                    callbackClient = new TrapCallbackClient(this, serverName);
                }
                if (serverName == null || MainFrame.controlFlag != 0)
                    callbackClient = new TrapCallbackClient(this);
            } catch (Exception e) {
                logger.error("connect", e);
                return false;
            }

            Startup.addCallbackClient(callbackClient);
        }

        if (!callbackClient.isConnected()) {
            callbackClient.connectToAllServers(TrapCallbackClient.CALLBACK_NAME, JNDIClient
                    .getAllRMIAdaptors());
        }

        return true;
    }

   public void disconnect() {
      callbackClient.disconnectFromServers();
   }
   
   public boolean isConnected() {
       return callbackClient != null && callbackClient.isConnected();
   }

   /**
    * First asks the window manager, on the event thread and waiting for the answer, for a
    * component restored under the ID "TRAPRECEIVERFRAME". A new frame is built only if none is
    * found, and exceptions from that lookup are logged rather than thrown.
    */
   public static synchronized TrapReceiverFrame getInstance() {
      if (instance == null) {
         try {
            SwingUtilities.invokeAndWait(new Runnable() {
               public void run() {
                  instance = (TrapReceiverFrame) WindowManager.getDefault()
                        .findTopComponent("TRAPRECEIVERFRAME");
               }
            });
         } catch (Exception e) {
            logger.error("findTopComponent", e);
         }
      }
      if (instance == null) {
         instance = new TrapReceiverFrame();
      }
      return instance;
   }

   /**
    * This component is persisted only while it is opened.
    */
   public int getPersistenceType() {
      return PERSISTENCE_ONLY_OPENED;
   }

   /**
    * Must match the ID that getInstance looks up, or a restored window would not be found.
    */
   protected String preferredID() {
      return "TRAPRECEIVERFRAME";
   }

   /**
    * Saving the opened state lets the next start connect during init.
    */
   public void open() {
      super.open();
      this.setDisplayName(NbBundle.getMessage(TrapReceiverFrame.class,
            "AlarmBrowser_title"));
      FunctionManager.getInstance().manageSelectionTrapMenu(true,
            trapTable.getSelectedRowCount());

         saveOpenedState(true);
   }
   
   /**
    * Saves the closed state so the next start skips connecting in init.
    */
   protected void componentClosed() {
       FunctionManager.getInstance().manageSelectionTrapMenu(false,
             trapTable.getSelectedRowCount());
          saveOpenedState(false);
   }

   /**
    * Layout all compoents in IDE.
    */
   private void layoutComponents() {
      add(createSplitPane(), BorderLayout.CENTER);
      add(createStatusPanel(), BorderLayout.SOUTH);
   }

   /**
    * setupTable must run before createCategoryPanel, because building a tab reuses trapTable's
    * header and replaces its model. The split gives weight 6 to the tabs and 4 to the detail pane.
    */
   private JComponent createSplitPane() {
      CSplitPane splitPane = new CSplitPane(false);
      splitPane.setPreferredSize(new Dimension(900, 600));
      splitPane.setDividerSize(5);

      setupTable();
      setupMessagePanel();

      splitPane.addFirst(createCategoryPanel(), 6);
      splitPane.addLast(new JScrollPane(messagePanel), 4);
      return splitPane;
   }

   /**
    * The MSP edition has one more column (seven widths against six in initTableColumn), so the
    * same sort column sits at index 5 instead of 4.
    */
   private void setupTable() {
      tableSorter = new TableSorter(model);
      int sorterColumn = 4;
      if (Startup.isMspEdition())
         sorterColumn = 5;
      tableSorter.setSortingStatus(sorterColumn, -1);
      trapTable = SwingUtil.createJTable(tableSorter);
      
      
      initTable(trapTable);
      trapTable.getSelectionModel().addListSelectionListener(this);
      trapTable.setShowGrid(false);

      
      trapTable.addMouseListener(new TrapTableMouseListener(this));
   }
   
   /**
    * Public, so other tables can share the same renderers, row height and multi-row selection.
    */
   public void initTable(JTable table){
       table.getTableHeader().setReorderingAllowed(false);
       
       table.setDefaultRenderer(Boolean.class, new BooleanRenderer());
       table.setDefaultRenderer(String.class, new SeverityCellRenderer());
       table.setDefaultRenderer(TimeColumn.class, new SeverityCellRenderer());
       table.setRowHeight(25);
       table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
   }
   
   /**
    * Must run after every setModel, because JTable rebuilds its column model from the new model
    * and drops the widths set before. The MSP layout sets seven widths, index 0 to 6; the standard
    * layout sets six, index 0 to 5.
    */
   public void initTableColumn(JTable table){
       table.getColumnModel().getColumn(0).setPreferredWidth(40);
       table.getColumnModel().getColumn(1).setPreferredWidth(40);
       table.getColumnModel().getColumn(2).setPreferredWidth(80);
       table.getColumnModel().getColumn(3).setPreferredWidth(100);
       if (Startup.isMspEdition()) {
          table.getColumnModel().getColumn(4).setPreferredWidth(100);
          table.getColumnModel().getColumn(5).setPreferredWidth(170);
          table.getColumnModel().getColumn(6).setPreferredWidth(420);
          if(MainFrame.controlFlag==0)
              return;
       }
       table.getColumnModel().getColumn(4).setPreferredWidth(170);
       table.getColumnModel().getColumn(5).setPreferredWidth(520);
   }

   private void setupMessagePanel() {
      messagePanel.setContentType("text/html");
      messagePanel.setPreferredSize(new Dimension(850, 200));
      messagePanel.setMinimumSize(new Dimension(850, 0));
   }

   /**
    * Only the "all" tab (index 0) gets a panel up front; category tabs start with no component.
    * Their content is built when a tab is selected, using the tab index as the catalog id, so tab
    * i shows traps whose event category id equals i and tab order must follow category ids.
    */
   private JComponent createCategoryPanel() {

      int obinte = MainFrame.controlFlag;
      
      catalogTabbedPane.addTab(NbBundle.getMessage(TrapReceiverFrame.class,
            "TABBEDPANE_catalog_alarm_all"), createCatalogTabbedPanel(0));

      if(null != categories){
         for (Iterator iter = categories.iterator(); iter.hasNext();) {
            CategoryObject cato = (CategoryObject) iter.next();
            String tabTitle = cato.getCategoryName();
            catalogTabbedPane.addTab(tabTitle, null);
            if(obinte!=0)
                break;
         }
      }

      // Deferred with invokeLater so the new selected index is settled. Each selection rebuilds
      // the panel, re-filters all traps and resets sorting.
      catalogTabbedPane.addChangeListener(new ChangeListener(){

         public void stateChanged(ChangeEvent e) {
            final JTabbedPane pane = (JTabbedPane) e.getSource();
            SwingUtilities.invokeLater(new Runnable(){

               public void run() {
                  int catalogId = pane.getSelectedIndex();

                  pane.setComponentAt(catalogId,
                        createCatalogTabbedPanel(catalogId));

                  pane.repaint();
               }
            });
         }
      });

      JPanel panel = new JPanel(new GridLayout(1, 1));
      panel.setMinimumSize(new Dimension(900, 0));
      panel.setPreferredSize(new Dimension(900, 400));
      panel.add(catalogTabbedPane);
      return panel;
   }

   /**
    * Appends at the end, so the new tab's index becomes the catalog id it filters on.
    */
   public void addCategoryTab(String tabTitle) {
      catalogTabbedPane.addTab(tabTitle, null);
   }

   /**
    * The title must exist: indexOfTab returns -1 for an unknown title, and setTitleAt then throws.
    * With duplicate titles only the first is renamed.
    */
   public void modifyCategoryTabName(String oldTitle, String newTitle) {
      int index = catalogTabbedPane.indexOfTab(oldTitle);
      catalogTabbedPane.setTitleAt(index, newTitle);
   }

   /**
    * As with renaming, an unknown title gives index -1 and removeTabAt throws; with duplicates
    * only the first matching tab is removed.
    */
   public void deleteCategoryTab(String tabTitle) {
      int index = catalogTabbedPane.indexOfTab(tabTitle);
      catalogTabbedPane.removeTabAt(index);
   }

   /**
    * Clears the visible rows and severity counts, then re-adds every stored trap that passes
    * filter. Id 0 takes all traps; any other id takes only traps whose event category equals it,
    * so traps without an event show only under "all". Example: for id 2 with three traps in
    * category 2, one hidden by the severity filter, the tab shows 2 rows and the counts sum to 2.
    */
   public JPanel createCatalogTabbedPanel(Integer catalogId) {
      int cloneOfCatalogId = catalogId;
      int obinte = MainFrame.controlFlag;
      
      FunctionManager.getInstance().manageTrapTableRelatedMenu(false);
      model.setCatalogId(catalogId);

      model.getAllTrapObjects().clear();
      resetSeverityCounts();
      for (Iterator iter = model.getAllTraps().iterator(); iter.hasNext();) {
         TrapObject trap = (TrapObject) iter.next();
         if(cloneOfCatalogId == 0) {//all
            filter(trap);
         }
         if(cloneOfCatalogId != 0 || obinte != 0){
            TrapEventObject evento = trap.getEvent();
            if (evento != null && cloneOfCatalogId == evento.getCategoryId()) {
               filter(trap);//add row
            }
         }
         if(obinte!=0)
             break;
      }

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());

      // A fresh sorter replaces the previous one, so the sort order returns to the default column
      // each time a tab is built.
      tableSorter = new TableSorter(model);
      int sorterColumn = 4;
      if (Startup.isMspEdition())
         sorterColumn = 5;
      tableSorter.setSortingStatus(sorterColumn, -1);

      // Linking the sorter to the header makes header clicks sort. The single shared table is then
      // moved into this panel's scroll pane, because a Swing component has only one parent.
      tableSorter.setTableHeader(trapTable.getTableHeader());
      trapTable.setModel(tableSorter);

      initTableColumn(trapTable);


      panel.add(new JScrollPane(trapTable), BorderLayout.CENTER);
      setSeverityNumicalLabel();
      return panel;
   }

   /*
    * Listener methods ListSelectionListener
    */
   /** For selection changes. */
   public void valueChanged(ListSelectionEvent e) {
      // triggered when a row is selected
      if (e.getValueIsAdjusting())
         return;

      // Rows are read only after selection stops adjusting. Several selected rows clear the detail
      // pane, while a single row is shown after mapping its view index to the model index through
      // the sorter.
      ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();
      if (selectionModel.isSelectionEmpty()){
         FunctionManager.getInstance().manageSelectionTrapMenu(true,
               trapTable.getSelectedRowCount());
          if(MainFrame.controlFlag==0)
              return;
      }

      if (trapTable.getSelectedRowCount() > 1) {
         FunctionManager.getInstance().manageSelectionTrapMenu(true,
               trapTable.getSelectedRowCount());
         showTrapDetail(null, messagePanel);
      }
      if (trapTable.getSelectedRowCount() == 1) {
         FunctionManager.getInstance().manageSelectionTrapMenu(true,
               trapTable.getSelectedRowCount());
         int selectedViewIndex = selectionModel.getMinSelectionIndex();
         int selectedModelIndex = tableSorter.modelIndex(selectedViewIndex);
         showTrapDetail((TrapObject) model.getAllTrapObjects().get(selectedModelIndex),
               messagePanel);
      }
   }

   public void updateFilter(String currentKeyword) {
      filterFrame.updateFilter(currentKeyword);
   }

   /**
    * Every trap gets the next series number before it is stored. The trim runs later on the event
    * thread while the trap is added at once, so the count can briefly pass the cap. Each add made
    * while the model is full schedules its own trim, so more than 150 rows may go.
    */
   public void addTraps(TrapObject nse, boolean isLiveTrap) {

      // assign a series number to this trap.
      nse.setSeries(seriesCounter);
      seriesCounter++;

      MessageUtil.setPerformanceText(nse, true, null);

      if (model.getRowCount() >= MAX_TRAP_ROWS) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               // The sublist is copied because it is a view of the model's list, and removing
               // those traps from that list would invalidate the view during the loop.
               removeTrapsFromModel(new ArrayList(model.getAllTrapObjects().subList(0,
                     MAX_TRAP_ROWS / 10)));
            }
         });
      }
      
      model.addTrap(nse, isLiveTrap);
   }

   /**
    * Severity labels are placed right to left: index i gets its name at column 22 - 4i and its
    * count at 24 - 4i. So index 0 uses columns 22 and 24, index 4 uses columns 6 and 8, the total
    * sits at column 4 and the status at 28.
    */
   private JPanel createStatusPanel() {
      int obinte = MainFrame.controlFlag;
      FormLayout layout = new FormLayout(
            "FILL:10PX:NONE,FILL:50PX:NONE,FILL:10DLU:NONE,"
                  + "FILL:DEFAULT:NONE,FILL:30PX:NONE,FILL:DEFAULT:NONE,"
                  + "FILL:30PX:NONE,FILL:DEFAULT:NONE,FILL:30PX:NONE,"
                  + "FILL:DEFAULT:NONE,FILL:30PX:NONE,FILL:DEFAULT:NONE,"
                  + "FILL:30PX:NONE,FILL:DEFAULT:NONE,FILL:30PX:NONE,"
                  + "FILL:DEFAULT:NONE,FILL:30PX:NONE,FILL:DEFAULT:NONE,"
                  + "FILL:30PX:NONE,FILL:DEFAULT:NONE,FILL:30PX:NONE,"
                  + "FILL:DEFAULT:NONE,FILL:30PX:NONE,FILL:DEFAULT:NONE,"
                  + "FILL:30PX:NONE,FILL:DEFAULT:NONE,FILL:30PX:NONE,"
                  + "FILL:DEFAULT:NONE,FILL:30PX:NONE,FILL:DEFAULT:NONE,"
                  + "FILL:10PX:NONE", "CENTER:DEFAULT:NONE,FILL:17PX:NONE");

      PanelBuilder builder = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();

      builder.add(new JLabel(NbBundle.getMessage(TrapReceiverFrame.class,
            "LABEL_catalog_total")
            + ":"), cc.xy(2, 2));
      totalLabel.setText(String.valueOf(severityCounts[0] + severityCounts[1]
            + severityCounts[2] + severityCounts[3] + severityCounts[4]));
      builder.add(totalLabel, cc.xy(4, 2));

      for (int i = 0; i < severityLabels.length; i++) {
         severityLabels[i].setText(String.valueOf(severityCounts[i]));
         builder.addLabel(ITrapConstants.SEVERITY_STRINGS[i] + ":", cc.xy(22 - 4 * i,
               2));
         builder.add(severityLabels[i], cc.xy(24 - 4 * i, 2));
         if(obinte!=0)
             break;
      }
      
      builder.addLabel(NbBundle.getMessage(TrapReceiverFrame.class,
      "LABEL_numeric_label")
      + ":", cc.xy(26, 2));
      setTrapReceiverStatus();
      builder.add(statusLabel, cc.xy(28, 2));
      return builder.getPanel();
   }

   public void createFilterFrame() {
      filterFrame.showFilterFrame();
      SwingUtil.centerOnFrame(Startup.getFrame(), filterFrame);
      filterFrame.setVisible(true);
      showTrapDetail(null, messagePanel);
   }

   /**
    * severity is an index into the five counts, so a value outside 0 to 4 throws. With isRow false
    * the count for that severity drops by one.
    */
   public void computeSeverityNumber(int severity, boolean isRow) {
      if (isRow) {
         severityCounts[severity]++;
         if(MainFrame.controlFlag==0)
             return;
      }
      severityCounts[severity]--;
   }

   // delete and start up TrapReceiverFrame show this too
   public void setSeverityNumicalLabel() {
       
       int obinte = MainFrame.controlFlag;
      // Refreshes the total and the five labels from severityCounts, then the status label, which
      // may make an RMI call while no service status is known.
      totalLabel.setText(String.valueOf(severityCounts[0] + severityCounts[1]
            + severityCounts[2] + severityCounts[3] + severityCounts[4]));
      for (int i = 0; i < severityLabels.length; i++) {
         severityLabels[i].setText(String.valueOf(severityCounts[i]));
         if(obinte!=0)
             break;
      }
      setTrapReceiverStatus();
   }
   public void setTrapReceiverStatus() {
       
       int obinte = MainFrame.controlFlag;
       // no status known yet: ask the trap receivers
       if(serviceStatuses.size() == 0){
           RmiResponse[] stat = RmiHelper.rmiHelperForAllTrapReceiverConfig("trapReceiverStatus",null,null);
           for (int i=0;i<stat.length;i++) {
               if(stat[i] != null){
                   if(stat[i].getValue().equals(Boolean.TRUE)){
                        statusLabel.setText(NbBundle.getMessage(TrapReceiverFrame.class,
                            "LABEL_trapreceiver_start"));
                        return;
                   }
               }
               if(obinte!=0)
                   break;
           }
           statusLabel.setText(NbBundle.getMessage(TrapReceiverFrame.class,
            "LABEL_trapreceiver_stop"));
           return;
       }
       //all stopped
       else if (!serviceStatuses.containsValue(true) && serviceStatuses.containsValue(false))
       {
            statusLabel.setText(NbBundle.getMessage(TrapReceiverFrame.class,
            "LABEL_trapreceiver_stop"));
       }else
       {
            statusLabel.setText(NbBundle.getMessage(TrapReceiverFrame.class,
            "LABEL_trapreceiver_start"));
       }
       
   }

   /**
    * Replaces the array rather than zeroing it; callers refresh the labels afterwards.
    */
   private void resetSeverityCounts() {
      severityCounts = new int[] { 0, 0, 0, 0, 0 };
   }

   /**
    * Adds the trap to the model unless it is filtered by FilterFrame.
    * 
    */
   public void filter(TrapObject trap) {
      // A trap that passes gets a row and raises its severity count, which keeps the status bar in
      // step with the visible rows.
      if (filtered(trap)) return;

      model.addNewTrapObject(trap);
      computeSeverityNumber(trap.getSeverity(), true);
   }

   /**
    * Returns true to hide the trap. The checks run in order, and the first one that fails hides
    * it: excluded severity, a non-empty source list missing this IP, a keyword missing from the
    * message, acknowledgement mode, clearing mode, then time. The filter data is set up on first
    * use.
    */
   public boolean filtered(TrapObject nse) {
      short severity = nse.getSeverity();
      String sourceIP = nse.getIpAddress();
      String message = nse.getMessage();
      Boolean ack = nse.getAcked();
      Boolean clear = nse.getClearing();
      long time = nse.getOccurTime();

      if (filterFrame.getFilter() == null) {
         filterFrame.initFilterData();// for initstate
      }
      List severityFilter = filterFrame.getSeverityList();
      if (severityFilter.contains(Integer.valueOf(severity))) {
         return true;
      }

      List sourceFilter = filterFrame.getSourceList();
      // if user has entered sources and this source is not one of them
      // then filter the whole showing
      if (!sourceFilter.isEmpty() && !sourceFilter.contains(sourceIP))
         return true;

      String messageFilter = filterFrame.getkeywordInMessage();
      if (messageFilter != null && messageFilter.trim().length() > 0) {
         // Case-insensitive substring match, so keyword "link" keeps the message "LinkDown". A
         // blank keyword skips this check, but a non-blank one needs a non-null message.
         boolean condition = message.toUpperCase().indexOf(
               messageFilter.toUpperCase()) < 0;
         if (condition) {
            return true;
         }
      }

      // Mode "all" keeps every trap, "ac" keeps only acknowledged ones and "unAc" only
      // unacknowledged ones. Any other mode hides the trap, and the flag must be non-null when the
      // mode is "ac" or "unAc".
      if (!filterFrame.getAcknowledgement().equals("all")
            && !(filterFrame.getAcknowledgement().equals("ac") && ack)
            && !(filterFrame.getAcknowledgement().equals("unAc") && !ack)) {
         return true;
      }

      if (!filterFrame.getClear().equals("all")
            && !(filterFrame.getClear().equals("ac") && clear)
            && !(filterFrame.getClear().equals("unAc") && !clear)) {
         return true;
      }

      String[] labels = filterFrame.conditionLabels;
      // Times are compared as longs against the picked date. After and before are strict, on-after
      // and on-or-before include equality, and on and not-on need an exact match. For example,
      // with the date D, "after" hides a trap at D while "on or after" keeps it.
      if (!labels[filterFrame.getTimeCondition()].equals(filterFrame.allLabel)) {
         if (labels[filterFrame.getTimeCondition()].equals(filterFrame.afterLabel)) {
            if (time <= filterFrame.getDateInLong()) {
               return true;
            }
         } else if (labels[filterFrame.getTimeCondition()].equals(filterFrame.beforeLabel)) {
            if (time >= filterFrame.getDateInLong()) {
               return true;
            }
         } else if (labels[filterFrame.getTimeCondition()].equals(filterFrame.onAfterLabel)) {
            if (time < filterFrame.getDateInLong()) {
               return true;
            }
         } else if (labels[filterFrame.getTimeCondition()].equals(filterFrame.onOrBeforeLabel)) {
            if (time > filterFrame.getDateInLong()) {
               return true;
            }
         } else if (labels[filterFrame.getTimeCondition()].equals(filterFrame.onLabel)) {
            if (time != filterFrame.getDateInLong()) {
               return true;
            }
         } else if (labels[filterFrame.getTimeCondition()].equals(filterFrame.notOnLabel)) {
            if (time == filterFrame.getDateInLong()) {
               return true;
            }
         }
      }

      return false;//pass all condition
   }

   /**
    * The chosen name is mapped back to its index in SEVERITY_STRINGS to get the new severity.
    * Cancelling, or picking the current severity, makes no server call. The trap object itself is
    * not changed here; the table is only repainted.
    */
   public void changeSeverity() {
       int obinte = MainFrame.controlFlag;
      try {
         TrapObject trap = getSelectedTrap();
         if (trap == null)
            return;

         
         String severityDialog = (String)
         JOptionPane.showInputDialog
         (this, NbBundle.getMessage(TrapReceiverFrame.class,
               "MESSAGE_catalog_severity_dialog"),NbBundle.getMessage(TrapReceiverFrame.class,
         "DIALOG_catalog_severity_dialog"),
         JOptionPane.PLAIN_MESSAGE, null, ITrapConstants.SEVERITY_STRINGS, null);
      
         if (severityDialog == null)
            return;
         short s = 0;
         for (int i=0;i<ITrapConstants.SEVERITY_STRINGS.length;i++) {
            if (ITrapConstants.SEVERITY_STRINGS[i].equals(severityDialog)) {
               s = (short) i;
               if(obinte==0)
                   break;
            }
            if(obinte!=0)
                break;
         }
         if (s == trap.getSeverity())
            return;

         RmiResponse rmiResponse = ClientProxy.getInstance().setSeverityInTrap(
               trap, new Short(s));
         if (Boolean.FALSE.equals(rmiResponse.getValue())) {
            logger.error(rmiResponse.getErrorMessage());
            JOptionPane.showMessageDialog(this, rmiResponse
                  .getErrorMessage());
         }
         repaint();
      } catch (Exception e) {
         logger.error("", e);
      }
   }

   /**
    * Removes the selected rows through the sorter on this client only, with no server call, unlike
    * deleteTrap.
    */
   public void hideTrap() {
      int[] viewRows = trapTable.getSelectedRows();
      if (viewRows.length == 0)
         return;

       tableSorter.removeRows(viewRows);

       setSeverityNumicalLabel();
       showTrapDetail(null, messagePanel);//empty
       FunctionManager.getInstance().manageSelectionTrapMenu(true, -1);
   }

   // removes the alarm raised for this trap
   private void removeAlarm(TrapObject nse) {
      // The alarm key is built from probe id, trap id, bean id, IP and the current time. Traps
      // without a bean id have no alarm to remove.
      String ip = nse.getTrapIpInfo().getIp();
      if (nse.getBeanId() != null) {
         String beanId = nse.getBeanId();
         String locationId = String.valueOf(nse.getProbeID());
         double id = nse.getTrapId();

         TrapAlarm tca = new TrapAlarm(locationId, id, beanId, ip, System
               .currentTimeMillis());
         AlarmViewController.INSTANCE.removeTrapAlarm(tca);
         ConsoleComponent.getInstance().updateStatus();
      }
   }
   
   /**
    * After confirmation, view rows are mapped to model traps and removed on the server. This
    * method does not remove the rows from the local model; it only clears the detail pane and
    * resets the menus.
    */
   public void deleteTrap() {
       
       int obinte = MainFrame.controlFlag;
      try {
         int[] viewRows = trapTable.getSelectedRows();
         if (viewRows.length == 0)
            return;

         String[] options = { ICommonBundle.YES, ICommonBundle.NO };
         if (JOptionPane.showOptionDialog(this, NbBundle.getMessage(
               TrapReceiverFrame.class, "Trap_message_delete_traps"), "",
               JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
               options, options[JOptionPane.YES_OPTION]) != JOptionPane.YES_OPTION) {
            return;
         }

         ArrayList trapsToRemove = new ArrayList();
         for (int i = 0; i < viewRows.length; i++) {
            int mRow = tableSorter.modelIndex(viewRows[i]);
            trapsToRemove.add((TrapObject) model.getAllTrapObjects().get(mRow));
            if(obinte!=0)
                break;
         }
         RmiResponse rmiResponse = ClientProxy.getInstance().removeTraps(trapsToRemove);
         if (Boolean.FALSE.equals(rmiResponse.getValue())) {
            logger.error(rmiResponse.getErrorMessage());
            JOptionPane.showMessageDialog(this, rmiResponse
                  .getErrorMessage());
         }

         showTrapDetail(null, messagePanel);
         FunctionManager.getInstance().manageSelectionTrapMenu(true, -1);
         
      } catch (Exception e) {
         logger.error("", e);
      }
   }
   //delete and clear traps, alarms hashtable out from TrapReceiverFrame
   public void removeTrapsFromModel(List traps){
       
       int obinte = MainFrame.controlFlag;
       int z = 0;
       int n = traps.size();
      while (z < n) {
         TrapObject nse = (TrapObject) traps.get(z);
         model.removeTrapObject(nse, true);
         if (!nse.getClearing() && !nse.getTrapIpInfo().isClear()) {
            TrapIpInfo tii = nse.getTrapIpInfo();
            if (tii != null && !tii.isClear()) {
               removeAlarm(nse);
            }
         }

         z++;
         if(obinte!=0)
             break;
      }
       setSeverityNumicalLabel();
   }

   public void hideAll() {
      if (JOptionPane.showConfirmDialog(this, NbBundle.getMessage(
            TrapReceiverFrame.class, "MSG_delete_all"), ICommonBundle.CONFIRM,
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         // Removes the rows locally only; the counts are reset by hand because every row is gone.
         model.removeAllTrapObjects();
         resetSeverityCounts();
         setSeverityNumicalLabel();
         showTrapDetail(null, messagePanel);
         FunctionManager.getInstance().manageSelectionTrapMenu(true, -1);
      }
   }

   /**
    * Clears the filter, then rebuilds the current tab so every stored trap is filtered again.
    */
   public void resetFilters() {
      filterFrame.clearFilter();
      int catalogId = catalogTabbedPane.getSelectedIndex();
      catalogTabbedPane.setComponentAt(catalogId,
            createCatalogTabbedPanel(catalogId));
      catalogTabbedPane.repaint();
      showTrapDetail(null, messagePanel);
   }

   public void ping() {
      TrapObject trapObject = getSelectedTrap();
      if (trapObject == null)
          return;
      
       PingOrTraceAction.performAction("Ping", trapObject.getIpAddress(),
             trapObject.getProbeID());
   }

   public void traceRoute() {
      TrapObject trapObject = getSelectedTrap();
      if (trapObject == null)
          return;
      
       PingOrTraceAction.performAction("Trace Route", trapObject.getIpAddress(),
             trapObject.getProbeID());
   }

   public void clearSelectedTraps() {
       
       int obinte = MainFrame.controlFlag;
      int[] selectedRows = trapTable.getSelectedRows();
      // Column 1 holds the clear flag as a Boolean. A single row is set to TRUE only if it is
      // FALSE; several rows are cleared together through the sorter's view-to-model mapping.
      if (selectedRows.length == 1) {
         int mRow = tableSorter.modelIndex(selectedRows[0]);
         if (((Boolean) model.getValueAt(mRow, 1))
               .equals(Boolean.FALSE)) {
            model.setValueAt(Boolean.TRUE, mRow, 1);
         }
         if(obinte==0)
            return;
      }
      if (selectedRows.length > 1) {
         model.setRowsClear(tableSorter, selectedRows, 1);
      }
   }

   public void sendMail() {
      try {
         // The SMTP check comes before the selection check, so without a mail server no selection
         // warning appears.
         RmiResponse r= ClientProxy.getInstance().isSmtpServerConfigured();
         if(Boolean.FALSE.equals(r.getValue())){
             JOptionPane.showMessageDialog(this,r.getErrorMessage(),NbBundle.getMessage(MailDialog.class, "TITLE_error_information"),JOptionPane.ERROR_MESSAGE);
             return;
         }
         
         
         TrapObject nse = getSelectedTrap();
         if (nse == null)
            return;

         // The subject is the severity label, the severity name, ". " and the trap message, for
         // example the label followed by "Critical. " and the text.
         String prefix = ICommonBundle.SEVERITY_COLON
               + ITrapConstants.SEVERITY_STRINGS[nse
                     .getSeverity()]
               + ". ";
         String mailSubject = prefix
               + TrapModel.getMessage(nse);

         MailDialog dialog = new MailDialog(Startup.getFrame(), true,
               MessageUtil.getMessageInHtml(nse, Startup.isMspEdition()),
               mailSubject);

         dialog.pack();
         SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
         dialog.setVisible(true);
      } catch (Exception e) {
         logger.error("", e);
      }
   }

   public void showHistoricalTraps() {
      TimePickerDialog dialog = new TimePickerDialog(Startup.getFrame(), true,
            NbBundle.getMessage(TrapReceiverFrame.class,
                  "TITLE_catalog_table_tick_time"));
      dialog.pack();
      SwingUtil.centerOnFrame(Startup.getFrame(), dialog);

      // The modal dialog blocks here until closed. Rows are cleared before the loader starts, and
      // the loader restores the saved cursor when it finishes.
      dialog.setVisible(true);

      if (dialog.getFlag()) {
         Cursor old = getCursor();
         setCursor(new Cursor(Cursor.WAIT_CURSOR));
         model.removeAllTrapObjects();
         new HistoryLoader(this, dialog, old).start();
      }
   }

   /**
    * Loads into the model at most limit traps received between from and to from the sources in
    * filters (null: every source), as HistoryLoader does for the whole history.
    */
   public void loadTrapsFromDB(Long from, Long to, String[] filters, int limit) {
      RmiResponse r = RmiHelper.rmiHelperForTrapReceiverHelper("getTraps", new Object[] {
            Boolean.FALSE, filters, null, null, from, to, Integer.valueOf(limit) }, new String[] {
            "java.lang.Boolean", String[].class.getName(), "java.lang.String", "java.lang.Integer",
            "java.lang.Long", "java.lang.Long", "java.lang.Integer" });
      if (r == null || Boolean.FALSE.equals(r.getValue())) {
         logger.error(r == null ? "getTraps" : r.getErrorMessage());
         return;
      }
      for (Iterator it = ((List) r.getValue()).iterator(); it.hasNext();) {
         addTraps((TrapObject) it.next(), false);
      }
      model.fireTableDataChanged();
   }

   public JTabbedPane getCatalogTabbedPane() {
      return catalogTabbedPane;
   }

   /**
    * Returns the first selected trap, or null after warning that none is selected.
    */
   TrapObject getSelectedTrap() {
      // This is the first selected view index; tableSorter.getTrap resolves it to the model's
      // trap. No selection gives -1, which shows a warning.
      int modelNum = trapTable.getSelectionModel().getMinSelectionIndex();
      if (modelNum < 0) {
         JOptionPane.showMessageDialog(this, NbBundle.getMessage(
               TrapReceiverFrame.class, "MESSAGE_select_a_trap"),
               NbBundle.getMessage(TrapReceiverFrame.class,
                     "TITLE_select_a_trap"), JOptionPane.WARNING_MESSAGE);
         return null;
      }
      return tableSorter.getTrap(modelNum);
   }

   public TrapModel getModel() {
      return model;
   }

   public TableSorter getTableSorter() {
      return tableSorter;
   }

   public JTable getTrapTable() {
      return trapTable;
   }

   /**
    * Shows the trap in the message panel unless it is filtered; a filtered
    * trap is removed from the model instead.
    * 
    * @param nse
    *           the trap to show, may be null
    * @param mPanel
    *           the panel showing the trap message, may be null
    */
   void showTrapDetail(TrapObject nse, JEditorPane mPanel) {
      boolean filtered = nse == null ? false : filtered(nse);

      if (mPanel != null) {
         mPanel.setText(MessageUtil.getMessageInHtml(
               filtered ? null : nse, Startup.isMspEdition()));
         // Moves the caret to the top so a long message opens at its start.
         mPanel.setCaretPosition(0);
      }

      if (filtered) {
         model.removeTrapObject(nse, true);
      }
   }

   public JEditorPane getMessagePanel() {
      return messagePanel;
   }

   public void setServiceStatus(String serviceName, Boolean serviceStatus) {
    if (serviceStatuses.containsKey(serviceName))
            serviceStatuses.remove(serviceName);

        // put alone would replace an existing entry, so the map keeps one status per service name.
        serviceStatuses.put(serviceName, serviceStatus);
   }
   
}
