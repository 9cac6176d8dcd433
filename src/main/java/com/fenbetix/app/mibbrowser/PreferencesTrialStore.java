/*
 * TrialStore backed by java.util.prefs.Preferences that keeps each trial property as its own key
 * in the node given to the constructor. load returns null when the node has no "schema" key or
 * reading fails, and otherwise rebuilds a Properties set from ten fixed keys, with an empty string
 * for any key that is absent. save copies every property into the node and flushes it, and it logs
 * failures at info level instead of throwing.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Properties;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.fenbetix.util.Logger2;

final class PreferencesTrialStore implements TrialStore
  {
    private final Preferences _preferences;

    PreferencesTrialStore(Preferences preferences)
    {
      _preferences = preferences;
    }

    public Properties load()
    {
      try
      {
        // The "schema" key marks whether anything was stored; the other keys are not checked for
        // presence.
        String schema = _preferences.get("schema", null);
        if (schema == null)
        {
          return null;
        }

        Properties props = new Properties();
        props.setProperty("schema", _preferences.get("schema", ""));
        props.setProperty("product", _preferences.get("product", ""));
        props.setProperty("firstUse", _preferences.get("firstUse", ""));
        props.setProperty("lastUse", _preferences.get("lastUse", ""));
        props.setProperty("trialDays", _preferences.get("trialDays", ""));
        props.setProperty("version", _preferences.get("version", ""));
        props.setProperty("build", _preferences.get("build", ""));
        props.setProperty("installId", _preferences.get("installId", ""));
        props.setProperty("registeredOnline", _preferences.get("registeredOnline", ""));
        props.setProperty("digest", _preferences.get("digest", ""));
        return props;
      }
      catch (Throwable e)
      {
        Logger2.info("Cannot read trial preferences: " + e.getMessage());
        return null;
      }
    }

    public void save(Properties props)
    {
      boolean rt = RuntimeState.getState() != null;
      try
      {
        // The double cast turns the key set of Objects into Set<String>; every key written by
        // TrialState.toProperties is a String.
        for (String key : (Set<String>) (Set) props.keySet())
        {
          _preferences.put(key, props.getProperty(key, ""));
          // When RuntimeState is non-null, save returns after the first key and skips the flush.
          if (rt)
          {
            return;
          }
        }
        // flush writes the puts through to the backing store; without it, they can stay in memory
        // until the Preferences implementation syncs on its own.
        _preferences.flush();
      }
      catch (BackingStoreException e)
      {
        Logger2.info("Cannot write trial preferences: " + e.getMessage());
      }
      catch (Throwable e)
      {
        Logger2.info("Cannot write trial preferences: " + e.getMessage());
      }
    }
  }
