/*
 * Static client for the TopoDiscovery MBean on the server. Each operation passes its arguments
 * through one RMIAdaptor invoke call on a single ObjectName and casts the reply. The adaptor and
 * name are looked up in the static initializer and kept in shared static fields. If that lookup
 * fails, the error is logged, the fields stay null and checkServer can retry it. Only
 * getObjectName and getRMIAdaptor call checkServer first; the other operations use the fields as
 * they are. Some operations throw failures to the caller, while others log them and return a
 * fallback such as null, false or true.
 */
package com.bratavik.mainframe.discovery;

import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.MediationData;
import com.bratavik.common.discovery.NodeOption;
import com.bratavik.common.discovery.StatisticData;
import com.bratavik.common.discovery.VlanData;
import com.bratavik.common.graph.GrantedView;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IconJarData;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.callback.ICallbackClient;
import com.bratavik.mainframe.util.JNDIClient;

import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

public class TopoDiscoveryMBeanInvoker {
	private final static Logger log = Logger
			.getLogger(TopoDiscoveryMBeanInvoker.class.getName());

	/**
	 * Shared by every call; null until a lookup succeeds.
	 */
	private static RMIAdaptor adaptor;

	private static ObjectName objectName;

	/**
	 * Public flag read by the discovery panel and renderer to decide whether their loops stop
	 * after one element; this class only declares it, so it stays false unless set elsewhere.
	 */
	public static boolean loopBreakFlag;

	static {
		// A lookup failure here is only logged, so loading the class does not fail when the server
		// is unreachable.
		try {
			adaptor = JNDIClient.getSingletonRMIAdaptor();
			objectName = new ObjectName("nMaster:service=TopoDiscovery");
		} catch (Exception e) {
			log.error(e);
		}
	}

	private TopoDiscoveryMBeanInvoker() {
	}

	/**
	 * Retries the lookup only when the adaptor is null, and rebuilds the name only if it is also
	 * missing. Errors are just logged, so the adaptor can still be null afterwards.
	 */
	public static void checkServer() {
		if (adaptor == null) {
			try {
				adaptor = JNDIClient.getSingletonRMIAdaptor();
				if (objectName == null)
					objectName = new ObjectName("nMaster:service=TopoDiscovery");
			} catch (Exception e) {
				log.error("isServerReachable", e);
			}
		}
	}

	public static ObjectName getObjectName() {
		checkServer();
		return objectName;
	}

	public static RMIAdaptor getRMIAdaptor() {
		checkServer();
		return adaptor;
	}

	/**
	 * The signature array names each parameter type as a string so the server can pick the
	 * matching MBean operation; it must stay in step with params.
	 */
	public static RmiResponse discovery(ICallbackClient client) throws Exception {
		String[] signature = { ICallbackClient.class.getName() };
		Object[] params = { client };
		return (RmiResponse) adaptor.invoke(objectName, "discovery", params, signature);
	}

	public static String getServerTopoTimeStamp() throws Exception {
		return (String) adaptor.invoke(objectName, "getServerTopoTimeStamp",
				null, null);
	}

	/**
	 * A null adaptor short-circuits to false without a remote call, so an unreachable server reads
	 * as no change.
	 */
	public static boolean graphDataChanged(String timeStamp) throws Exception {
		String[] signature = { String.class.getName() };
		Object[] params = { timeStamp };
		return adaptor != null
				&& ((Boolean) adaptor.invoke(objectName, "graphDataChanged",
						params, signature)).booleanValue();
	}

	/**
	 * Returns null instead of failing when no adaptor is present.
	 */
	public static IconJarData getIconJarData(String serverTime) throws Exception {
		String[] signature = { String.class.getName() };
		Object[] params = { serverTime };
		if (adaptor != null)
			return (IconJarData) adaptor.invoke(objectName, "getIconJarData",
					params, signature);
		else
			return null;
	}

	public static void addIconFiles(Map iconDatas) throws Exception {
		String[] signature = { Map.class.getName() };
		Object[] params = { iconDatas };
		adaptor.invoke(objectName, "addIconFiles", params, signature);
	}

	/**
	 * The four signature entries are the class names of the callback interface, of methodName
	 * (String, so it must not be null), of Class[] and of Object[].
	 */
	public static void notifyAllClients(ICallbackClient client,
			String methodName, Class[] objSig, Object[] objParam)
			throws Exception {
		String signature[] = new String[] { ICallbackClient.class.getName(),
				methodName.getClass().getName(), Class[].class.getName(),
				Object[].class.getName() };
		Object[] params = new Object[] { client, methodName, objSig, objParam };
		adaptor.invoke(objectName, "notifyAllClients", params, signature);
	}

	public static void stopDiscovery() throws Exception {
		adaptor.invoke(objectName, "stopDiscovery", null, null);
	}

	public static boolean saveDiscoveryOptions(
			DiscoveryOptionsData discoveryOptionsData) throws Exception {
		String[] signature = { DiscoveryOptionsData.class.getName() };
		Object[] params = { discoveryOptionsData };
		return ((Boolean) adaptor.invoke(objectName, "saveDiscoveryOptions",
				params, signature)).booleanValue();
	}

	public static DiscoveryOptionsData getDiscoveryOptionsData()
			throws Exception {
		return (DiscoveryOptionsData) adaptor.invoke(objectName,
				"getDiscoveryOptionsData", null, null);
	}

	public static VlanData getVlanData() throws Exception {
		return (VlanData) adaptor
				.invoke(objectName, "getVlanData", null, null);
	}

	public static StatisticData getStatisticData() throws Exception {
		return (StatisticData) adaptor.invoke(objectName, "getStatisticData",
				null, null);
	}

	public static StatisticData getLastStatisticData() throws Exception {
		return (StatisticData) adaptor.invoke(objectName,
				"getLastStatisticData", null, null);
	}

	public static List getMediation() throws Exception {
		return (List) adaptor.invoke(objectName, "getMediation", null, null);
	}

	public static List getOldMediation() throws Exception {
		return (List) adaptor.invoke(objectName, "getOldMediation", null, null);
	}
	
	public static int getOldMediationLength() throws Exception {
		return ((Integer) adaptor.invoke(objectName, "getOldMediationLength", null, null)).intValue();
	}

	/**
	 * @param data
	 * @return true if mediation added successfully, otherwise false
	 * @throws Exception
	 */
	public static boolean addMediation(MediationData data) throws Exception {
		// The signature uses the runtime class of data, so a subclass of MediationData is sent
		// under its own name, and data must not be null.
		String[] signature = { data.getClass().getName() };
		Object[] params = { data };
		return ((Boolean) adaptor.invoke(objectName, "addMediation", params,
				signature)).booleanValue();
	}

	/**
	 * @param oldPrimaryKeys
	 * @param newPrimaryKeys
	 * @return true if mediation deleted successfully, otherwise false
	 * @throws Exception
	 */
	public static boolean deleteMediation(String oldPrimaryKeys,
			String newPrimaryKeys) throws Exception {
		// Both keys must be non-null, because their classes supply the signature.
		String[] signature = { oldPrimaryKeys.getClass().getName(),
				newPrimaryKeys.getClass().getName() };
		Object[] params = { oldPrimaryKeys, newPrimaryKeys };
		return ((Boolean) adaptor.invoke(objectName, "deleteMediation", params,
				signature)).booleanValue();
	}

	/**
	 * @param data
	 * @return true if mediation modified successfully, otherwise false
	 * @throws Exception
	 */
	public static boolean modifyMediation(MediationData data) throws Exception {
		String[] signature = { data.getClass().getName() };
		Object[] params = { data };
		return ((Boolean) adaptor.invoke(objectName, "modifyMediation", params,
				signature)).booleanValue();
	}

	public static MediationData getMediation(String oldPrimaryKeys,
			String newPrimaryKeys) throws Exception {
		String[] signature = { oldPrimaryKeys.getClass().getName(),
				newPrimaryKeys.getClass().getName() };
		Object[] params = { oldPrimaryKeys, newPrimaryKeys };
		return (MediationData) adaptor.invoke(objectName, "getMediation",
				params, signature);
	}

	/**
	 * @return List of graphID
	 */
	public static List getAllViewIDs() {
		// If the remote call fails, the error is logged and null is returned.
		Object result = null;
		try {
			result = adaptor.invoke(objectName, "getAllViewIDs", null, null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return (List) result;
	}

	public static List getAllGrantedViews() {
		Object result = null;
		try {
			result = adaptor
					.invoke(objectName, "getAllGrantedViews", null, null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return (List) result;
	}

	/**
	 * @param graphID
	 * @return true if deleted successfully.
	 */
	public static boolean deleteView(GraphID graphID) {
		// Any failure, including a null adaptor, is logged and reported as false.
		String[] signature = { GraphID.class.getName() };
		Object[] params = { graphID };
		try {
			return ((Boolean) adaptor.invoke(objectName, "deleteView", params,
					signature)).booleanValue();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}

	public static boolean deleteByViewID(String viewID) {
		String[] signature = { String.class.getName() };
		Object[] params = { viewID };
		try {
			return ((Boolean) adaptor.invoke(objectName, "deleteByViewID", params,
					signature)).booleanValue();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}	
	public static boolean modifyGrantedView(GrantedView gv) {
		String[] signature = { GrantedView.class.getName() };
		Object[] params = { gv };
		try {
			return ((Boolean) adaptor.invoke(objectName, "modifyGrantedView",
					params, signature)).booleanValue();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}
	/**
	 * Returns null on failure, so a caller cannot tell an error from a null reply.
	 */
	public static List scanServices(NetworkNodeBean dBean) {
		String[] signature = { NetworkNodeBean.class.getName() };
		Object[] params = { dBean };
		try {
			return (List) adaptor.invoke(objectName, "scanServices",
					params, signature);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

    /**
     * Falls back to true when the call fails, so the first-discovery confirmation is still
     * requested.
     */
    public static boolean shouldConfirmFirstDiscovery() {
		try {
			return ((Boolean) adaptor.invoke(objectName, "shouldConfirmFirstDiscovery",
					null, null)).booleanValue();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return true;
	}

	public static void setDiscovered(boolean bool) {
		// The primitive type name "boolean" selects an operation that takes a primitive boolean,
		// while the value itself is passed boxed.
		String[] signature = { "boolean" };
		Object[] params = { Boolean.valueOf(bool) };
		try {
			adaptor.invoke(objectName, "setDiscovered", params, signature);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Logged failures return null.
	 */
	public static List getCustomerIDs() {
		try {
			return (List) adaptor.invoke(objectName, "getCustomerIDs", null, null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	public static boolean updateNode(NodeOption nodeOption) {
		String[] signature = { NodeOption.class.getName() };
		Object[] params = { nodeOption };
		try {
			return ((Boolean) adaptor.invoke(objectName, "updateNode",
					params, signature)).booleanValue();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// A failed call returns false, and the log records the error.
		return false;
	}

	/**
	 * setTopoBaseline and compareTopology throw failures, including a null adaptor, to the caller.
	 */
	public static void setTopoBaseline() throws Exception {
		adaptor.invoke(objectName, "setTopoBaseline", null, null);
	}

	public static RmiResponse compareTopology() throws Exception {
		return (RmiResponse) adaptor.invoke(objectName, "compareTopology", null, null);
	}
}
