/*
 * Persistence for the trial record as Properties: load returns the saved record and save writes
 * one.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Properties;

interface TrialStore {
   Properties load();

   void save(Properties properties);
}
