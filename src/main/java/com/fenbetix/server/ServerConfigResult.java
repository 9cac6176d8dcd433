/*
 * Mutable holder for the outcome of a server configuration operation, with public fields. String
 * fields start empty rather than null, and the address list is final but filled in place.
 */
package com.fenbetix.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServerConfigResult
    {
        public boolean         success;
        public String          code           = "";
        public String          message        = "";
        public String          revision       = "";
        public boolean         passwordConfigured;
        public boolean         localOnly;
        public String          currentPassword   = "";
        public String          newPassword       = "";
        public final List<String> allowedIpAddresses    = new ArrayList<String>();

        public List<String> getAllowedIpAddresses()
        {
            // Returns a read-only view backed by the live list, so later additions show through it
            // while callers cannot modify it.
            return Collections.unmodifiableList(allowedIpAddresses);
        }
    }
