// Stand-in for org.jboss.ha.framework.server.HARMIServerImpl of the JBoss clustering server
// (jbossha, no Maven artifact; jbossall-client holds only its RMI stub): exports one service
// object over RMI, registers it as a replicant in an HA partition and makes load-balancing stubs.
package org.jboss.ha.framework.server;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.ha.framework.interfaces.DistributedReplicantManager;
import org.jboss.ha.framework.interfaces.HAPartition;
import org.jboss.ha.framework.interfaces.HARMIClient;
import org.jboss.ha.framework.interfaces.HARMIProxy;
import org.jboss.ha.framework.interfaces.HARMIProxyCallback;
import org.jboss.ha.framework.interfaces.HARMIResponse;
import org.jboss.ha.framework.interfaces.HARMIServer;
import org.jboss.ha.framework.interfaces.LoadBalancePolicy;
import org.jboss.invocation.MarshalledInvocation;

/**
 * The server side of an HA-RMI service: calls arriving through {@link #invoke} run on the handler
 * object. Every node exports its own server and adds its RMI stub to the partition under the
 * replicant name; stubs made by {@link #createHAStub} spread calls over all registered nodes.
 */
public class HARMIServerImpl implements HARMIServer, DistributedReplicantManager.ReplicantListener {

    protected final Object handler;
    protected final Class intf;
    protected final String key;
    protected final String replicantName;
    protected final HAPartition partition;
    protected final HARMIProxyCallback proxyCallback;
    protected final Map<Long, Method> invokerMap = new HashMap<Long, Method>();
    protected final Remote rmistub;

    private ArrayList replicants = new ArrayList();
    private long viewId;

    public HARMIServerImpl(HAPartition partition, String replicantName, Class intf, Object handler, int localPort,
            RMIClientSocketFactory clientSocketFactory, RMIServerSocketFactory serverSocketFactory,
            InetAddress bindAddress, HARMIProxyCallback proxyCallback) throws Exception {
        this.partition = partition;
        this.replicantName = replicantName;
        this.intf = intf;
        this.handler = handler;
        this.proxyCallback = proxyCallback;
        this.key = partition.getPartitionName() + "/" + replicantName;
        for (Method m : intf.getMethods()) {
            invokerMap.put(Long.valueOf(MarshalledInvocation.calculateHash(m)), m);
        }
        this.rmistub = UnicastRemoteObject.exportObject(this, localPort, clientSocketFactory, serverSocketFactory);
        DistributedReplicantManager drm = partition.getDistributedReplicantManager();
        drm.registerListener(replicantName, this);
        drm.add(replicantName, (Serializable) rmistub);
        updateReplicants(drm.lookupReplicants(replicantName), drm.getReplicantsViewId(replicantName));
        HARMIServer.rmiServers.put(key, this);
    }

    /** A proxy implementing the service interface that sends calls to the nodes by the policy. */
    public Object createHAStub(LoadBalancePolicy policy) {
        HARMIClient client;
        synchronized (this) {
            client = new HARMIClient(new ArrayList(replicants), viewId, policy, key, handler);
        }
        return Proxy.newProxyInstance(intf.getClassLoader(), new Class[] {intf, HARMIProxy.class}, client);
    }

    /** Leaves the partition and stops accepting calls. */
    public void destroy() {
        HARMIServer.rmiServers.remove(key);
        try {
            DistributedReplicantManager drm = partition.getDistributedReplicantManager();
            drm.unregisterListener(replicantName, this);
            drm.remove(replicantName);
        } catch (Exception e) {
            // leaving a partition that is already gone
        }
        try {
            UnicastRemoteObject.unexportObject(this, true);
        } catch (Exception e) {
            // not exported any more
        }
    }

    /** Runs the call on the handler; a caller with an old view also gets the current replicants. */
    public HARMIResponse invoke(long clientViewId, MarshalledInvocation mi) throws Exception {
        mi.setMethodMap(invokerMap);
        Method method = mi.getMethod();
        HARMIResponse rsp = new HARMIResponse();
        synchronized (this) {
            if (clientViewId != viewId) {
                rsp.newReplicants = new ArrayList(replicants);
                rsp.currentViewId = viewId;
            }
        }
        try {
            rsp.response = method.invoke(handler, mi.getArguments());
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof Exception) {
                throw (Exception) t;
            }
            throw e;
        }
        return rsp;
    }

    public synchronized List getReplicants() throws Exception {
        return new ArrayList(replicants);
    }

    public Object getLocal() throws Exception {
        return handler;
    }

    /** The partition's replicant list changed: keep it and let the owner rebind its stub. */
    public void replicantsChanged(String key, List newReplicants, int newReplicantsViewId) {
        updateReplicants(newReplicants, newReplicantsViewId);
        if (proxyCallback != null) {
            proxyCallback.proxyUpdated();
        }
    }

    private synchronized void updateReplicants(List newReplicants, int newViewId) {
        replicants = newReplicants == null ? new ArrayList() : new ArrayList(newReplicants);
        viewId = newViewId;
    }
}
