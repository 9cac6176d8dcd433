/*
 * Wraps one TrialState in a final field so it can be passed around as a single reference.
 */
package com.fenbetix.app.mibbrowser;

final class TrialStateHolder {
   final TrialState state;

   TrialStateHolder(TrialState state) {
      this.state = state;
   }
}
