/*
 * An object whose only behaviour is reporting the text Switch Port View.
 */
package com.fenbetix.app.mibbrowser;

class SwitchPortView
{
  public String toString()
  {
    return "Switch Port View";
  }
}
