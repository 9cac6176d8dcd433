/*
 * Joins a switch port with the address learned on it and exposes their fields for display.
 * Interface getters read source.getNetworkInterface(), so source must be set first; with no
 * interface they fall back to "" for VLAN, description, type and name, null for ifIndex and "0"
 * for speed. Target getters return null when no target is set.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class DiscoveryLink implements Serializable {
 private PortInfo source;
 private AddressBean target;
 public DiscoveryLink() {
 }


 public void setSource(PortInfo source) {
  this.source = source;
 }

 public void setTarget(AddressBean target) {
  this.target = target;
 }

 public PortInfo getSource() {
  return source;
 }

 public AddressBean getTarget() {
  return target;
 }

 public String getVlanID() {
  InterfaceInfo intf = source.getNetworkInterface();
  if(intf == null) {
   return "";
  }
  return intf.getVlans();
 }

 public String getIfIndex() {
  InterfaceInfo intf = source.getNetworkInterface();
  if(intf == null) {
   return null;
  }
  return intf.getIfIndex();
 }


 public String getIfDescr() {
  InterfaceInfo intf = source.getNetworkInterface();
  if(intf == null) {
   return "";
  }
  return intf.getIfDescr();
 }

 public String getIfSpeed() {
  InterfaceInfo intf = source.getNetworkInterface();
  if(intf == null) {
   return "0";
  }
  return intf.getIfSpeed();
 }

 public String getIfType() {
  InterfaceInfo intf = source.getNetworkInterface();
  if(intf == null) {
   return "";
  }
  return intf.getIfType();
 }

 public String getIfOperStatus() {
  InterfaceInfo intf = source.getNetworkInterface();
  String status = intf == null ? null : intf.getIfOperStatus();
  // "up" is shown in bold green; any other value, including a missing interface, is shown in bold
  // red HTML.
  if("up".equals(status)){
   status="<html><font color=green><b>"+status+"</b></font>";
  }else{
   status="<html><font color=red><b>"+status+"</b></font>";
  }
  return status;
 }

 public String getIfName() {
  InterfaceInfo intf = source.getNetworkInterface();
  if(intf == null) {
   return "";
  }
  return intf.getIfName();
 }

 /**
  * Unlike the other getters, this reads the source port itself, not its interface.
  */
 public String getBasePort() {
  return source.getDot1dBasePort();
 }


 public String getPhysAddress() {
  return target == null ? null : target.getDot1dTpFdbAddress();
 }

 public String getIP() {
  return target==null ? null : target.getIpNetToMediaNetAddress();
 }

 public String getHostName() {
  return target==null ? null : target.getHostName();
 }


}
