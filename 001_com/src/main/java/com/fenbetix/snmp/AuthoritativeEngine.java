/*
 * Holds what is known of a remote SNMP engine: its ID, host and port, and a boots/time pair whose
 * time advances with the local clock. setEngineTime records a base time and the moment it was set.
 * getEngineTime and getEngineBoots first call updateEngineTime, which adds the whole seconds
 * elapsed since then, so readers see a running value without any timer.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public class AuthoritativeEngine implements Serializable {
    byte [] engineID;
    String host;
    int port;

    /**
     * Engine time and boots, advanced by the elapsed time when read.
     */
    private int engineTime =0, engineBoots=0;
    long lastUpdateMillis = System.currentTimeMillis();
    int lastEngineTime;

    public AuthoritativeEngine(String host, int port){
        // Starts with an empty ID when only the address is known.
        engineID = new byte[0];
        this.host = host;
        this.port = port;
    }

    public AuthoritativeEngine(byte[] engineID){
        this.engineID = engineID;
    }

    public AuthoritativeEngine(String host, int port, byte[] engineID){
        this.engineID = engineID;
        this.host = host;
        this.port = port;
    }

    public AuthoritativeEngine(byte[] engineID, int engineBoots, int engineTime, String host, int port){
        this.engineID = engineID;
        setEngineBoots(engineBoots);
        setEngineTime(engineTime);
        this.host = host;
        this.port = port;
    }

    public String getHost(){
        return host;
    }

    public void setHost(String host){
        this.host = host;
    }

    public int getEngineBoots(){
        updateEngineTime();
        return engineBoots;
    }

    public byte [] getEngineID(){
        return engineID;
    }

    public void setEngineID(byte [] engineID){
        this.engineID = engineID;
    }

    public int getEngineTime(){
        updateEngineTime();
        return engineTime;
    }

    /**
     * Returns the last value passed to setEngineTime; unlike getEngineTime, it is not advanced by
     * elapsed time.
     */
    int getLastEngineTime(){
         return lastEngineTime;
      }

    public int getPort() {
        return port;
    }

    /**
     * Negative values are ignored, and the previous count is kept.
     */
    public void setEngineBoots(int engineBoots){
        if(engineBoots < 0 ) return;

        this.engineBoots = engineBoots;
    }

    /**
     * Negative times are ignored. Otherwise the value becomes both the running time and
     * lastEngineTime, and the clock reference restarts, so time that passed before this call is
     * not added.
     */
    public void setEngineTime(int engineTime){
        if(engineTime < 0) return;

        this.engineTime = engineTime;
        lastEngineTime = engineTime;
        lastUpdateMillis = System.currentTimeMillis();
    }

    /**
     * Synchronized so that two concurrent readers cannot add the same elapsed seconds twice. Only
     * whole seconds are added: with 2500 ms elapsed, timediff is 2 and lastUpdateMillis advances
     * by 2000, which carries the remaining 500 ms into the next call.
     */
    private synchronized void updateEngineTime()
    {
      int buildsw = BuildFlags.mode;
      long currentMillis = System.currentTimeMillis();
      long timediff = (currentMillis - lastUpdateMillis)/1000;
      long snmptime = engineTime;
      snmptime += timediff;

      if(buildsw == 0){
        if (snmptime >= Integer.MAX_VALUE) {
          engineTime =  (int)(snmptime-Integer.MAX_VALUE);

          if(buildsw == 0){
              // Boots advance by one on each overflow, but never past Integer.MAX_VALUE.
              if (engineBoots < Integer.MAX_VALUE) {
                  engineBoots++; // Increment boots by 1
              }

              engineTime  = (int)snmptime;
          }
        }
        else {
          engineTime = (int)snmptime;
        }
      
        lastUpdateMillis += timediff * 1000;
    }
    }

    /**
     * Prints the fields without calling updateEngineTime, so the time shown may lag behind. The ID
     * bytes are decoded with the platform default charset.
     */
    public String toString(){
        return "Engine time:"+engineTime+"; boots:"+engineBoots+"; ID:"+new String(engineID)
            +"; Address:"+hashCode();
    }
}
