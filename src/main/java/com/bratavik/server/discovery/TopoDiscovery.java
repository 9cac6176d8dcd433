package com.bratavik.server.discovery;

import com.bratavik.common.discovery.DeviceOption;
import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.IPRange;
import com.bratavik.common.discovery.InsertDeviceOption;
import com.bratavik.common.discovery.MediationData;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.NodeOption;
import com.bratavik.common.discovery.StatisticData;
import com.bratavik.common.discovery.SubnetOption;
import com.bratavik.common.graph.GrantedView;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.IconJarData;
import com.bratavik.common.model.ClassMap;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Host;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.ParentNode;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.msp.Authentication;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.callback.ICallbackClient;
import com.bratavik.server.login.OrgViewRelationDao;
import com.bratavik.server.msp.AuthenticationDao;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.ServerPropertiesFile;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;

/**
 * The topology discovery service. A run walks the addresses of the options' seed (IPRange), pings
 * each one (ActiveDeviceChecker), asks the answering ones for sysObjectID and sysName with the
 * read communities that apply to them, and stores every answering device as a Host, or of the
 * device type the device manager keeps for its sysObjectID, in its subnet of this server's customer
 * through GraphDao; Discovery keeps the run's status. The options are kept
 * serialized beside the server properties; whether a first discovery was done in the server
 * properties (topo.discovered).
 */
public class TopoDiscovery extends ServiceMBeanSupport implements TopoDiscoveryMBean {
    private static final Logger _logger = Logger.getLogger(TopoDiscovery.class.getName());

    static final String DISCOVERED = "topo.discovered";
    static final String OPTIONS_FILE = "discovery-options.ser";
    private static final String SYS_OBJECT_ID = ".1.3.6.1.2.1.1.2.0";
    private static final String SYS_NAME = ".1.3.6.1.2.1.1.5.0";
    private static final String IP_AD_ENT_ADDR = ".1.3.6.1.2.1.4.20.1.1";
    private static final String[] HOST_KEY = { "Host" };

    private final ActiveDeviceChecker _checker = new ActiveDeviceChecker();
    private volatile boolean _stop;
    private StatisticData _statistic;
    private StatisticData _lastStatistic;

    @Override
    protected void stopService() throws Exception {
        stopDiscovery();
    }

    public RmiResponse discovery(ICallbackClient client) {
        DiscoveryStatus status;
        synchronized (this) {
            DiscoveryStatus current = Discovery.getInstance().getStatus();
            if (current != null && !current.isEnd()) {
                return new RmiResponse(Boolean.FALSE, "isDiscovering");
            }
            _stop = false;
            _statistic = new StatisticData(System.currentTimeMillis(), new Hashtable(), new Hashtable(), 0, 0, 0);
            status = Discovery.getInstance().begin(client);
        }
        try {
            DiscoveryOptionsData options = getDiscoveryOptionsData();
            List found = walk(options.getSeed(), options.getTimeout(), options.getTheadsNumber(),
                    options.getReadCommunities(), options.ignoreNonSnmp(), _statistic);
            showCurrentDoing(client, "found " + found.size() + " nodes" + (_stop ? " (stopped)" : ""));
            store(found, options.cleanDiscovery(), status, _statistic);
            return new RmiResponse(Boolean.TRUE);
        } catch (Exception e) {
            _logger.error("discovery", e);
            status.setError(true);
            return new RmiResponse(Boolean.FALSE, e.toString());
        } finally {
            _lastStatistic = _statistic;
            status.setEnd(true);
            _stop = false;
        }
    }

    public RmiResponse doDiscovery(String userName) {
        return discovery(null);
    }

    /** Runs a discovery for the probe; this server discovers for its own probe only (ActionProxy). */
    public RmiResponse startDiscovery(long discoveryProbeId) {
        return discovery(null);
    }

    public void clearDiscoveryStatus() {
        Discovery.getInstance().clearEnded();
    }

    public void stopDiscovery() {
        DiscoveryStatus current = Discovery.getInstance().getStatus();
        if (current != null && !current.isEnd()) {
            _stop = true;
        }
    }

    /**
     * Rediscovers one device (DeviceOption, with its own community) or discovers a subnet
     * (SubnetOption, with the saved communities) into the stored topology; false when the device
     * does not answer SNMP or the option is of another kind.
     */
    public boolean updateNode(NodeOption option) {
        List found;
        if (option instanceof DeviceOption) {
            DeviceOption device = (DeviceOption) option;
            NetworkNodeBean host = probe(device.getIP(), new ReadCommunity[] { device.getReadCommunity() },
                    Math.max(device.getTimeout(), 100), new StatisticData());
            if (host == null) {
                return false;
            }
            found = new ArrayList();
            found.add(host);
        } else if (option instanceof SubnetOption) {
            SubnetOption subnet = (SubnetOption) option;
            found = walk(subnet.getSubnet(), subnet.getTimeout(), subnet.getThreadsNum(),
                    getReadCommunities(), false, new StatisticData());
        } else {
            return false;
        }
        store(found, false, null, null);
        return true;
    }

    /** The address of the host name, or null when it does not resolve. */
    public String getCreateNodeIpByName(String name) {
        try {
            return InetAddress.getByName(name).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes the device the desktop client inserts (an InsertDeviceOption): of the option's type,
     * named, with its read community, the sysObjectID and sysName it answers by SNMP, and its other
     * addresses (ipAdEntAddr) when asked; stores it as discovery stores a found device and returns
     * the stored device, or null when the type is unknown.
     */
    public NetworkNodeBean createNode(Object option) {
        InsertDeviceOption insert = (InsertDeviceOption) option;
        NetworkNodeBean bean = (NetworkNodeBean) ClassMap.getInstace(StringUtil.capitalizeFirstChar(insert.getDeviceType()));
        if (bean == null) {
            return null;
        }
        ReadCommunity rc = insert.getReadCommunity();
        int timeout = Math.max(getDiscoveryOptionsData().getTimeout(), 100);
        bean.setCustomerID(ServerConfig.getCustomerID());
        bean.addInterface(new EthernetInterface(bean, insert.getIp()));
        bean.setDisplayName(insert.getName());
        bean.setReadCommunity(rc);
        bean.setManuallyAdded(true);
        NetworkNodeBean found = probe(insert.getIp(), new ReadCommunity[] { rc }, timeout, new StatisticData());
        if (found != null) {
            bean.setSysObjectIdValue(found.getSysObjectIdValue());
            bean.setSysName(found.getSysName());
        }
        if (found != null && insert.isDetectOtherInterfaces()) {
            SnmpSession session = null;
            try {
                session = new SnmpSession(insert.getIp(), rc.getPort(), rc.getCommunity(), rc.getCommunity(), rc.getVersion());
                session.setTimeout(timeout);
                VarBind[] addresses = session.snmpGetSubtree(IP_AD_ENT_ADDR);
                for (int i = 0; i < addresses.length; i++) {
                    String ip = addresses[i].getValue().toString();
                    if (!bean.isMyIp(ip)) {
                        bean.addInterface(new EthernetInterface(bean, ip));
                    }
                }
            } catch (Exception e) {
                _logger.warn("ipAdEntAddr of " + insert.getIp(), e);
            } finally {
                if (session != null) {
                    session.close();
                }
            }
        }
        List beans = new ArrayList();
        beans.add(bean);
        store(beans, false, null, null);
        return GraphDao.createData().getBean(bean.getID());
    }

    /** The devices answering at the addresses of the ranges, asked by a pool of threads. */
    private List walk(String ranges, int timeoutMillis, int threads, final ReadCommunity[] communities,
            final boolean ignoreNonSnmp, final StatisticData statistic) {
        final int timeout = Math.max(timeoutMillis, 100);
        final List found = new ArrayList();
        _checker.resetArpCache();
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, threads));
        try {
            for (Iterator<String> it = IPRange.iterator(ranges); it.hasNext() && !_stop;) {
                final String ip = it.next();
                pool.execute(new Runnable() {
                    public void run() {
                        if (_stop) {
                            return;
                        }
                        statistic.increasePingCount();
                        if (!_checker.isActive(ip, timeout)) {
                            return;
                        }
                        statistic.increasePingSuccessCount();
                        NetworkNodeBean host = probe(ip, communities, timeout, statistic);
                        if (host != null || !ignoreNonSnmp) {
                            if (host == null) {
                                host = newHost(ip, null, null, null);
                            }
                            synchronized (found) {
                                found.add(host);
                            }
                        }
                    }
                });
            }
        } finally {
            pool.shutdown();
        }
        try {
            while (!pool.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                if (_stop) {
                    pool.shutdownNow();
                }
            }
        } catch (InterruptedException e) {
            pool.shutdownNow();
            Thread.currentThread().interrupt();
        }
        return found;
    }

    /** The device answering SNMP at ip with one of the communities, typed by its sysObjectID, or null. */
    private NetworkNodeBean probe(String ip, ReadCommunity[] communities, int timeout, StatisticData statistic) {
        for (int i = 0; communities != null && i < communities.length && !_stop; i++) {
            ReadCommunity rc = communities[i];
            if (rc == null || rc.getVersion() == 3 || !(rc.isWild() || ip.equals(rc.getIpAddress()))) {
                continue;
            }
            SnmpSession session = null;
            try {
                session = new SnmpSession(ip, rc.getPort(), rc.getCommunity(), rc.getCommunity(), rc.getVersion());
                session.setTimeout(timeout);
                session.setRetries(0);
                SnmpPdu pdu = session.snmpGetRequest(new String[] { SYS_OBJECT_ID, SYS_NAME });
                if (pdu.getErrorStatus() == 0) {
                    statistic.increaseSnmpQuerySuccessCount();
                    return typed(newHost(ip, pdu.getVarBind(0).getValue().toString(),
                            pdu.getVarBind(1).getValue().toString(), rc));
                }
            } catch (Exception e) {
                // no answer with this community
            } finally {
                if (session != null) {
                    session.close();
                }
            }
        }
        return null;
    }

    private static Host newHost(String ip, String sysObjectId, String sysName, ReadCommunity rc) {
        Host host = new Host();
        host.setCustomerID(ServerConfig.getCustomerID());
        host.addInterface(new EthernetInterface(host, ip));
        // a host without SNMP answers has none (the topology XML writes no null property)
        if (sysObjectId != null) {
            host.setSysObjectIdValue(sysObjectId);
        }
        if (sysName != null) {
            host.setSysName(sysName);
        }
        host.setDisplayName(sysName == null || sysName.length() == 0 ? ip : sysName);
        if (rc != null) {
            host.setReadCommunity(new ReadCommunity(rc));
        }
        return host;
    }

    /**
     * Adds the hosts not stored yet to their subnets of this server's customer (to a fresh one when
     * clean); a host stored already takes the SNMP answers found now. status and statistic may be null.
     */
    private synchronized void store(List hosts, boolean clean, DiscoveryStatus status, StatisticData statistic) {
        String customerID = ServerConfig.getCustomerID();
        CustomerNode customer = clean ? null : GraphDao.createData().getCustomer(customerID);
        if (customer == null) {
            customer = new CustomerNode(new Customer(customerID));
        }
        if (!customer.getBean().contained(IGraphParameters.MASTER_CUSTOMERS)) {
            customer.getBean().addTopoGraph(IGraphParameters.MASTER_CUSTOMERS);
        }
        for (Iterator it = hosts.iterator(); it.hasNext();) {
            NetworkNodeBean host = (NetworkNodeBean) it.next();
            NetworkNodeBean stored = find(customer, host.getFirstIp());
            if (stored == null) {
                SubnetNode subnet = subnetOf(customer, host.getFirstIp());
                host.addTopoGraph(subnet.getSubGraphID());
                subnet.addSubNode(new DeviceNode((DeviceBean) host));
                if (status != null) {
                    status.addNode(host);
                }
                if (statistic != null) {
                    statistic.increaseDiscoveredNodes(HOST_KEY);
                }
            } else if (host.getSysObjectIdValue() != null) {
                stored.setSysObjectIdValue(host.getSysObjectIdValue());
                stored.setSysName(host.getSysName());
                stored.setReadCommunity(host.getReadCommunity());
            }
        }
        GraphDao.saveBeans(customer);
    }

    private static NetworkNodeBean find(CustomerNode customer, String ip) {
        for (Iterator it = customer.getDescendantDevices().iterator(); it.hasNext();) {
            NetworkNodeBean bean = (NetworkNodeBean) it.next();
            if (bean.isMyIp(ip)) {
                return bean;
            }
        }
        return null;
    }

    /** The customer's subnet holding ip; a new class C subnet of ip when it has none. */
    private static SubnetNode subnetOf(CustomerNode customer, String ip) {
        for (Iterator it = customer.childrenIterator(); it.hasNext();) {
            TopoNode node = (TopoNode) it.next();
            if (node instanceof SubnetNode && StringUtil.inSameSubnet(((SubnetNode) node).getIP(), ip)) {
                return (SubnetNode) node;
            }
        }
        Subnet subnet = new Subnet(ip.substring(0, ip.lastIndexOf('.') + 1) + "0");
        subnet.setCustomerID(customer.getCustomerID());
        subnet.addTopoGraph(customer.getSubGraphID());
        SubnetNode node = new SubnetNode(subnet);
        customer.addSubNode(node);
        return node;
    }

    private static void showCurrentDoing(ICallbackClient client, String doing) {
        if (client != null) {
            try {
                client.sendNotify("DiscoveryMessage", "showCurrentDoing", new Class[] { String.class },
                        new Object[] { doing });
            } catch (Exception e) {
                _logger.warn("showCurrentDoing", e);
            }
        }
    }

    public DiscoveryStatus getDiscoveryStatus() {
        return Discovery.getInstance().getStatus();
    }

    public synchronized DiscoveryOptionsData getDiscoveryOptionsData() {
        File file = optionsFile();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (DiscoveryOptionsData) in.readObject();
            } catch (Exception e) {
                _logger.error("read " + file, e);
            }
        }
        return DiscoveryOptions.getDefaultOptions();
    }

    public DiscoveryOptionsData getDiscoveryOptions() {
        return getDiscoveryOptionsData();
    }

    public DiscoveryOptionsData getDiscoveryOptions(String userName) {
        return getDiscoveryOptionsData();
    }

    public synchronized boolean saveDiscoveryOptions(DiscoveryOptionsData options) {
        if (options == null) {
            return false;
        }
        File file = optionsFile();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(options);
            return true;
        } catch (Exception e) {
            _logger.error("write " + file, e);
            return false;
        }
    }

    public boolean saveDiscoveryOptions(String userName, DiscoveryOptionsData options) {
        return saveDiscoveryOptions(options);
    }

    public ReadCommunity[] getReadCommunities() {
        return getDiscoveryOptionsData().getReadCommunities();
    }

    public synchronized boolean saveReadCommunities(ReadCommunity[] communities) {
        DiscoveryOptionsData o = getDiscoveryOptionsData();
        return saveDiscoveryOptions(new DiscoveryOptionsData(o.getSeed(), o.isDiscoverPublic(), o.getHops(),
                o.getTimeout(), o.getTheadsNumber(), communities, o.ignoreNonSnmp(), o.cleanDiscovery(),
                o.scanServicesEnabled(), o.getScanServices(), o.getFilters()));
    }

    private static File optionsFile() {
        File dir = ServerPropertiesFile.getFile().getAbsoluteFile().getParentFile();
        dir.mkdirs();
        return new File(dir, OPTIONS_FILE);
    }

    public StatisticData getStatisticData() {
        return _statistic;
    }

    public StatisticData getLastStatisticData() {
        return _lastStatistic;
    }

    public String getServerTopoTimeStamp() {
        return String.valueOf(GraphDao.getLastModify());
    }

    public boolean graphDataChanged(String timeStamp) {
        return !getServerTopoTimeStamp().equals(timeStamp);
    }

    public IconJarData getIconJarData(String clientTimeStamp) {
        return GraphDataProxy.getInstance().getIconJarData(clientTimeStamp);
    }

    public boolean shouldConfirmFirstDiscovery() {
        return !Boolean.parseBoolean(ServerConfig.getProperty(DISCOVERED, "false"));
    }

    public void setDiscovered(boolean discovered) {
        ServerConfig.updateProperty(DISCOVERED, String.valueOf(discovered));
    }

    /** The servlet container's port, as the host starts it (jboss.web.port). */
    public int getWebPort() {
        return Integer.getInteger("jboss.web.port", 8080).intValue();
    }

    public List getAllViewIDs() {
        return GraphDao.getAllViewIDs();
    }

    public List getCustomerIDs() {
        List ids = new ArrayList();
        List customers = GraphDao.createData().getCustomers();
        for (int i = 0; customers != null && i < customers.size(); i++) {
            ids.add(((CustomerNode) customers.get(i)).getCustomerID());
        }
        return ids;
    }

    public void setTopoBaseline() {
        GraphDao.setAsBaseLine();
    }

    /**
     * The nodes and links added to the topology or gone from it since the baseline, as the report
     * conf/report/topology_compare filled; error "no baseline" when none is set, a null value when
     * nothing differs, error "exception" when the comparison fails.
     */
    public RmiResponse compareTopology() {
        try {
            TopologyData baseline = GraphDao.getBaseLineData();
            if (baseline == null) {
                return new RmiResponse(null, "no baseline");
            }
            Map nodesBefore = nodes(baseline);
            Map nodesNow = nodes(GraphDao.createData());
            Map linksBefore = links(true);
            Map linksNow = links(false);
            List rows = new ArrayList();
            addRows(rows, "added", "node", nodesNow, nodesBefore);
            addRows(rows, "gone", "node", nodesBefore, nodesNow);
            addRows(rows, "added", "link", linksNow, linksBefore);
            addRows(rows, "gone", "link", linksBefore, linksNow);
            if (rows.isEmpty()) {
                return new RmiResponse(null);
            }
            return new RmiResponse(JasperFillManager.fillReport(AppUtil.getAppServerHomeDirectory()
                    + "/conf/report/topology_compare.jasper", new HashMap(), new JRMapCollectionDataSource(rows)));
        } catch (Exception e) {
            _logger.error("compareTopology", e);
            return new RmiResponse(null, "exception");
        }
    }

    /** A report row (change, kind, name) for each item of these not among those. */
    private static void addRows(List rows, String change, String kind, Map these, Map those) {
        for (Iterator it = these.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            if (!those.containsKey(key)) {
                Map row = new HashMap();
                row.put("change", change);
                row.put("kind", kind);
                row.put("name", these.get(key));
                rows.add(row);
            }
        }
    }

    /** The devices by their ID, each named by its display name and address. */
    private static Map nodes(TopologyData data) {
        Map nodes = new TreeMap();
        for (Iterator it = data.getAllDevices().iterator(); it.hasNext();) {
            NetworkNodeBean bean = (NetworkNodeBean) it.next();
            nodes.put(bean.getID(), bean.getDisplayName() + " (" + bean.getFirstIp() + ")");
        }
        return nodes;
    }

    private static Map links(boolean baseline) {
        Map links = new TreeMap();
        for (Iterator it = GraphDao.getLinks(baseline).iterator(); it.hasNext();) {
            Object link = it.next();
            links.put(link, link);
        }
        return links;
    }

    /**
     * Writes the icon files a client saves with a graph (file name -> bytes) under images/topology,
     * a background (a PNG, the only kind the client's background chooser takes) under
     * images/topology/background, as the web's icon and background uploads do; repacks the icon jar.
     */
    public void addIconFiles(Map iconFiles) {
        File dir = new File(AppUtil.getAppHomeDirectory(), "images/topology");
        for (Iterator it = iconFiles.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = new File((String) e.getKey()).getName();
            File folder = name.toLowerCase().endsWith(".png") ? new File(dir, "background") : dir;
            AppUtil.bytes2File((byte[]) e.getValue(), new File(folder, name).getPath());
        }
        GraphDataProxy.getInstance().updateIconJar();
    }

    /** The views other than the master graph, each with the organizations granted it. */
    public List getAllGrantedViews() {
        List views = new ArrayList();
        for (Iterator it = GraphDao.getAllViewIDs().iterator(); it.hasNext();) {
            GraphID id = (GraphID) it.next();
            if (!IGraphParameters.MASTER_MASTER.equals(id)) {
                views.add(new GrantedView(id, OrgViewRelationDao.getOrgsByViewID(id.getGraphName())));
            }
        }
        return views;
    }

    /** Removes the stored view graph. */
    public boolean deleteView(GraphID viewGraphID) {
        return GraphDao.deleteGraph(viewGraphID);
    }

    /** Removes the organizations' grants of the view. */
    public boolean deleteByViewID(String viewID) {
        return OrgViewRelationDao.deleteByViewID(viewID);
    }

    public List getAllAuthentications() {
        return AuthenticationDao.getAllAuthentications();
    }

    public boolean addAuthentication(Authentication authentication) {
        return AuthenticationDao.addAuthentication(authentication);
    }

    public boolean modifyAuthentication(Authentication authentication) {
        return AuthenticationDao.modifyAuthentication(authentication);
    }

    public boolean removeAuthenticationByID(long id) {
        return AuthenticationDao.removeAuthenticationByID(id);
    }

    public String getExtMediationText() {
        return MediationProxy.getInstance().getMediationText();
    }

    public boolean addMediation(MediationData data) {
        return MediationProxy.getInstance().save(data, true);
    }

    /** Changes the device type of the data's keys, or adds it under them (a renamed sysDescr). */
    public boolean modifyMediation(MediationData data) {
        return MediationProxy.getInstance().save(data, false) || addMediation(data);
    }

    public boolean deleteMediation(String sysObjectId, String sysDescr) {
        return MediationProxy.getInstance().delete(sysObjectId, sysDescr);
    }

    /**
     * Stores the device type of the sysObjectID and gives it to the stored devices of that
     * sysObjectID: their type (ClassMap), vendor, model, icon and other properties.
     */
    public synchronized boolean updateDeviceType(MediationData data, String sysObjectId, String sysDescr) {
        if (!modifyMediation(data)) {
            return false;
        }
        CustomerNode customer = GraphDao.createData().getCustomer(ServerConfig.getCustomerID());
        for (Iterator it = customer == null ? null : ParentNode.getDescendants(customer).iterator(); it != null && it.hasNext();) {
            TopoNode node = (TopoNode) it.next();
            NetworkNodeBean bean = node.getBean();
            if (bean != null && sysObjectId.equals(bean.getSysObjectIdValue())) {
                node.setBean(typed(bean, data));
            }
        }
        if (customer != null) {
            GraphDao.saveBeans(customer);
        }
        return true;
    }

    /** The bean with the device type the device manager keeps for its sysObjectID, if any. */
    private static NetworkNodeBean typed(NetworkNodeBean bean) {
        for (Iterator it = MediationProxy.getInstance().getMediations().iterator(); it.hasNext();) {
            MediationData data = (MediationData) it.next();
            if (data.getSysObjectId().equals(bean.getSysObjectIdValue())) {
                return typed(bean, data);
            }
        }
        return bean;
    }

    /**
     * The bean with the device type: of its class (ClassMap), a copy of the bean where it was of
     * another class, with its vendor, model, icon and other properties.
     */
    private static NetworkNodeBean typed(NetworkNodeBean bean, MediationData data) {
        NetworkNodeBean typed = (NetworkNodeBean) ClassMap.getInstace(data.getDeviceType());
        if (typed != null && typed.getClass() != bean.getClass()) {
            typed.setCustomerID(bean.getCustomerID());
            typed.setInterfaces(bean.getInterfaces());
            typed.setDisplayName(bean.getDisplayName());
            typed.setSysObjectIdValue(bean.getSysObjectIdValue());
            typed.setReadCommunity(bean.getReadCommunity());
            typed.setManuallyAdded(bean.isManuallyAdded());
            typed.getOtherProperties().putAll(bean.getOtherProperties());
            for (int g = 0; g < bean.getTopoGraphCount(); g++) {
                typed.addTopoGraph(bean.getTopoGraphIDIndex(g));
            }
            for (int g = 0; g < bean.getViewGraphCount(); g++) {
                typed.addViewGraph(bean.getViewGraphIDIndex(g));
            }
            bean = typed;
        }
        bean.setOtherProperty(NetworkNodeBean.VENDOR, data.getVendor());
        bean.setOtherProperty(NetworkNodeBean.SYS_MODEL, data.getSysModel());
        if (data.getOtherProperties() != null) {
            for (Iterator p = data.getOtherProperties().entrySet().iterator(); p.hasNext();) {
                Map.Entry e = (Map.Entry) p.next();
                bean.setOtherProperty((Comparable) e.getKey(), e.getValue());
            }
        }
        if (data.getIcon() != null && data.getIcon().length() > 0) {
            bean.setIconName(data.getIcon());
        }
        return bean;
    }

    public boolean isNodeReachable(String ip) {
        return _checker.isActive(ip, Math.max(getDiscoveryOptionsData().getTimeout(), 100));
    }
}
