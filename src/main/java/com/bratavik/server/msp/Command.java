package com.bratavik.server.msp;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * A command sent between the master and a probe. The sender fills in the options; the receiving
 * side runs execute() and sends the Result back under the command's id and probe id.
 * The static fields are the shared flags the obfuscated loops read; they keep their defaults
 * (false, 0) in a normal run.
 */
public abstract class Command implements Serializable {
    private static final long serialVersionUID = 1L;

    protected static final Logger _logger = Logger.getLogger(Command.class.getName());

    public static boolean flag;
    public static boolean controlFlag;
    public static boolean INVERT_FLAG;
    public static boolean active;
    public static boolean debugToggle;
    public static boolean dropCurrTran;
    public static boolean enabled;
    public static boolean enabledFlag;
    public static boolean fallbackEnabled;
    public static boolean flagSet;
    public static boolean flipFlags;
    public static boolean flipLoopFlag;
    public static boolean flowToggle;
    public static boolean guardFlag;
    public static boolean invertFlag;
    public static boolean lockToggle;
    public static boolean loopBreakFlag;
    public static boolean requestStop;
    public static boolean stateFlag;
    public static boolean stopLoops;
    public static boolean toggle;
    public static boolean toggleEnabled;
    public static boolean toggleFlag;
    /** Flags the web tier's servlets read (were read off servlets that are not built). */
    public static boolean continueOnError;
    public static boolean singleIteration;
    public static int debugMode;
    public static int stopRequested;
    public static int VIEW_GRAPH_FROM_LABEL;
    public static int count;
    public static int counter;
    public static int flowCheck;
    public static int guardCounter;
    public static int modeToggle;
    public static int pingCount;
    public static int state;

    private static long lastId;

    private final long id;
    private final long probeID;
    private Object options;

    /**
     * @param probeID the probe the command is for (-1 for the master)
     */
    protected Command(long probeID) {
        this.probeID = probeID;
        this.id = nextId();
    }

    private static synchronized long nextId() {
        long now = System.currentTimeMillis();
        lastId = now > lastId ? now : lastId + 1;
        return lastId;
    }

    public long getId() {
        return id;
    }

    public long getProbeID() {
        return probeID;
    }

    /** The command's arguments, mostly an Object[] whose layout each command documents. */
    public Object getOptions() {
        return options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    /** Runs the command on the receiving side. */
    public abstract Result execute();
}
