/*
 * Task whose run opens a ConfigWindow for its payload, which must be a BaseDialog or the cast
 * throws.
 */
package com.fenbetix.agentbuilder.dialog;

class OpenTask
  extends Task
{
  final ErrorMessage owner;

  OpenTask(ErrorMessage owner, ErrorMessage app, Object payload)
  {
    super(owner, app, payload);
    this.owner = owner;
  }

  public void run()
  {
    new ConfigWindow(owner, app, (BaseDialog) payload);
  }

}
