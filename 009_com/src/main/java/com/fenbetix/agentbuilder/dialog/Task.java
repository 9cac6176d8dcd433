/*
 * Base runnable holding an owner, a target app and a payload for subclasses to use; its own run
 * does nothing.
 */
package com.fenbetix.agentbuilder.dialog;

class Task
  implements Runnable
{
  final ErrorMessage owner;
  protected ErrorMessage app;
  protected Object payload;

  public Task(ErrorMessage owner, ErrorMessage app, Object payload)
  {
    this.owner = owner;

    this.app = app;
    this.payload = payload;
  }

  public void run() {}
}
