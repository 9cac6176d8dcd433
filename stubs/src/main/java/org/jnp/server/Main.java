// Stand-in for the JBoss naming server (jnpserver: org.jnp.server.Main and NamingServer, no Maven
// artifact): a flat name tree exported over RMI, and the bootstrap sockets from which the JNP
// client (org.jnp.interfaces.NamingContext of jbossall-client) reads the tree's RMI stub.
package org.jnp.server;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.MarshalledObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;

import org.jnp.interfaces.Naming;

/**
 * Names are kept whole ("jmx/invoker/RMIAdaptor"). A bootstrap socket answers each connection
 * with the tree's stub as a serialized MarshalledObject and closes it, as NamingContext.getServer
 * expects. Everything listens on the given bind address only.
 */
public class Main implements Naming {

    private final Map<String, Object> names = new ConcurrentHashMap<String, Object>();
    private final InetAddress bindAddress;
    private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
    private MarshalledObject<Naming> stub;

    public Main(InetAddress bindAddress) {
        this.bindAddress = bindAddress;
    }

    /** Serves the stub on a bootstrap port (exports the tree on first use). */
    public synchronized void start(int port) throws IOException {
        if (stub == null) {
            stub = new MarshalledObject<Naming>((Naming) UnicastRemoteObject.exportObject(this, 0, null,
                    p -> new ServerSocket(p, 50, bindAddress)));
        }
        final ServerSocket bootstrap = new ServerSocket(port, 50, bindAddress);
        sockets.add(bootstrap);
        Thread t = new Thread("JNP bootstrap " + port) {
            public void run() {
                while (!bootstrap.isClosed()) {
                    try (Socket s = bootstrap.accept();
                            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream()))) {
                        out.writeObject(stub);
                    } catch (IOException e) {
                        // a client that went away, or the socket closed by stop()
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * Closes the bootstrap ports. The tree stays exported: the JNP client keeps the stub it read
     * for a host and port for the life of its JVM, and a later start in that JVM is reached
     * through it.
     */
    public synchronized void stop() {
        for (ServerSocket s : sockets) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
        sockets.clear();
    }

    public void bind(Name name, Object obj, String className) throws NameAlreadyBoundException {
        if (names.putIfAbsent(name.toString(), obj) != null) {
            throw new NameAlreadyBoundException(name.toString());
        }
    }

    public void rebind(Name name, Object obj, String className) {
        names.put(name.toString(), obj);
    }

    public void unbind(Name name) throws NameNotFoundException {
        if (names.remove(name.toString()) == null) {
            throw new NameNotFoundException(name.toString());
        }
    }

    public Object lookup(Name name) throws NameNotFoundException {
        Object obj = names.get(name.toString());
        if (obj == null) {
            throw new NameNotFoundException(name.toString());
        }
        return obj;
    }

    public Collection list(Name name) {
        return listBindings(name);
    }

    /** The names below name, with their objects (the rest of the name after name/). */
    public Collection listBindings(Name name) {
        String prefix = name.isEmpty() ? "" : name + "/";
        List<Binding> list = new ArrayList<Binding>();
        for (Map.Entry<String, Object> e : names.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                list.add(new Binding(e.getKey().substring(prefix.length()), e.getValue()));
            }
        }
        return list;
    }

    public Context createSubcontext(Name name) throws OperationNotSupportedException {
        throw new OperationNotSupportedException("the tree is flat: bind the whole name");
    }
}
