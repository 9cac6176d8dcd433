/*
 * Task that puts its payload, which must be a String, into the app's status field when run.
 */
package com.fenbetix.agentbuilder.dialog;

class StatusTask
  extends Task
{
  final ErrorMessage owner;

  StatusTask(ErrorMessage owner, ErrorMessage app, Object payload)
  {
    super(owner, app, payload);
    this.owner = owner;
  }

  public void run()
  {
    app.statusField.setText( (String) payload);
  }
}
