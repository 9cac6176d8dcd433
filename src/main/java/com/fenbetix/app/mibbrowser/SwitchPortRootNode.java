/*
 * Marker object used as the tree root; its only behavior is the fixed label shown for it.
 */
package com.fenbetix.app.mibbrowser;

class SwitchPortRootNode
{
  SwitchPortRootNode() {}
  
  @Override
  public String toString()
  {
    return "Switch Port View";
  }
}
