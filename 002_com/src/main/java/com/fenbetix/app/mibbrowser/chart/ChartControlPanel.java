/*
 * Builds a chart toolbar with pause, clear and settings buttons, and adds a refresh button when
 * built around a SwitchPortPane or an add-monitor button when built around a PortViewPanel with
 * listeners. Which constructor is used decides which pane field is set; the other stays null, and
 * that choice also picks the settings dialog. Each click on the three shared buttons first goes to
 * updateThreadOperation, which pauses, resumes or clears the PortSummaryPane selected in the tab
 * pane. Then actionPerformed flips the pause button between its two states or opens a settings
 * dialog.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.valnedor.DecoratedToolBar;
import com.valnedor.SwingUtils;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.PortSettingsDialog;
import com.fenbetix.app.mibbrowser.SwitchPortPane;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 *
 * This class provides the controller panel for the charts.
 */
public class ChartControlPanel implements  ActionListener
{
   private static final Icon PAUSE_ICON = MibBrowserUtil.getImage("pause.gif");
   private static final Icon CLEAR_ICON = MibBrowserUtil.getImage("cleartable.gif");
   public static final Icon SETTING_ICON = MibBrowserUtil.getImage("set.gif");
   private static final Icon CONTINUE_ICON = MibBrowserUtil.getImage("continue.gif");
   public static final Icon REFRESH_ICON = MibBrowserUtil.getImage("refresh.gif");
   private static final Icon ADDMONITOR_ICON = MibBrowserUtil.getImage("addmonitor.gif");
   /**
    * These strings serve as button text and as action commands at once, and both handlers dispatch
    * with equals against them, so a button must carry exactly one of these values.
    */
   private static final String PAUSE_COMMAND = MibBrowserUtil.getString("Pause Chart");
   private static final String CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");
   private static final String CLEARDATA_COMMAND = MibBrowserUtil.getString("clear", "Clear Chart Data");
   private static final String SETTING_COMMAND = MibBrowserUtil.getString("Settings");
   private DecoratedToolBar _toolBar;
   private ToolbarButton _pauseBtn;
   private ToolbarButton _monitorToolBtn;
   JTabbedPane _tabPane;
   private PortViewPanel _portViewPane;
   SwitchPortPane _switchPortPane;
   private ActionListener[] _actionListeners;

   /**
    * Element 0 of actionListeners becomes the handler of the add-monitor button; a null or empty
    * array means that button is not created.
    */
   public ChartControlPanel(PortViewPanel portViewpane, JTabbedPane tabPane, ActionListener[] actionListeners)
   {
      _portViewPane = portViewpane;
      _tabPane = tabPane;
      _actionListeners = actionListeners;
      initToolBar();
   }

   /**
    * Leaves _portViewPane and _actionListeners null, so this variant gets the refresh button and
    * the port settings dialog but no add-monitor button.
    */
   public ChartControlPanel(SwitchPortPane switchPortPane, JTabbedPane chartPane)
   {
      _switchPortPane = switchPortPane;
      _tabPane = chartPane;
      initToolBar();
   }

   //Init the tool bar
   private void initToolBar()
   {
      // The conditions below are nested under armStr == null, so the behaviour described here is
      // the one seen when getSharedStrings returns null.
      String[] armStr = PortSummaryPane.getSharedStrings();
      //Init all the buttons/tool bar buttons
      _toolBar = new DecoratedToolBar();
      _toolBar.setFloatable(false);
      _pauseBtn = new ToolbarButton(PAUSE_ICON);
      ToolbarButton clearBtn = new ToolbarButton(CLEAR_ICON);
      ToolbarButton setBtn = new ToolbarButton(SETTING_ICON);
      // Passes each button's own icon back, so only the text, action command and tooltip change
      // here.
      setToolBarButtonCommandAndIcon(_pauseBtn, PAUSE_COMMAND, _pauseBtn.getIcon());
      setToolBarButtonCommandAndIcon(clearBtn, CLEARDATA_COMMAND, clearBtn.getIcon());
      setToolBarButtonCommandAndIcon(setBtn, SETTING_COMMAND, setBtn.getIcon());
      // All three buttons share this panel as listener, and actionPerformed tells them apart only
      // by action command.
      _pauseBtn.addActionListener(this);
      clearBtn.addActionListener(this);
      setBtn.addActionListener(this);
      _toolBar.add(_pauseBtn);
      _toolBar.add(clearBtn);
      _toolBar.add(setBtn);
      if(armStr == null)
      if(_switchPortPane != null)
      {
         ToolbarButton refreshBtn = new ToolbarButton(REFRESH_ICON);
         refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh"));
         // RefreshAction keeps this panel as its owner so it can reach the package-visible
         // _tabPane and _switchPortPane fields.
         refreshBtn.addActionListener(new RefreshAction(this));
         _toolBar.add(refreshBtn);
      }
      if(armStr == null)
      if(_portViewPane == null)
         return;
      ActionListener[] actionListener;
      actionListener = _actionListeners;
      if(armStr == null)
      if(actionListener == null)
         return;
      actionListener = _actionListeners;
      // An empty listener array ends setup here and leaves _monitorToolBtn null.
      if(actionListener.length <= 0)
         return;
      _monitorToolBtn = new ToolbarButton(ADDMONITOR_ICON);
      _monitorToolBtn.setToolTipText(MibBrowserUtil.getString("AddMonitor", "Add Performance Monitor"));
      // Only the first listener is wired to the button; any further entries are not used here.
      _monitorToolBtn.addActionListener(_actionListeners[0]);
      _toolBar.add(_monitorToolBtn);
   }

   public DecoratedToolBar getToolBar()
   {
      return _toolBar;
   }

   /**
    * Using one string as label, tooltip and action command is what lets actionPerformed identify
    * the clicked button from getActionCommand.
    */
   public void setToolBarButtonCommandAndIcon(ToolbarButton btn, String command, Icon icon)
   {
      btn.setText(command);
      btn.setActionCommand(command);
      btn.setToolTipText(command);
      btn.setIcon(icon);
   }

   public ToolbarButton getPauseButton()
   {
      return _pauseBtn;
   }
   /**
    * Returns null when the add-monitor button was not created, as with the switch-port constructor
    * or an empty listener array.
    */
   public ToolbarButton getMonitorToolButton()
   {
      return _monitorToolBtn;
   }

   //Send the corresponding action to the proper chart object
   public void actionPerformed(ActionEvent event)
   {
      // The selected summary pane is updated before the button changes. For example, clicking
      // pause calls setWaitStatus(true) on that pane, and then this same button is relabelled with
      // CONTINUE_COMMAND and CONTINUE_ICON, so the next click sends the continue command and flips
      // it back.
      Object sourceObj = event.getSource();
      String[] armStr = PortSummaryPane.getSharedStrings();
      String command = event.getActionCommand();
      updateThreadOperation(command);
      boolean flag;
      flag = command.equals(PAUSE_COMMAND);
      if(armStr == null)
      {
         if(flag)
         {
            // The cast assumes the event source is a ToolbarButton, which holds for the buttons
            // registered in initToolBar.
            setToolBarButtonCommandAndIcon((ToolbarButton)sourceObj, CONTINUE_COMMAND, CONTINUE_ICON);
            if(armStr == null)
               return;
         }
         flag = command.equals(CONTINUE_COMMAND);
      }
      if(armStr == null)
      {
         if(flag)
         {
            setToolBarButtonCommandAndIcon((ToolbarButton)sourceObj, PAUSE_COMMAND, PAUSE_ICON);
            if(armStr == null)
               return;
         }
         flag = command.equals(SETTING_COMMAND);
      }
      // The clear command arrives here with flag false and returns, because its work was already
      // done in updateThreadOperation.
      if(!flag)
         return;
      if(armStr == null)
      if(_portViewPane != null)
      {
         // The second argument true makes the dialog modal, so this call blocks until the dialog
         // is closed.
         ChartSettingsDialog chartSettingsDialog = new ChartSettingsDialog(MainFrame.getFrame(), true);
         chartSettingsDialog.setSize(new Dimension(380, 400));
         SwingUtils.centerOnFrame(MainFrame.getFrame(), chartSettingsDialog);
         chartSettingsDialog.setVisible(true);
      }
      // This check is not tied to the one above; with the switch-port constructor only this dialog
      // opens.
      if(_switchPortPane != null)
      {
         PortSettingsDialog dialog = new PortSettingsDialog(MainFrame.getFrame());
         dialog.setSize(new Dimension(580, 200));
         SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
         dialog.setVisible(true);
      }
   }

   //Update the current thread by the corresponding action
   private void updateThreadOperation(String command)
   {
      String[] armStr = PortSummaryPane.getSharedStrings();
      Component selectedTabCComp;
      // The tab pane itself is held only for the null test, and is then replaced by its selected
      // tab.
      selectedTabCComp = _tabPane;
      if(armStr == null)
      {
         if(selectedTabCComp == null)
            return;
         selectedTabCComp = _tabPane.getSelectedComponent();
      }
      // If the selected tab is not a PortSummaryPane, every command is ignored here; the settings
      // command matches no branch below either way.
      if(armStr == null)
      if(!(selectedTabCComp instanceof PortSummaryPane))
         return;
      PortSummaryPane summaryPane = (PortSummaryPane)selectedTabCComp;
      boolean flag;
      flag = command.equals(PAUSE_COMMAND);
      if(armStr == null)
      {
         if(flag)
         {
            summaryPane.setWaitStatus(true);
            if(armStr == null)
               return;
         }
         flag = command.equals(CONTINUE_COMMAND);
      }
      if(armStr == null)
      {
         if(flag)
         {
            summaryPane.setWaitStatus(false);
            if(armStr == null)
               return;
         }
         flag = command.equals(CLEARDATA_COMMAND);
      }
      // Clearing empties the chart data but leaves the pause state as it was.
      if(flag)
         summaryPane.clearChartData();
   }
}
