/*
 * Turns a user's permission flags and the console's current state into enabled or disabled menu
 * actions, reaching each action through SystemAction.get. applyPermission is the entry point: it
 * fans seven flags out to per-area methods, which switch groups of actions and record the
 * discovery, edit-graph, performance and trap flags in fields. Later calls made on selection and
 * tab changes read those fields, so applyPermission must run first; until it does, they behave as
 * if every permission were off. The graph actions also depend on the console's current graph,
 * which updateEditAction and updateHistoryButton read without a null check.
 */
package com.bratavik.mainframe.util;

import com.bratavik.common.model.Customer;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.actions.ApplyLicenseAction;
import com.bratavik.mainframe.actions.ApplyPatchAction;
import com.bratavik.mainframe.actions.ChangeSeverityAction;
import com.bratavik.mainframe.actions.CheckPortUtilizationAction;
import com.bratavik.mainframe.actions.ClearSelectedTrapsAction;
import com.bratavik.mainframe.actions.CompareTopologyAction;
import com.bratavik.mainframe.actions.DatabaseClearAction;
import com.bratavik.mainframe.actions.DeleteAction;
import com.bratavik.mainframe.actions.DeleteAllTrapsAction;
import com.bratavik.mainframe.actions.DeleteTrapAction;
import com.bratavik.mainframe.actions.DiscoveryAction;
import com.bratavik.mainframe.actions.DisplayHistoricalTrapsAction;
import com.bratavik.mainframe.actions.GraphScheduleAction;
import com.bratavik.mainframe.actions.HideTrapAction;
import com.bratavik.mainframe.actions.MediationManagerAction;
import com.bratavik.mainframe.actions.MergeAction;
import com.bratavik.mainframe.actions.PerformanceAction;
import com.bratavik.mainframe.actions.PerformanceConfigAction;
import com.bratavik.mainframe.actions.PeriodicalDiscoveryAction;
import com.bratavik.mainframe.actions.PermissionsAction;
import com.bratavik.mainframe.actions.PingTrapNodeAction;
import com.bratavik.mainframe.actions.QuickReportAction;
import com.bratavik.mainframe.actions.ReDoAction;
import com.bratavik.mainframe.actions.ResetTrapFiltersAction;
import com.bratavik.mainframe.actions.SMTPServerAction;
import com.bratavik.mainframe.actions.ScheduleAction;
import com.bratavik.mainframe.actions.SendTrapMailAction;
import com.bratavik.mainframe.actions.SetTrapFiltersAction;
import com.bratavik.mainframe.actions.StartTrapReceiverServiceAction;
import com.bratavik.mainframe.actions.StopDiscoveryAction;
import com.bratavik.mainframe.actions.StopTrapReceiverAction;
import com.bratavik.mainframe.actions.StopTrapReceiverServiceAction;
import com.bratavik.mainframe.actions.TopologyBaselineAction;
import com.bratavik.mainframe.actions.TraceRouteTrapNodeAction;
import com.bratavik.mainframe.actions.TrapConfigAction;
import com.bratavik.mainframe.actions.UnDoAction;
import com.bratavik.mainframe.actions.UserAdminAction;
import com.bratavik.mainframe.actions.ViewManagementMenu;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.actions.SystemAction;

public final class FunctionManager
{
    /**
     * Created on the first getInstance call and shared after that, since the constructor is
     * private.
     */
    private static FunctionManager instance;

    /**
     * Set only by applyEditGraphPermission. updateEditAction combines it with the graph selection,
     * and isEditGraphEnabled combines it with the edition.
     */
    private boolean editGraphEnabled;
    private boolean performanceEnabled;
    /**
     * In manageSelectionTrapMenu, this decides whether the clear, change-severity and delete trap
     * actions are touched at all.
     */
    private boolean trapEnabled;
    private boolean discoveryEnabled;

    private FunctionManager()
    {

    }

    public static FunctionManager getInstance()
    {
        if (instance == null)
        {
            instance = new FunctionManager();
        }

        return instance;
    }

    /**
     * perms must hold at least seven non-null values in this fixed order: config, discovery, edit
     * graph, performance, schedule, trap, user. A slot counts as granted only if it equals
     * Boolean.TRUE, so the String "true" or any other object disables that area. A shorter array
     * throws partway through, leaving the earlier areas already changed.
     */
    public void applyPermission(Object[] perms)
    {
        applyConfigPermission(perms[0].equals(Boolean.TRUE));
        applyDiscoveryPermission(perms[1].equals(Boolean.TRUE));
        applyEditGraphPermission(perms[2].equals(Boolean.TRUE));
        applyPerformancePermission(perms[3].equals(Boolean.TRUE));
        applyScheduePermission(perms[4].equals(Boolean.TRUE));
        applyTrapPermission(perms[5].equals(Boolean.TRUE));
        applyUserPermission(perms[6].equals(Boolean.TRUE));
    }

    private void applyConfigPermission(boolean b)
    {
        SystemAction.get(SMTPServerAction.class).setEnabled(b);
        SystemAction.get(TrapConfigAction.class).setEnabled(b);
        SystemAction.get(DatabaseClearAction.class).setEnabled(b);
        SystemAction.get(GraphScheduleAction.class).setEnabled(b);
        SystemAction.get(PerformanceConfigAction.class).setEnabled(b);
        SystemAction.get(CheckPortUtilizationAction.class).setEnabled(b);
    }

    private void applyDiscoveryPermission(boolean b)
    {
        SystemAction.get(DiscoveryAction.class).setEnabled(b);
        SystemAction.get(StopDiscoveryAction.class).setEnabled(b);
        SystemAction.get(PeriodicalDiscoveryAction.class).setEnabled(b);
        SystemAction.get(MediationManagerAction.class).setEnabled(b);
        SystemAction.get(TopologyBaselineAction.class).setEnabled(b);
        SystemAction.get(CompareTopologyAction.class).setEnabled(b);
        discoveryEnabled = b;
    }

    private void applyEditGraphPermission(boolean b)
    {
        editGraphEnabled = b;
    }

    private void applyPerformancePermission(boolean b)
    {
        performanceEnabled = b;
        // Performance uses enabledMenuItem rather than setEnabled, and the flag is kept for
        // isPerformanceEnabled.
        SystemAction.get(PerformanceAction.class).enabledMenuItem(b);
    }

    private void applyScheduePermission(boolean b)
    {
        SystemAction.get(ScheduleAction.class).setEnabled(b);
        SystemAction.get(QuickReportAction.class).setEnabled(b);
    }

    /**
     * The service start and stop actions follow the flag directly. The management actions depend
     * on whether the trap receiver is shown on the UI.
     */
    private void applyTrapPermission(boolean b)
    {
        trapEnabled = b;

        TrapReceiverFrame trapReceiver = TrapReceiverFrame.getInstance();

        applyTrapServicePermission(b);

        // If granted and the receiver is not on the UI, the management actions are disabled. If
        // granted and it is on the UI, they are left as they are. If revoked, they are enabled
        // exactly when the receiver is on the UI.
        if (b)
        {
            if (!trapReceiver.isOnUI())
            {
                applyTrapManagementPermission(false);
            }
        }
        else
        {
            applyTrapManagementPermission(trapReceiver.isOnUI());
        }
    }

    private void applyTrapServicePermission(boolean b)
    {
        SystemAction.get(StartTrapReceiverServiceAction.class).setEnabled(b);
        SystemAction.get(StopTrapReceiverServiceAction.class).setEnabled(b);
    }

    private void applyTrapManagementPermission(boolean b)
    {
        SystemAction.get(StopTrapReceiverAction.class).setEnabled(b);
        SystemAction.get(SetTrapFiltersAction.class).setEnabled(b);
        SystemAction.get(ResetTrapFiltersAction.class).setEnabled(b);
        SystemAction.get(DisplayHistoricalTrapsAction.class).setEnabled(b);
        SystemAction.get(DeleteAllTrapsAction.class).setEnabled(b);

    }

    /**
     * Sets all seven trap-table actions to the same state regardless of trapEnabled, unlike
     * manageSelectionTrapMenu.
     */
    public void manageTrapTableRelatedMenu(boolean b)
    {
        SystemAction.get(ClearSelectedTrapsAction.class).setEnabled(b);
        SystemAction.get(ChangeSeverityAction.class).setEnabled(b);
        SystemAction.get(SendTrapMailAction.class).setEnabled(b);
        SystemAction.get(PingTrapNodeAction.class).setEnabled(b);
        SystemAction.get(TraceRouteTrapNodeAction.class).setEnabled(b);
        SystemAction.get(HideTrapAction.class).setEnabled(b);
        SystemAction.get(DeleteTrapAction.class).setEnabled(b);
    }

    /**
     * this method manages the trap menu for no selection, one selected item and more than one
     * @param b
     * @param count
     */
    public void manageSelectionTrapMenu(boolean b, int count)
    {
        // b first drives the management actions, and then count decides the actions that depend on
        // the selection.
        applyTrapManagementPermission(b);

        //no selection: all disabled
        if (count <= 0)
        {
            // When trapEnabled is false, the clear, change-severity and delete actions keep
            // whatever state they had; only mail, ping, trace route and hide change.
            if (trapEnabled)
            {
                SystemAction.get(ClearSelectedTrapsAction.class).setEnabled(false);
                SystemAction.get(ChangeSeverityAction.class).setEnabled(false);
                SystemAction.get(DeleteTrapAction.class).setEnabled(false);
            }
            SystemAction.get(SendTrapMailAction.class).setEnabled(false);
            SystemAction.get(PingTrapNodeAction.class).setEnabled(false);
            SystemAction.get(TraceRouteTrapNodeAction.class).setEnabled(false);
            SystemAction.get(HideTrapAction.class).setEnabled(false);
        }
        //one selection
        if (count == 1)
        {
            if (trapEnabled)
            {
                SystemAction.get(ClearSelectedTrapsAction.class).setEnabled(b);  //clear single trap
                SystemAction.get(ChangeSeverityAction.class).setEnabled(b);
                SystemAction.get(DeleteTrapAction.class).setEnabled(b);

            }
            SystemAction.get(SendTrapMailAction.class).setEnabled(b);
            SystemAction.get(PingTrapNodeAction.class).setEnabled(b);
            SystemAction.get(TraceRouteTrapNodeAction.class).setEnabled(b);
            SystemAction.get(HideTrapAction.class).setEnabled(b);
        }
        // Example: with count 3, b true and trapEnabled true, clear, delete and hide are enabled,
        // while change severity, ping, trace route and mail are disabled.
        if (count > 1)
        {
            if (trapEnabled)
            {
                SystemAction.get(ClearSelectedTrapsAction.class).setEnabled(b); //multiple mode
                SystemAction.get(ChangeSeverityAction.class).setEnabled(false);
                SystemAction.get(DeleteTrapAction.class).setEnabled(b);
            }
            SystemAction.get(PingTrapNodeAction.class).setEnabled(false);
            SystemAction.get(TraceRouteTrapNodeAction.class).setEnabled(false);
            SystemAction.get(HideTrapAction.class).setEnabled(b);
            SystemAction.get(SendTrapMailAction.class).setEnabled(false);

        }
    }

    private void applyUserPermission(boolean b)
    {
        SystemAction.get(UserAdminAction.class).setEnabled(b);
        SystemAction.get(PermissionsAction.class).setEnabled(b);
    }

    public void setAdminPermission(boolean b)
    {
        SystemAction.get(ApplyLicenseAction.class).setEnabled(b);
        SystemAction.get(ApplyPatchAction.class).setEnabled(b);
        SystemAction.get(ViewManagementMenu.class).setEnabled(b);
    }

    public boolean isPerformanceEnabled()
    {
        return performanceEnabled;
    }

    public boolean isTrapEnabled()
    {
        return trapEnabled;
    }

    public boolean isEditGraphEnabled()
    {
        // Graph editing is only allowed on the master when running in the MSP mode.
        return editGraphEnabled && (Startup.isMaster() || !Startup.isMspEdition());
    }

    /**
     * True only in the MSP edition on a non-master instance, which is the same case in which
     * isEditGraphEnabled returns false.
     */
    public boolean isProbe()
    {
        if (Startup.isMspEdition() && !Startup.isMaster())
            return true;
        else
            return false;
    }

    public void updateHistoryButton()
    {
        SystemAction ua = SystemAction.get(UnDoAction.class);
        SystemAction ra = SystemAction.get(ReDoAction.class);
        // The console must already have a current graph here; a null graph throws on canUndo.
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();

        ua.setEnabled(graph.canUndo());
        ra.setEnabled(graph.canRedo());
    }

    /**
     * The graph functions (delete, merge, undo, redo) work only while the console shows the graph
     * tab; on another tab they are disabled, and back on it they follow the graph's selection.
     */
    public void setGraphEnable(boolean b)
    {
        // The null check lets callers ask for the graph actions before any graph exists; in that
        // case the actions stay disabled.
        if (b && ConsoleComponent.getInstance().getCurrentGraph() != null)
        {
            updateEditAction();
            return;
        }
        SystemAction.get(DeleteAction.class).setEnabled(false);
        SystemAction.get(MergeAction.class).setEnabled(false);
        SystemAction.get(UnDoAction.class).setEnabled(false);
        SystemAction.get(ReDoAction.class).setEnabled(false);
    }

    public void updateEditAction()
    {
        ConsoleComponent console = ConsoleComponent.getInstance();

        // Precondition: a current graph exists, which setGraphEnable checks before calling here.
        Object[] cells = console.getCurrentGraph().getSelectionVertices();
        Object cell = console.getCurrentGraph().getSelectionCell();
        
        // Delete needs one selection cell. Merge needs at least two selected vertices whose first
        // two are device nodes. Example: with a device, a device and a customer selected in that
        // order, merge is enabled, because only cells[0] and cells[1] are checked.
        SystemAction.get(DeleteAction.class).setEnabled(editGraphEnabled && cell != null && isDeletableNode(cell));
        SystemAction.get(MergeAction.class).setEnabled(editGraphEnabled && cells != null && cells.length >= 2 && areDeviceNodes(cells));
        
        // Undo and redo are refreshed each time as well, so a selection change also updates the
        // history buttons.
        updateHistoryButton();
    }

    /**
     * Checks if the specified graph cell can be deleted. Customer nodes cannot be deleted.
     *
     * @param cell
     * @return
     */
    private boolean isDeletableNode(Object cell)
    {
        // Only a NetworkNode holding a Customer bean is refused; any other cell, including an
        // object that is not a NetworkNode, counts as deletable.
        if (cell instanceof NetworkNode && ((NetworkNode) cell).getBean() instanceof Customer)
            return false;
        else
            return true;
    }

    /**
     * Checks if the first two provided graph cells are Device nodes.
     *
     * @param cells
     * @return
     */
    private boolean areDeviceNodes(Object[] cells)
    {
        // Each of the first two cells must be a NetworkNode, or the cast throws. The length check
        // in updateEditAction ensures that two entries exist.
        if (((NetworkNode)cells[0]).getBean() instanceof DeviceBean &&
                ((NetworkNode)cells[1]).getBean() instanceof DeviceBean)
            return true;
        else
            return false;
    }

    public boolean isDiscoveryEnabled()
    {
        return discoveryEnabled;
    }
}
