/*
 * Collects loaded VACM data: group names by security name, the group mappings, access entries
 * grouped by group and view entries grouped by view name. Each of the three tables has its own
 * loaded flag and error text, so each can succeed or fail separately.
 */
package com.fenbetix.app.mibbrowser.security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VacmConfig {
    final Map<String, String> groupBySecurityName = new LinkedHashMap<>();
    final List<VacmGroupMapping> groupMappings = new ArrayList<>();
    final Map<String, List<VacmAccessEntry>> accessByGroup = new LinkedHashMap<>();
    final Map<String, List<VacmViewEntry>> viewsByName = new LinkedHashMap<>();
    boolean groupLoaded;
    boolean accessLoaded;
    boolean viewLoaded;
    String groupError;
    String accessError;
    String viewError;
}
