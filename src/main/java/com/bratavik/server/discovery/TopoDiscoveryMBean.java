package com.bratavik.server.discovery;

import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.MediationData;
import com.bratavik.common.discovery.NodeOption;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.StatisticData;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IconJarData;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.msp.Authentication;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.callback.ICallbackClient;

import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBean;

/**
 * The topology discovery service: runs a discovery with the saved options, keeps its status and
 * statistics, and serves the topology store's time stamp, view IDs and icons to the clients.
 */
public interface TopoDiscoveryMBean extends ServiceMBean {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=TopoDiscovery");

    RmiResponse discovery(ICallbackClient client);

    RmiResponse doDiscovery(String userName);

    RmiResponse startDiscovery(long discoveryProbeId);

    /** Forgets the status of an ended discovery. */
    void clearDiscoveryStatus();

    void stopDiscovery();

    DiscoveryStatus getDiscoveryStatus();

    DiscoveryOptionsData getDiscoveryOptionsData();

    DiscoveryOptionsData getDiscoveryOptions();

    DiscoveryOptionsData getDiscoveryOptions(String userName);

    boolean saveDiscoveryOptions(DiscoveryOptionsData options);

    boolean saveDiscoveryOptions(String userName, DiscoveryOptionsData options);

    ReadCommunity[] getReadCommunities();

    boolean saveReadCommunities(ReadCommunity[] communities);

    /** The credentials discovery uses (AuthenticationDao, msp_authentication). */
    List getAllAuthentications();

    boolean addAuthentication(Authentication authentication);

    boolean modifyAuthentication(Authentication authentication);

    boolean removeAuthenticationByID(long id);

    StatisticData getStatisticData();

    StatisticData getLastStatisticData();

    String getServerTopoTimeStamp();

    boolean graphDataChanged(String timeStamp);

    IconJarData getIconJarData(String clientTimeStamp);

    boolean shouldConfirmFirstDiscovery();

    void setDiscovered(boolean discovered);

    int getWebPort();

    List getAllViewIDs();

    List getCustomerIDs();

    void setTopoBaseline();

    /** The differences from the baseline as a report (JasperPrint); error "no baseline" without one. */
    RmiResponse compareTopology();

    /** Writes the icon and background files (file name -> bytes) and repacks the icon jar. */
    void addIconFiles(Map iconFiles);

    /** The views other than the master graph (GrantedView), with the organizations granted each. */
    List getAllGrantedViews();

    boolean deleteView(GraphID viewGraphID);

    boolean deleteByViewID(String viewID);

    boolean isNodeReachable(String ip);

    boolean updateNode(NodeOption option);

    /** The address of a host name the insert-device dialog is given instead of an IP; null when unknown. */
    String getCreateNodeIpByName(String name);

    /** Makes and stores the device of an InsertDeviceOption; the stored device, or null. */
    NetworkNodeBean createNode(Object option);

    /** The device types (MediationProxy), as a mediations XML document. */
    String getExtMediationText();

    boolean addMediation(MediationData data);

    boolean modifyMediation(MediationData data);

    boolean deleteMediation(String sysObjectId, String sysDescr);

    boolean updateDeviceType(MediationData data, String sysObjectId, String sysDescr);
}
