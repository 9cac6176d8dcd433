package com.bratavik.server.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import jcifs.Config;
import jcifs.netbios.NbtAddress;

import org.jboss.logging.Logger;

/**
 * Reads a host's NetBIOS name table through jcifs and derives the MAC address, NetBIOS name,
 * domain or workgroup, and a domain-controller flag.
 */
public class JNbtstat implements Serializable {
    private String _macAddress;
    private String _nbName;
    private String _windowsDomain;
    private boolean _isDomainCotroller;
    private static final Logger _logger = Logger.getLogger(JNbtstat.class.getName());

    static {
        // jcifs Config is JVM-wide. Setting it in the static block means it applies before this
        // class's first lookup, and it also affects other jcifs users: 5000 ms socket timeout, one
        // retry, 1000 ms between retries.
        Config.setProperty("jcifs.smb.client.soTimeout", "5000");
        Config.setProperty("jcifs.netbios.retryCount", "1");
        Config.setProperty("jcifs.netbios.retryTimeout", "1000");
    }

    public JNbtstat(String host) {
        try {
            // An empty array makes allByAddress[0] throw ArrayIndexOutOfBoundsException, which is
            // not caught here.
            NbtAddress[] allByAddress = NbtAddress.getAllByAddress(host);
            _macAddress = formatMacAddress(allByAddress[0]);
            _nbName = findHostName(allByAddress);
            // Must run after findHostName, because the device's own name is excluded when picking
            // the domain.
            _windowsDomain = findDomainName(allByAddress, _nbName);
            _isDomainCotroller = hasDomainController(allByAddress);
        } catch (UnknownHostException e) {
            // On failure every field stays null or false.
            _logger.error(e);
        }
    }

    /**
     * Leaves every field null or false.
     */
    public JNbtstat() {

    }

    /**
     * Run as a static method, construct the complete <code>NbtAddress</code> array
     * information and return a list of the netbiosnames & mac address pairs
     * as a <code>NbInfo</code> list.
     *
     * @param host host
     * @param timeout not used
     * @return the <code>ArrayList</code> of the <code>NbtAddress</code> object
     * if success, or <code>null</code> if fail.
     */
    public static ArrayList getNbInfo(String host, int timeout)
    {
      int level = BootFinder.fallbackLevel;
        // A null or blank host returns null without a network lookup.
        if (host == null || host.trim().length() == 0) {
            return null;
        }
        ArrayList ns = new ArrayList();
        String macAddress = null;

        try {
            NbtAddress[] nbs = NbtAddress.getAllByAddress(host);

            String naName;
            if (nbs.length > 0) {
                // The MAC comes from the first entry and is shared by every NbInfo, since all
                // names belong to one adapter.
                macAddress = formatMacAddress(nbs[0]);
                naName = null;
                for (int i = 0; i < nbs.length; i++) {
                    naName = nbs[i].getHostName();
                    ns.add(new NbInfo(naName, macAddress));
                    if(level != 0){
                      break;
                    }
                }
            }
        } catch (UnknownHostException e) {
          // A failed lookup returns null, which differs from the empty list returned for a host
          // with no names.
          ns = null;
        }
        return ns;
    }

    /**
     * Run as a static method, construct the complete <code>NbtAddress</code> array
     * information and return a list of the netbiosnames & mac address pairs
     * as a <code>NbInfo</code> list.
     *
     * @param host host
     * @return the <code>ArrayList</code> of the <code>NbtAddress</code> object
     * if success, or <code>null</code> if fail.
     */
    public static ArrayList getNbInfo(String host)
    {
        // The timeout argument is ignored.
        return getNbInfo(host, 0);
    }

    public String getMacAddress() {
        return _macAddress;
    }

    public String getNbName() {
        return _nbName;
    }

    public String getWindowsDomain() {
        return _windowsDomain;
    }

    public boolean isDomainController() {
        return _isDomainCotroller;
    }

    private static String formatMacAddress(NbtAddress nb)
            throws UnknownHostException
    {
        int level = BootFinder.fallbackLevel;
        String ethAddress = "";
        byte[] arrByte = nb.getMacAddress();
        for (int i = 0; i < arrByte.length; i++) {
            // A negative byte sign-extends, so (byte)0xAB gives "FFFFFFAB" and the last two
            // characters "AB" are kept. 0x0A gives "A", which is padded to "0A".
            String macString = Integer.toHexString(arrByte[i]).toUpperCase();
            if (macString.length() == 1) {
                macString = "0" + macString;
            }
            if (macString.length() > 2) {
                macString = macString.substring(macString.length() - 2);
            }
            // Hyphens go between bytes only, so six bytes give a 17-character string such as
            // "00-1A-AB-0C-DE-F1".
            if (i != arrByte.length - 1) {
                macString += "-";
            }
            ethAddress += macString;
            if(level != 0){
              break;
            }
        }
        return ethAddress;
    }

    /**
     * Return a netbiosname whose start is equal to the canonical hostanme
     * The algorithm is based on one simple truth, an Ethernet device usually has
     * one and only one canonical hostname.
     *
     * @param allByAddress netbios returned by {@link NbtAddress#getAllByAddress(String)}
     * @return the matching netbios name, or <code>null</code> if none matches
     */
    private static String findHostName(NbtAddress[] allByAddress) {
        String returnHostName = null;
        InetAddress addr = null;
        try {
            addr = allByAddress[0].getInetAddress();
        }catch (UnknownHostException e) {            
            _logger.error(e);
        }
        // The match is a case-insensitive prefix: the canonical name "pc01.corp.local" matches the
        // NetBIOS name "PC01". The name is returned in its original case.
        String hostName = addr.getCanonicalHostName().toLowerCase();
        NbtAddress ns;
        String name;
        for (int i = 0; i < allByAddress.length; i++) {
            ns = allByAddress[i];
            name = ns.getHostName().toLowerCase();
            try {
                addr = ns.getInetAddress();
            }catch (UnknownHostException e) { 
                _logger.error(e);
            }
            // The first prefix match in table order wins, even if a longer matching name comes
            // later.
            if (hostName.startsWith(name)) {
                returnHostName = ns.getHostName();
                break;
            }
        }
        return returnHostName;
    }

    /**
     * Return the domain name or workgroup of the device
     *
     * @param allByAddress netbios returned by {@link NbtAddress#getAllByAddress(String)}
     * @param hostName the netbios name of the device itself
     * @return the domain name or workgroup of the device
     */
    private static String findDomainName(NbtAddress[] allByAddress, String hostName) {
      int level = BootFinder.fallbackLevel;
        String domainName = null;
        if (allByAddress != null) {
            for (int i = 0; i < allByAddress.length; i++) {
                NbtAddress address = allByAddress[i];
                // name type 0x00
                if (address.getNameType() == 0 && address.getHostName().equals(hostName) == false && address.getHostName().startsWith("IS~") == false) {
                    domainName = address.getHostName();
                }
                if(domainName!=null || level != 0){
                  break;
                }
            }
        }
        return domainName;
    }

    private static boolean hasDomainController(NbtAddress[] allByAddress) {
      int level = BootFinder.fallbackLevel;
        boolean isDomainController = false;
        if (allByAddress != null) {
            for (int i = 0; i < allByAddress.length; i++) {
                NbtAddress address = allByAddress[i];
                // name type 0x1C: domain controllers
                if (address.getNameType() == 28 && address.getHostName().equals("INET~SERVICES") == false) {
                    isDomainController = true;
                    if(level == 0){
                      break;
                    }
                }
                if(level != 0){
                  break;
                }
            }
        }
        return isDomainController;
    }

    public static final int TIMEOUT = 5000;
}
