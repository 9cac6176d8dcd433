/*
 * Opens trap listening sessions on the configured port over UDP, TCP or both, attaches one
 * listener to each session, and then waits on them on its own thread. bind() builds the sessions
 * and must run before the thread starts, because run() goes through the sessions that bind()
 * created; close() shuts the sessions and the TCP server down. When a parent component is given,
 * failures are shown in dialogs, netstat output is used to name the process holding the port, and
 * the start and stop controls are kept in step. Static helpers turn hex strings into bytes and
 * forward traps as v1 traps.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.a.cd;
import com.fenbetix.c.a.ie;
import com.fenbetix.c.a.ke;
import com.fenbetix.c.a.n;
import com.fenbetix.c.a.ne;
import com.fenbetix.c.a.oc;
import com.fenbetix.c.g;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.SocketException;

import javax.swing.JOptionPane;

/**
 * TrapReceiver is used to capture trap.
 */
public class TrapReceiver extends Thread {

    public final static String TRAPD_ENGINE_ID = "fjaskf1231jfjasl";  // MIB Browser

    /**
     * Supplies the trap port, bind address and transport mode that bind() reads.
     */
    private pb _config;

    /**
     * Holds one session, or two when both transports are used, with UDP always first; it stays
     * null until bind() runs.
     */
    private n[] _sessions;

    /**
     * Created by reflection only when TCP is enabled; when it is non-null, bind() starts a
     * TcpTrapThread and close() closes it by reflection.
     */
    private Object _tcpTrapServer;

    private g _listener;

    private Component _parentWindow;

    private boolean _isOpen = false;

    public final static String NETSTAT_COMMON_CMD = "netstat.exe -an -p UDP";

    public TrapReceiver() {
    }

    /**
     * A null parent means no dialogs are shown and the start and stop controls are never touched.
     */
    public TrapReceiver(pb config, g listener, Component parent) {
        this._config = config;
        this._parentWindow = parent;
        this._listener = listener;
        setName("TrapReceiver");
    }

    /**
     * Applies the same v3 security settings to each session; it does nothing before bind() has
     * created the sessions.
     */
    public void addV3Params(String securityName, String authPassword,
            String privPassword, int msgFlags, String contextEngineID, byte[] engineID) {
        
        if (_sessions == null) {
            return;
        }
        
        for(n session: _sessions) {
            session.addV3Params(securityName, authPassword, privPassword, msgFlags, contextEngineID, engineID);
        }
        
    }

    public boolean bind() {
        int port = this._config.getDefaultTrapPort();
        
        //Make sure we are using the right port. If you find trap receiver exception, this is the first thing to check
        Logger2.info("Trapd port: " + port);
        try {   
            
            InetAddress addr = null;
            String a = this._config.getBindAddrress();

            // An empty value or "All" leaves addr null, and n receives that null as it is.
            if (a.length() > 0 && !a.equals("All")) {
                addr = InetAddress.getByName(a);
            }            

            // Transport mode: 0 = UDP, 1 = TCP, 2 = UDP and TCP
            int transportMode = _config.getTransportMode();
            int trapSessionIndex = 0;
            
            // Example: mode 2 gives two slots, filled UDP then TCP; mode 0 or 1 gives one slot,
            // filled by whichever branch below matches.
            if (transportMode == 2) {
                _sessions = new n[2];
            }else {
                _sessions = new n[1];
            }
            
            //Handles UDP
            if (transportMode == 2 || transportMode == 0) {
                _sessions[trapSessionIndex ++] = new n(port, addr, 15);
            }
            
            //Handles TCP
            if (transportMode == 2 || transportMode == 1) {
                // The TCP session gets -1 instead of the port; the real port and this session are
                // handed to the reflectively built server through setParams.
                n session = new n(-1,addr);
                _sessions[trapSessionIndex ++] = session;
                // A missing class or method here ends in the generic catch below, which shows the
                // exception text.
                Class c = Class.forName("com.fenbetix.c.a.ud");
                _tcpTrapServer = c.newInstance();
                Method setParamsMethod = c.getMethod("setParams", new Class[]{Integer.class, n.class});
                setParamsMethod.invoke(_tcpTrapServer, new Object[]{port, session});
            }
            
            for (n session: _sessions) {
                session.addListener(_listener);
            }
                           
            Logger2.info("Trap receiver started at port " + this._config.getDefaultTrapPort());

            if (this._parentWindow != null) {
                setStartedState();
            }

            if (_tcpTrapServer != null) {
                TcpTrapThread t = new TcpTrapThread(this);
                t.start();
            }
            // Set only after every step has succeeded; any failure returns false and leaves the
            // flag false, although sessions built before the failure remain in _sessions.
            _isOpen = true;            
            return true;
        }catch (SocketException e) {
            // On Windows a permission failure is only logged; elsewhere it shows a hint to run as
            // root, and any other socket error gets the port-in-use dialog.
            if (_parentWindow != null) {
                if (e.getMessage() != null && e.getMessage().contains("Permission")) {                
                    if (!rp.isWindows()) {
                        String rootHint = "Use sudo command to start the program.";
                        if (rp.isOsX()) {
                            rootHint = "Start the app with this command: sudo \"/Applications/MIB Browser.app/Contents/browser.sh\" ";
                        }
                        JOptionPane.showMessageDialog(_parentWindow, 
                                "Cannot bind to port " + port + ". Only root user can open port between 1 and 1024. " + rootHint, 
                                "Error", JOptionPane.ERROR_MESSAGE);
                        Logger2.error("Only root user can open port between 1 and 1024. Use sudo command to start it.");
                    }
                } else {
                    cantStartTrapReceiverError(this._parentWindow, port);
                }
            }
            Logger2.error("Couldn't bind to port " + port);
        } catch (Exception e) {
            if (_parentWindow != null) {
                JOptionPane.showMessageDialog(_parentWindow,
                    e.toString(), MibBrowserUtil.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
            }
            Logger2.error(e);
        }
        return false;
    }
    
    /**
     * Only a "0x" or "0X" prefix sends the text to oc.getBytes; any other text, such as "abc",
     * becomes its bytes in the platform default encoding.
     */
    public static byte [] getHexString(String hex){
    	//check if hex is a string or not
    	if(!hex.startsWith("0x") && !hex.startsWith("0X")){
    		return hex.getBytes();
    		
    	}
    	
    	return oc.getBytes(hex);
      }

    /**
     * Returns the process holding the UDP port, "" when the port is in use but no process is
     * named, and null when nothing is found, on an error, or on macOS or any other platform.
     */
    private static String parseNetstat(String port) {
        if (rp.isWindows()) {            
            return parseNetstatOnWindows(port);
        }else if (rp.isLinux()) {
            return parseNetstatOnLinux(port);
        }else if(rp.isOsX()) {
            return null;
        }
        return null;
    }

    //Finds the process holding the UDP port using "netstat -lpn --udp"
    private static String parseNetstatOnLinux(String port) {
        try {
            Process process = Runtime.getRuntime().exec("/bin/netstat -lpn --udp");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while((line = reader.readLine()) != null) {
                line = line.trim();                
                String [] segs = StringSplitter.parse(line, ' ', true, true);
                
                //Filter by port
                if (segs.length > 5 && segs[0].equals("udp") && segs[3].endsWith(":" + port)) {    
                    System.out.println("Process:" + segs[5]);
                    if ("-".equals(segs[5])) {
                        //No process shown
                        return "";
                    }
                    return segs[5];
                }
            }
            
        }catch(IOException ex) {
            Logger2.error(ex);
        }
        return null;
    }
    
    /**
     * Tries netstat with -b first, because that variant names the owning process.
     */
    private static String parseNetstatOnWindows(String port) {
        return parseNetstatOnWindows("netstat.exe -anb -p UDP", port);
    }

    //Realize the function of netstat -anb -p UDP 
    private static String parseNetstatOnWindows(String cmd, String port) {
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;

            // Counts the output lines, so the retry below fires only when the -b command printed
            // exactly one line.
            int c = 0;
            while((line = reader.readLine()) != null) {
                line = line.trim();
                c++;
                String [] segs = StringSplitter.parse(line, ' ', true, true);

                if (segs.length > 1 && segs[0].equals("UDP") && segs[1].endsWith(":" + port)) {
                    if (!"netstat.exe -an -p UDP".equals(cmd)) { //netstat.exe -anb shows the owning process on the next line
                        // The owner line is returned with its brackets removed, so "[java.exe]"
                        // becomes "java.exe"; the plain -an form cannot name an owner, so it
                        // returns "".
                        line = reader.readLine().trim();
                        if (line.startsWith("[") && line.endsWith("]")) {
                            line = line.substring(1, line.length() - 1);
                        }
                        return line;
                    }else {
                        return "";
                    }
                }
            }

            //Only one line of output: retry with netstat.exe -an
            if (c == 1 && !"netstat.exe -an -p UDP".equals(cmd)) {
                return parseNetstatOnWindows("netstat.exe -an -p UDP", port);
            }

        }catch(IOException ex) {
            Logger2.error(ex);
        }
        return null;
    }

    /**
     * The " *" bullet before the first cause appears only when extra has text. Example: on Windows
     * with no owner found, extra is empty and the cause line has no bullet. On Linux with owner
     * "1234/java", extra holds both the root note and "Port(162) has been taken by process
     * 1234/java.".
     */
    public static void cantStartTrapReceiverError(Component parent, int port) {
        String extra = "";
        String clearInfo = parseNetstat(String.valueOf(port));
        if (!rp.isWindows()) {
            extra = "\n * On Linux/Unix/MAC, only root user can open port between 0 and 1024. Use sudo command to start MIB browser";
        }
        if (clearInfo != null && clearInfo.length() > 0) {
            clearInfo = "\n\n Port(" + port + ") has been taken by process " + clearInfo + ".";
            extra = extra + clearInfo;
        }
        JOptionPane.showMessageDialog(parent,
                "Cannot bind to port " + port + ".\n\n" +
                "It may be caused by:" + "\n\n" +
                (extra.length() == 0?"":" *") + " Address or port already in use. Please close the application that has taken the port or\n" +
                " open options page to set another port number." + 
                extra, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void run() {
        try {
            // Sessions are waited on one after another in array order, and sessions whose state is
            // -1 are skipped; the stopped state is shown after each wait returns.
            for (n session: _sessions) {
                if (session.getState() != -1) {                    
                    session.waitForTrap();                                    
                    if (_parentWindow != null) {
                        setStoppedState();
                    }
                    session = null;
                }
            }
        }catch (Exception e) {
            if (_parentWindow != null) {
                JOptionPane.showMessageDialog(_parentWindow,
                    e.toString(), MibBrowserUtil.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
            }
            Logger2.error(e);
        }
    }
  
    /**
     * These static methods change pp and dp controls directly; callers check for a parent window
     * first.
     */
    static void setStartedState() {
        pp.enableStartTrapdButton(false);
        pp.enableStopTrapdButton(true);
        dp.enableStartTrapdMenuItem(false);
        dp.enableStopTrapdMenuItem(true);
    }

    static void setStoppedState() {
        pp.enableStartTrapdButton(true);
        pp.enableStopTrapdButton(false);
        dp.enableStartTrapdMenuItem(true);
        dp.enableStopTrapdMenuItem(false);
    }

    public boolean isOpen() {
        return this._isOpen;
    }

    /**
     * Closes each non-null session, so it also works after a bind() that failed partway; a failure
     * closing the TCP server is only logged.
     */
    public void close() {
        _isOpen = false;
        if (_sessions != null) {
            for (n session: _sessions) {
                if (session != null) {
                    session.close();
                }
            }
        }
        if (_tcpTrapServer != null) {
            try {
                Method closeMethod = Class.forName("com.fenbetix.c.a.ud").getMethod("close", new Class[0]);
                closeMethod.invoke(_tcpTrapServer, new Object[0]);
            }catch (Exception e) {
                Logger2.error(e);
            }
        }

        if (this._parentWindow != null) {
            setStoppedState();
        }
        Logger2.info("Trap receiver stopped");
    }

    /**
     * Traps are always forwarded as v1; a v2 trap is converted using its own IP address, which is
     * set again on the result. A trap that is neither type fails the cast, and the error is
     * logged.
     */
    public static void sendForwards(ie trap, String host, int port, String community) {
        try {    
            ne v1Trap = null;
            if (trap instanceof ne) {
                v1Trap = (ne)trap; 
            }else {
                ke v2Trap = (ke)trap;
                v1Trap = v2Trap.toV1Trap(v2Trap.getIpAddress());
                v1Trap.setIpAddress(v2Trap.getIpAddress());
            }
            cd.sendTrap(v1Trap, host, port, community);
        }catch(Exception ex) {
            Logger2.error("Forwarding trap failed ", ex);
        }
    }

    public static void main(String[] args) {
    }

    /**
     * Gives other classes in the package, such as the TCP thread, access to the server instance.
     */
    static Object getTcpTrapServer(TrapReceiver receiver) {
        return receiver._tcpTrapServer;
    }
}
