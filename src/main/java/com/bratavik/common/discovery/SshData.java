/*
 * Holds host login entries (address, port, username, password) and converts them to and from one
 * string. Records are joined by two tabs and fields by one tab, and the whole string passes
 * through TextProcessor with the tag "sshdata".
 */
package com.bratavik.common.discovery;

import com.bratavik.common.util.TextProcessor;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class SshData implements Serializable {

    /**
     * Each SshHost is stored as both key and value, so lookups work by building an equal SshHost.
     */
    public HashMap hosts;

    public SshData(String data) {
        hosts = new HashMap();
        if (data == null || data.length() == 0) {
            return;
        }

        try {
            data = TextProcessor.decode(data, "sshdata");
            // Each record is host, port, username, password; e.g. "a\t22\tu\tp\t\tb\t23\tv\tq\t\t"
            // gives two hosts, since split drops the trailing empty piece.
            String[] hs = data.split("\t\t");
            for (int i = 0; i < hs.length; ++i) {
                String[] host = hs[i].split("\t");
                if (host.length != 4) {
                    continue;
                }

                SshHost h = new SshHost(host[0], Integer.parseInt(host[1]),
                        host[2], host[3]);
                hosts.put(h, h);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    public int size() {
        return hosts.size();
    }

    public SshHost getHost(String host, int port) {
        // The probe carries no credentials, so the lookup depends on SshHost equality matching on
        // host and port.
        SshHost sshHost = new SshHost(host, port, null, null);

        return (SshHost) hosts.get(sshHost);
    }
    
    public SshHost getHost(String host) {
        Collection col=hosts.values();
        Iterator it=col.iterator();
        
        // This returns the first match in HashMap order, which is unspecified when one host is
        // stored with several ports.
        while(it.hasNext()){
            SshHost sh=(SshHost)it.next();
            if(sh.host.equals(host)){
                return sh;
            }
        }
        
        
        return null;
    }

    public void addHost(String host, int port, String username, String password) {
        SshHost sshHost = new SshHost(host, port, username, password);
        hosts.put(sshHost, sshHost);
    }

    @Override
    public String toString() {
        StringBuffer data = new StringBuffer();
        Collection col = hosts.values();
        Iterator it = col.iterator();
        SshHost host;
        // Every record ends with two tabs, the separator the constructor splits on.
        while (it.hasNext()) {
            host = (SshHost) it.next();
            data.append(host.host).append("\t").append(host.port).append("\t")
                    .append(host.username).append("\t").append(host.password);
            data.append("\t\t");
        }

        return TextProcessor.encode(data.toString(), "sshdata");
    }
}
