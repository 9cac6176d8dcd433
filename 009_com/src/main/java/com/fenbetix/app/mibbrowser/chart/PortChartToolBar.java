/*
 * Builds the toolbar for a port chart pane and handles its button clicks. Pause, clear and
 * settings buttons are added unconditionally. Each button's action command is also its label, so
 * actionPerformed tells them apart by comparing text. A click first goes to updateThreadOperation,
 * which acts on the chart pane selected in the tab pane. After that, the pause button swaps
 * between pause and continue, and settings opens a dialog chosen by the constructor that built the
 * toolbar.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.priledor.SwingUtils;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.ChartSettingsDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SwitchPortViewPanel;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * toolbar for Port monitoring chart pane.
 *
 */
public class PortChartToolBar implements ActionListener {
	
  private static final Icon PAUSE_ICON          	= MibBrowserUtil.getImage("pause.gif");
  private static final Icon CLEAR_ICON			  	=MibBrowserUtil.getImage("cleartable.gif");
  public  static final Icon SETTING_ICON	        =MibBrowserUtil.getImage("set.gif");
  private static final Icon CONTINUE_ICON        	= MibBrowserUtil.getImage("continue.gif");
  public  static final Icon REFRESH_ICON        	= MibBrowserUtil.getImage("refresh.gif");
  private static final Icon ADDMONITOR_ICON        	= MibBrowserUtil.getImage("addmonitor.gif");
  
  private static final String PAUSE_COMMAND		=MibBrowserUtil.getString("Pause Chart");
  private static final String CONTINUE_COMMAND	=MibBrowserUtil.getString("Continue");
  private static final String CLEARDATA_COMMAND	=MibBrowserUtil.getString("clear","Clear Chart Data");
  private static final String SETTING_COMMAND	=MibBrowserUtil.getString("Settings");
  
  private DecoratedToolBar _toolBar;
  private ToolbarButton _pauseBtn;
  /**
   * Created only when a non-empty listener array was supplied; otherwise it stays null, and
   * getMonitorToolButton returns null.
   */
  private ToolbarButton _monitorToolBtn;
  JTabbedPane _tabPane;
  private PortMonitorPanel _portViewPane;
  SwitchPortViewPanel _switchPortPane;
  
  /**
   * Only the first listener is used, and it is attached to the add-monitor button.
   */
  private ActionListener[] _actionListeners;
  
  /**
   * Leaves _switchPortPane null, so no refresh button is added and, in state 0, settings opens the
   * color rule dialog.
   */
  public PortChartToolBar(PortMonitorPanel portViewPane,JTabbedPane tabPane,ActionListener[] actionListeners){
		_portViewPane=portViewPane;
		_tabPane=tabPane;
		_actionListeners = actionListeners;
		initToolBar();
	}

  /**
   * Leaves _portViewPane and _actionListeners null, so in state 0 no add-monitor button is built
   * and settings opens the chart settings dialog.
   */
  public PortChartToolBar(SwitchPortViewPanel switchPortPane,JTabbedPane tabPane){
		_switchPortPane=switchPortPane;
		_tabPane = tabPane;
		initToolBar();
	}

  /**
   *	Create toolbar and layout it.
   */
  private void initToolBar(){
	// The constructors assign their fields before calling this, and those fields decide which
	// extra buttons appear.
	int state=PortChartPane.getState();
	_toolBar = new DecoratedToolBar();
	_toolBar.setFloatable(false);
		_pauseBtn    		  = new ToolbarButton(PAUSE_ICON);
		ToolbarButton clearBtn		  = new ToolbarButton(CLEAR_ICON);
		ToolbarButton settingBtn      = new ToolbarButton(SETTING_ICON);
		// Passing each button's own icon back keeps that icon while setting the text, action
		// command and tooltip to one localized string.
		setToolBarButtonCommandAndIcon(_pauseBtn, PAUSE_COMMAND,_pauseBtn.getIcon());
		setToolBarButtonCommandAndIcon(clearBtn,CLEARDATA_COMMAND,clearBtn.getIcon());
		setToolBarButtonCommandAndIcon(settingBtn,SETTING_COMMAND,settingBtn.getIcon());
		_pauseBtn.addActionListener(this);
		clearBtn.addActionListener(this);
		settingBtn.addActionListener(this);
		_toolBar.add(_pauseBtn);
		_toolBar.add(clearBtn);
		_toolBar.add(settingBtn);
		// In state 0 only the switch-port toolbar gets a refresh button, and its RefreshListener
		// holds this toolbar.
		if(state==0){
			if(_switchPortPane!=null){
				ToolbarButton refreshBtn = new ToolbarButton(REFRESH_ICON);
				refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh"));
				refreshBtn.addActionListener(new RefreshListener(this));
				_toolBar.add(refreshBtn);
			}
		}
		// In state 0 the add-monitor button needs both a port view pane and a non-null listener
		// array.
		if(state==0){
			if(_portViewPane==null){
				return;
			}
		}
		ActionListener[] actionListeners=_actionListeners;
		if(state==0){
			if(actionListeners==null){
				return;
			}
			if(state!=0){
				_toolBar.add(_monitorToolBtn);
				return;
			}
			actionListeners=_actionListeners;
		}
		
		// An empty listener array also leaves out the add-monitor button.
		if(actionListeners.length<=0){
			return;
		}
		
		_monitorToolBtn = new ToolbarButton(ADDMONITOR_ICON);
		_monitorToolBtn.setToolTipText(MibBrowserUtil.getString("AddMonitor", "Add Performance Monitor"));
		_monitorToolBtn.addActionListener(_actionListeners[0]);
		_toolBar.add(_monitorToolBtn);
 }
/**
   * return toolbar.
   */
  public DecoratedToolBar getToolBar() {
    return _toolBar;
  }

  /**
   *	Set toolbar button command and icon
   */
  public void setToolBarButtonCommandAndIcon(ToolbarButton toolBarBtn,
                                              String command, Icon icon) {
   // All three properties share one string, and actionPerformed matches on it, so relabeling a
   // button changes how its clicks are dispatched.
   toolBarBtn.setText(command);
   toolBarBtn.setActionCommand(command);
   toolBarBtn.setToolTipText(command);
   toolBarBtn.setIcon(icon);
  }
  /**
   * get pause button
   */
  public ToolbarButton getPauseButton() {
    return _pauseBtn;
  }
  
  public ToolbarButton getMonitorToolButton(){
	  return _monitorToolBtn;
  }
  
  /**
   *	Action performed method. The Command of the event can be:
   *		PAUSE_COMMAND,
   *		CONTINUE_COMMAND,
   *		SETTING_COMMAND,
   *		CLEARDATA_COMMAND
   *	@param evt ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
	int state=PortChartPane.getState(); 
   // get event object.
   Object source = evt.getSource();
   // get command.
   String command = evt.getActionCommand();
   // update the thread operation.
   updateThreadOperation(command);

   boolean cmpFlag = command.equals(PAUSE_COMMAND);
   // deal with pause command.
   if(state==0){
       if(cmpFlag) {
           setToolBarButtonCommandAndIcon( (ToolbarButton) source,
                                          CONTINUE_COMMAND, CONTINUE_ICON);
           return;
       }
       cmpFlag = command.equals(CONTINUE_COMMAND);
   }

   // deal with continue command
   if(state==0){
       if(cmpFlag){
            setToolBarButtonCommandAndIcon( (ToolbarButton) source,
                                            PAUSE_COMMAND, PAUSE_ICON);
            return;
       }
       cmpFlag = command.equals(SETTING_COMMAND);
   }

   // deal with setting command
   if(cmpFlag){
	 if(state==0){
	       if(_portViewPane!=null){
	    	   ColorRuleDialog colorRuleDialog = new ColorRuleDialog(MainFrame.getFrame(),true);
	    	   colorRuleDialog.setSize(new Dimension(380,400));
	    	   SwingUtils.centerOnFrame(MainFrame.getFrame(), colorRuleDialog);
	    	   colorRuleDialog.setVisible(true);
		       }
	   }
	  if(_switchPortPane!=null){
	       ChartSettingsDialog chartSettingsDialog =new ChartSettingsDialog(MainFrame.getFrame());
	       chartSettingsDialog.setSize(new Dimension(580,200));
	       SwingUtils.centerOnFrame(MainFrame.getFrame(), chartSettingsDialog);
	       chartSettingsDialog.setVisible(true);
	   }
   }
  }

  /**
   *	Update the thread operation of the selected chart pane when a command
   *	(pause, continue or clear command) is performed.
   */
  private void updateThreadOperation(String cmd){
	// With a nonzero flag, it acts only when the tab pane exists and its selected tab is a
	// PortChartPane. Pause sets the pane's wait status, Continue clears it, and Clear empties the
	// chart data. Settings matches none of these and changes nothing here.
	int checkFlag=PortChartPane.getCheckFlag();
    Component tmpObj = _tabPane;
    if(checkFlag!=0){
    	if(tmpObj==null){
    		return;
    		}
    	}
    if(checkFlag!=0){
        tmpObj = _tabPane.getSelectedComponent();
    	}
    if(checkFlag!=0){
	    PortChartPane chartPane=null;
	    if(tmpObj instanceof PortChartPane){
	      chartPane = (PortChartPane)tmpObj;
		  }else{
		   return;
	    }
	   boolean cmpFlag;
	   if(checkFlag!=0){
	      cmpFlag = cmd.equals(PAUSE_COMMAND);
		   if(cmpFlag){
		     chartPane.setWaitStatus(true);
		     return;
		   }
	    }
	  if(checkFlag!=0){
		   cmpFlag = cmd.equals(CONTINUE_COMMAND);
		   if(cmpFlag){
		     chartPane.setWaitStatus(false);
		     return;
		   }
	   }
	  if(checkFlag!=0){
		cmpFlag = cmd.equals(CLEARDATA_COMMAND);
		   if(cmpFlag){
		      chartPane.clearChartData();
		   }   
	   }
	}
  }
}
