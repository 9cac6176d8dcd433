/*
 * Holds one interface's index, physical address and IP address as strings. SystemInfoCollector
 * fills it, and a setter that is never called leaves its field null.
 */
package com.fenbetix.app.mibbrowser.cisco;

import java.io.Serializable;

public class InterfaceInfo implements Serializable{
  private String ifIndex;
  private String phyAddress;
  private String ipAddress;

  public String getIfIndex(){
    return this.ifIndex;
  }

  public void setIfIndex(String ind){
    this.ifIndex = ind;
  }

  public String getPhyAddress(){
    return this.phyAddress;
  }

  public void setPhyAddress(String phyAddress) {
   this.phyAddress = phyAddress;
 }

 public String getIPAddress(){
   return this.ipAddress;
 }

 public void setIPAddress(String ip){
   this.ipAddress = ip;
 }

}
