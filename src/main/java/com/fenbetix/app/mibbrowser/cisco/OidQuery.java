/*
 * One additional query row. It inherits the name accessors that the dialog uses for the OID or
 * name, and it adds the operation text and a display name.
 */
package com.fenbetix.app.mibbrowser.cisco;

public class OidQuery extends VariableBinding
{
  private String operation;
  private String displayName;

  public OidQuery()
  {
  }

  public void setOperation(String operation)
  {
    this.operation = operation;
  }

  public String getOperation() {
    return this.operation;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return this.displayName;
  }
}
