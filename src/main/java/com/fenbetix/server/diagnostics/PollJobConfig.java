/*
 * Mutable poll job settings: a name, an interval, agent references and variables.
 */
package com.fenbetix.server.diagnostics;

final class PollJobConfig {
   String name;
   int interval;
   ProfileKeepRef[] agents;
   VariableConfig[] variables;

   private PollJobConfig() {
   }
}
