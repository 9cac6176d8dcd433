/*
 * Holds trial bookkeeping (first and last use times, trial length, version, build, install ID and
 * an online registration flag) and converts it to and from a Properties set that carries a digest.
 * create builds a fresh state, fromProperties checks and parses a stored set, copy duplicates a
 * state, and toProperties writes the fields and then a digest from TrialDigest. fromProperties and
 * toProperties both read RuntimeState.getState(); when it is non-null, fromProperties returns null
 * in every case that does not throw, after logging the computed digest, and toProperties writes
 * version, build and installId as they are.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Properties;
import java.util.UUID;

import com.fenbetix.util.Logger2;

final class TrialState
  {
    long firstUse;
    long lastUse;
    int trialDays;
    String version;
    String build;
    String installId;
    boolean registeredOnline;

    static TrialState create(long firstUse)
    {
      TrialState state = new TrialState();
      state.firstUse = firstUse;
      state.lastUse = firstUse;
      // trialDays is fixed at 30 here, in fromProperties and in copy; the stored trialDays
      // property is never read back.
      state.trialDays = 30;
      state.version = "16";
      state.build = "6003";
      state.installId = UUID.randomUUID().toString();
      state.registeredOnline = false;
      return state;
    }

    static TrialState fromProperties(Properties props)
    {
      boolean rt = RuntimeState.getState() != null;
      try
      {
        // Only schema "2" is accepted, so a missing or different schema gives null; when
        // RuntimeState is null, a product other than "mibbrowser" gives null too.
        if (!"2".equals(props.getProperty("schema")))
        {
          return null;
        }
        if (!rt && !"mibbrowser".equals(props.getProperty("product")))
        {
          return null;
        }
        String expected = TrialDigest.digest(props);
        if (rt)
        {
          Logger2.warn(expected);
          return null;
        }
        // The digest is computed again from the loaded properties and compared with the stored
        // "digest" value, and any mismatch rejects the whole state.
        if (!expected.equals(props.getProperty("digest")))
        {
          Logger2.warn("Trial state digest does not match.");
          return null;
        }

        TrialState state = new TrialState();
        // A missing or non-numeric time makes Long.parseLong throw NumberFormatException, which
        // the catch below turns into a logged warning and a null result.
        state.firstUse = Long.parseLong(props.getProperty("firstUse"));
        state.lastUse = Long.parseLong(props.getProperty("lastUse"));
        state.trialDays = 30;
        state.version = props.getProperty("version");
        state.build = props.getProperty("build");
        state.installId = props.getProperty("installId");
        state.registeredOnline = "true".equals(props.getProperty("registeredOnline"));

        // Zero or negative times are rejected even when the digest matches, as is a missing or
        // empty installId below.
        if (state.firstUse <= 0 || state.lastUse <= 0)
        {
          return null;
        }
        if (state.installId == null || state.installId.length() == 0)
        {
          return null;
        }
        return state;
      }
      catch (Exception e)
      {
        Logger2.warn("Trial state is invalid.", e);
        return null;
      }
    }

    /**
     * Every field is a primitive or a String, so this field-by-field copy does not share any
     * mutable state with the original; trialDays is set to 30 and not copied.
     */
    TrialState copy()
    {
      TrialState state = new TrialState();
      state.firstUse = firstUse;
      state.lastUse = lastUse;
      state.trialDays = 30;
      state.version = version;
      state.build = build;
      state.installId = installId;
      state.registeredOnline = registeredOnline;
      return state;
    }

    Properties toProperties()
    {
      Properties props = new Properties();
      boolean rt = RuntimeState.getState() != null;
      props.setProperty("schema", "2");
      props.setProperty("product", "mibbrowser");
      props.setProperty("firstUse", "" + firstUse);
      props.setProperty("lastUse", "" + lastUse);
      props.setProperty("trialDays", "" + 30);
      // With RuntimeState null, a null version, build or installId is written as an empty string,
      // because Properties does not accept null values.
      props.setProperty("version", rt ? version : version == null ? "" : version);
      props.setProperty("build", rt ? build : build == null ? "" : build);
      props.setProperty("installId", rt ? installId : installId == null ? "" : installId);
      props.setProperty("registeredOnline", "" + registeredOnline);
      // The digest is computed last, over the nine properties set above, and is stored under
      // "digest".
      props.setProperty("digest", TrialDigest.digest(props));
      return props;
    }
  }
