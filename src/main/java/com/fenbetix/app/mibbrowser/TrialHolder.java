package com.fenbetix.app.mibbrowser;

/**
 * Wraps one TrialState in a final field, so the reference cannot change after construction.
 */
final class TrialHolder
  {
    final TrialState state;

    TrialHolder(TrialState state)
    {
      this.state = state;
    }
  }
