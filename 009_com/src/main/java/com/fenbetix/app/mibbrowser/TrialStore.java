/*
 * Stores trial state as a Properties set: load reads it and save writes it.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Properties;

interface TrialStore
  {
    Properties load();

    void save(Properties state);
  }
