/*
 * Tracks a remote SNMP engine's ID, host and port together with its boot count and engine time.
 * Engine time is stored as a last known value plus the wall-clock moment it was recorded. The
 * getters call update() to advance it by the whole seconds elapsed since that moment.
 * setEngineTime resets that moment, and setSkipUpdateTime makes getEngineTime return the stored
 * time without advancing it.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public class SnmpEngine
implements Serializable {
    String _host;
    int _port;
    /**
     * Empty until an ID is learned; the array is stored and returned by reference, not copied.
     */
    byte[] _engineID = new byte[0];
    private int _engineTime = 0;
    private int _engineBoots = 0;
    /**
     * Last time supplied through setEngineTime, kept apart from _engineTime, which update() keeps
     * advancing.
     */
    int _latestReceivedEngineTime;
    /**
     * Wall-clock milliseconds that _engineTime corresponds to.
     */
    long _updateTime = System.currentTimeMillis();
    boolean _skipUpdateTime = false;

    public SnmpEngine(String host, int port) {
        this._host = host;
        this._port = port;
    }

    public SnmpEngine(byte[] engineID) {
        this._engineID = engineID;
    }

    public SnmpEngine(String host, int port, byte[] engineID) {
        this._engineID = engineID;
        this._host = host;
        this._port = port;
    }

    /**
     * Passes boots and time through the setters, so negative values are ignored and those fields
     * stay at 0.
     */
    public SnmpEngine(byte[] engineID, int engineBoots, int engineTime, String host, int port) {
        this._engineID = engineID;
        this.setEngineBoots(engineBoots);
        this.setEngineTime(engineTime);
        this._host = host;
        this._port = port;
    }

    public String getHost() {
        return this._host;
    }

    public void setHost(String host) {
        this._host = host;
    }

    /**
     * Calls update() first because advancing the time past Integer.MAX_VALUE can raise the boot
     * count.
     */
    public int getEngineBoots() {
        this.update();
        return this._engineBoots;
    }

    public byte[] getEngineID() {
        return this._engineID;
    }

    public void setEngineID(byte[] engineID) {
        this._engineID = engineID;
    }

    public int getEngineTime() {
        String string = PduBase.getGuard();
        int n = this._skipUpdateTime ? 1 : 0;
        if (string == null) {
            if (n == 0) {
                this.update();
            }
            n = this._engineTime;
        }
        return n;
    }

    void setSkipUpdateTime(boolean skip) {
        this._skipUpdateTime = skip;
    }

    int getLatestReceivedEngineTime() {
        return this._latestReceivedEngineTime;
    }

    public int getPort() {
        return this._port;
    }

    /**
     * A negative count is ignored and the previous value is kept.
     */
    public void setEngineBoots(int engineBoots) {
        String string = PduBase.getGuard();
        if (string == null) {
            if (engineBoots < 0) {
                return;
            }
            this._engineBoots = engineBoots;
        }
    }

    /**
     * Ignores negatives; otherwise it restarts the clock, so setting 100 and reading 3.5 s later
     * gives 103.
     */
    public void setEngineTime(int engineTime) {
        String string = PduBase.getGuard();
        if (string == null) {
            if (engineTime < 0) {
                return;
            }
            this._engineTime = engineTime;
            this._latestReceivedEngineTime = engineTime;
            this._updateTime = System.currentTimeMillis();
        }
    }

    // Advances the engine time by the seconds elapsed since the last update; on overflow the boot count goes up
    private synchronized void update() {
        long currentTimeMillis = System.currentTimeMillis();
        String string = PduBase.getGuard();
        // Integer division drops the partial second; for example, 2500 ms elapsed gives 2.
        long elapsed = (currentTimeMillis - this._updateTime) / 1000L;
        long newTime = elapsed + (long)this._engineTime;
        if (string != null) return;
        if (newTime >= Integer.MAX_VALUE) {
            this._engineTime = (int)(newTime - Integer.MAX_VALUE);
            if (string != null) return;
            if (this._engineBoots < Integer.MAX_VALUE) {
                this._engineBoots = (int)((long)this._engineBoots + 1L);
            }
            this._engineTime = (int)newTime;
        } else {
            this._engineTime = (int)newTime;
        }
        // Only the whole seconds counted are consumed, so the fraction carries to the next read.
        this._updateTime += elapsed * 1000L;
    }

    public String toString() {
        // The ID bytes are decoded with the platform default charset, and the "Address" field
        // shows the identity hash code.
        return String.valueOf(new StringBuffer().append("Engine time:").append(this._engineTime).append("; boots:").append(this._engineBoots).append("; ID:").append(new String(this._engineID)).append("; Address:").append(this.hashCode()));
    }
}
