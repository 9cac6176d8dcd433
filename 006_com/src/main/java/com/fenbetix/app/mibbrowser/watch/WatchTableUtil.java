/*
 * Fills a watch table model by polling SNMP agents and grading each returned value against its
 * item's threshold. getSnmpTableModel clears the model and runs one RowAddTask per watch item on a
 * pool of at most 20 threads, then waits for all of them, so addRow runs concurrently on the same
 * model. addRow sends a get, get-next or get-subtree request and adds one WatchItem2 row per
 * returned varbind, or a single red error row when no type was read. Removal asks the user to
 * confirm before dropping rows that came from a Get Subtree watch.
 */
package com.fenbetix.app.mibbrowser.watch;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.SnmpTarget;

import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class WatchTableUtil implements Serializable {
	final static String unknownText = MibBrowserUtil.getString("unknown");

    public static void getSnmpTableModel(final WatchTableModel model, final WatchItem wis[]) {
	 
         // A null model makes this a no-op: nothing is cleared or polled.
         if (model == null)
           return;
         
		 // Clearing first drops rows from the previous poll before new results arrive.
		 model.clearData();
    
		 PooledExecutor executor = new PooledExecutor(20);

         for (int i = 0; i < wis.length; i++) {
	    	 final WatchItem watchItem = wis[i];
	    	 
	    	 try{
	    		 // Tasks run in parallel, so rows may appear in completion order rather than in
	    		 // the order of wis.
	    		 executor.execute(new RowAddTask(model, watchItem));
	    	 }catch(final InterruptedException ex){
	    		 Logger2.error(ex);
	    	 }
	     }
	     
	     // Shutting down after the queued tasks lets every submitted item finish, and the wait
	     // below returns only once all of them have added their rows.
	     executor.shutdownAfterProcessingCurrentlyQueuedTasks();
	     try{
	    	 executor.awaitTerminationAfterShutdown();
	     }catch(final Exception e){
	    	 
	     }
    }

   /**
    * The new model is already filled when it is returned, because getSnmpTableModel waits for its
    * tasks.
    */
   public static WatchTableModel getNewSnmpTableModel(WatchItem wis[]) {
        WatchTableModel newModel = new WatchTableModel();
        getSnmpTableModel(newModel, wis);
        return newModel;
    }

    public static void removeRowByID(WatchTableModel tableModel, int id) {
        if (tableModel == null)
            return;
        tableModel.removeRowByID(id);
    }

	/**
	 * Returns null and removes nothing if the model is null or the user declines any Get Subtree
	 * prompt; otherwise returns the model's removeMultiRow result.
	 */
	public static int[] removeMultiRow(WatchTableModel tableModel, int indexes[]) {
		if (tableModel == null)
			return null;

		String lastRootOID = null;
		
		for (int i = 0; i < indexes.length; i++) {
			WatchItem2 w = tableModel.getRowObject(indexes[i]);

			if (("Get Subtree").equalsIgnoreCase(w.getOperation())) {
				// nodes of an already confirmed subtree need no further confirmation
				if (lastRootOID != null && lastRootOID.equals(w.getParentOID()))
					continue;
				String str = "This node (" + w.getParentOID()
						+ ") is part of Get-Subtree watch."
						+ " Do you really want to remove all other related Get-Subtree nodes?";
			
				// 0 is YES_OPTION. Only the last confirmed parent OID is remembered: with rows 4,
				// 5 and 6 from one subtree there is one prompt, but a row from another subtree
				// between them makes the later row prompt again.
				if (JOptionPane.showConfirmDialog(WatchPanel.getInstance(), str, MibBrowserUtil.getString("Confirmation"),
						JOptionPane.YES_NO_OPTION) == 0) {
						lastRootOID = w.getParentOID();
				} else {
					return null;
				}
			}
		}
		return tableModel.removeMultiRow(indexes);
	}

    /**
     * Returns -1 for a null model or a declined prompt; otherwise returns the model's removeRow
     * result.
     */
    public static int removeRow(WatchTableModel tableModel, int index) {
		if (tableModel == null)
			return -1;

		WatchItem2 wi = tableModel.getRowObject(index);
		if (("Get Subtree").equalsIgnoreCase(wi.getOperation())) {
			int ret = JOptionPane.showConfirmDialog(WatchPanel.getInstance(), 
							"This node is part of a Get-Subtree operation. Do you really want to remove all the related subtree nodes?",
							MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
			if (ret != 0) {
				return -1;
			}
		}
		return tableModel.removeRow(index);
	}

	/**
	 * Builds one display row whose parent OID is the watched OID and whose own OID is the varbind
	 * name. A non-null type means a value was read, so it is graded against the threshold; a null
	 * type marks an error row, graded 13 and shown in red.
	 */
	private static WatchItem2 createWatchItem(WatchItem wi, String agentIP,
									   String varbindName, String newType,
									   String newValue) {
		WatchItem2 wi2 = new WatchItem2();
		wi2.setParentOID(wi.getOid());
		wi2.setID(wi.getID());
		wi2.setOID(varbindName);
		wi2.setAgentIP(agentIP);
		wi2.setName(wi.getName());

		if (newType != null) {
			int NORMAL = evaluateThreshold(wi.getThreshold(), wi
					.getCondition(), newValue);
			wi2.setValueNormalCode(NORMAL);

			wi2.setValue(formatValue(NORMAL, newValue));
			wi2.setDataType(newType);
		} else { // if type is null, then it is error occurred
			wi2.setValueNormalCode(13);
			wi2.setValue(formatValue(13, newValue));

		}

		// The numeric operation is stored as text, which the removal prompts compare to "Get
		// Subtree" and the comparator sorts on.
		wi2.setOperation(WatchConverter.convertOperationToString(wi
				.getOperation()));
		return wi2;
	}

	/**
	 * Adds row to the WatchTableModel instance
	 * 
	 * @param tableModel
	 *            is the WatchTableModel instance
	 * @param wi
	 *            is the WatchItem instance to be read
	 * @return false if failed to read data through watch
	 */
	public static boolean addRow(WatchTableModel tableModel, WatchItem wi) {
		if (tableModel == null)
			return false;

		// Stays false unless the whole try block completes.
		boolean ret = false;
		String newValue = null;
		String newType = null;
		
		SnmpSession session = null;
		Oid oid = null;
		VarBind[] varBinds = null;
		SnmpTarget t = null;

		try {
			t = wi.getAgentProperties();
			session = SnmpHelper.createSnmpSession(MainFrame.getConfig(), t);
			session.setTimeout(5000);
			
			oid = MibLoader.lookupOID(wi.getOid());

			// An unknown operation code or an empty reply leaves no varbinds; addRow still returns
			// true, and the finally block adds one red row for the watched OID because newType
			// stayed null.
			switch (wi.getOperation()) {
			case 1: // get
				varBinds = session.snmpGetRequest(oid).getVarBinds();
				break;
			case 2: // get next
				varBinds = session.snmpGetNextRequest(oid).getVarBinds();
				break;
			case 3: // get subtree
				varBinds = session.snmpGetSubtree(oid);
				break;
			default:
			}

			boolean isSuccessFul = false;
			if (varBinds != null && varBinds.length > 0) {
				// A subtree reply yields one row per varbind, all sharing the item's ID and parent
				// OID, which lets removal treat them as a group.
				for (int i = 0; i < varBinds.length; i++) {
					newValue = SnmpValueUtil.getSnmpValue(varBinds[i]
							.getValue(), oid);
					newType = SnmpValueUtil.getSnmpType(varBinds[i].getValue());
					tableModel.addItem(createWatchItem(wi, t.getIpAddress(),
													   varBinds[i].getName().toString(),
													   newType, newValue));
				}
			}
			isSuccessFul = true;
			ret = isSuccessFul;
		} catch (SnmpTimeoutException ste) {
			Logger2.warn("Timed out");

			MainFrame.setStatusMessage("Request timed out:" + oid);
			newValue = "timeout";
		} catch (IOException ioe) {
			Logger2.error("watch, io error");

			MainFrame.setStatusMessage("IO exception occurred:"
					+ oid);
			newValue = "IO exception occurred";
		} catch (Exception e) {
			Logger2.error(e);

			MainFrame.setStatusMessage("Exception occurred:"
					+ oid);
			newValue = "error occurred";

		} finally {
			// If some varbinds were read before a failure, newType is already set, so those rows
			// stay and no error row is added.
			if (newType == null) { // if type is not set, set it with oid
				tableModel.addItem(createWatchItem(wi, t.getIpAddress(), wi
						.getOid(), null, newValue));
			}

			// Closing in finally releases the session whether the request succeeded or failed.
			if (session != null)
				session.close();
		}
		return ret;
	}

    
	// returns 12 to show the value as it is, 13 to show it marked red
	private static int evaluateThreshold(String threshold, int condition, String value) {
		// With no threshold every value counts as normal; with a threshold, a missing or blank
		// value counts as abnormal.
		if (threshold == null)
			return 12;
		if (threshold.trim().length() == 0)
			return 12;

		if (value == null)
			return 13;
		if (value.trim().length() == 0)
			return 13;

		try {
			int tempComp;
			String thArray[];
			float thValue, thValueMax, pValue, swap;
			
			switch (condition) {
			case 7: // value contains threshold
				// Plain substring test: threshold "up" and value "up(1)" give 12.
				return value.indexOf(threshold) > -1 ? 
						12 : 13;

			case 4: // less
				thValue = Float.parseFloat(threshold);
				pValue = Float.parseFloat(value);
				// Threshold "10" and value "7.5": 7.5 < 10 gives -1, so 12.
				tempComp = (pValue < thValue) ? -1 : ((pValue == thValue) ? 0	: 1);
				return (tempComp < 0) ? 12 : 13;

			case 5: // equal
				thValue = Float.parseFloat(threshold);
				pValue = Float.parseFloat(value);
				// Both sides parse as floats, so "5" and "5.0" compare equal and give 12.
				tempComp = (pValue > thValue) ? 1 : ((pValue == thValue) ? 0 : -1);
				return (tempComp == 0) ? 12 : 13;

			case 6: // greater
				thValue = Float.parseFloat(threshold);
				pValue = Float.parseFloat(value);
				tempComp = (pValue > thValue) ? 1 : ((pValue == thValue) ? 0 : -1);
				return (tempComp > 0) ? 12 : 13;

			case 11: // not equal
				thValue = Float.parseFloat(threshold);
				pValue = Float.parseFloat(value);
				tempComp = (pValue > thValue) ? 1 : ((pValue == thValue) ? 0 : -1);
				return (tempComp != 0) ? 12 : 13;

			case 8: // value does not contain threshold
				return value.indexOf(threshold) < 0 ? 
						12 : 13;

			case 9: // within range "min-max"
				// Bounds may come in either order, because they are swapped below. The range
				// includes its ends: for "10-20", values 10, 15 and 20 give 12, and 5 or 25 give
				// 13.
				thArray = threshold.split("-");
				thValue = Float.parseFloat(thArray[0]);
				thValueMax = Float.parseFloat(thArray[1]);
				pValue = Float.parseFloat(value);
				tempComp = (thValue > thValueMax) ? 1
						: ((thValue == thValueMax) ? 0 : -1);
				if (tempComp > 0) {
					swap = thValue;
					thValue = thValueMax;
					thValueMax = swap;
				}
				tempComp = pValue > thValue ? 1 : ((pValue == thValue) ? 0 : -1);
				if (tempComp < 0) {
					tempComp = 0;
				} else {
					tempComp = pValue < thValueMax ? -1 : ((pValue == thValueMax) ? 0 : 1);
					tempComp = tempComp <= 0 ? 1 : 0;
				}
				return tempComp != 0 ? 
						12 : 13;
				

			case 10: // outside range "min-max"
				// Strictly outside: for "10-20", 5 and 25 give 12, and 10, 15 or 20 give 13.
				thArray = threshold.split("-");
				thValue = Float.parseFloat(thArray[0]);
				thValueMax = Float.parseFloat(thArray[1]);
				pValue = Float.parseFloat(value);
				tempComp = (thValue > thValueMax) ? 1
						: ((thValue == thValueMax) ? 0 : -1);
				if (tempComp > 0) {
					swap = thValue;
					thValue = thValueMax;
					thValueMax = swap;
				}
				tempComp = (pValue > thValueMax) ? 1
						: ((pValue == thValueMax) ? 0 : -1);
				if (tempComp > 0) {
					tempComp = 1;
				}else {
					tempComp = pValue < thValue ? -1
							: ((pValue == thValue) ? 0 : 1);
							tempComp = tempComp >= 0 ? 0 : 1;
				}
				return tempComp != 0 ? 12 : 13;
			}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
			return 13;
		}

		// Any other condition code, and any condition value reaching this point, grades the value
		// 12.
		return 12;
	}

    /**
     * Returns values graded 12 unchanged and wraps any other grade in red HTML; MessageFormat
     * renders a null value as the text "null".
     */
    private static String formatValue(int condition, String value)
    {
    	final String NORMAL_FORMAT = "<html><font color=red>{0}</font></html>";
    	
        switch(condition){
        case 12 :
            return value;
        case 13 :
            return MessageFormat.format(NORMAL_FORMAT, value);
        }
        return MessageFormat.format(NORMAL_FORMAT, value);
    }
}
