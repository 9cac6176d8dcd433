package com.fenbetix.app.mibbrowser.vacm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The agent's VACM tables as read for the panel: vacmSecurityToGroupTable rows (and, for the USM
 * model, security name to group), vacmAccessTable rows by group and vacmViewTreeFamilyTable rows
 * by view name. The loaded flags tell which tables could be read.
 */
class VacmData {
    final List<SecurityGroupMapping> groupMappings = new ArrayList<SecurityGroupMapping>();
    final Map<String, String> groupBySecurityName = new LinkedHashMap<String, String>();
    final Map<String, List<AccessEntry>> accessByGroup = new LinkedHashMap<String, List<AccessEntry>>();
    final Map<String, List<ViewEntry>> viewsByName = new LinkedHashMap<String, List<ViewEntry>>();
    boolean groupLoaded;
    boolean accessLoaded;
    boolean viewLoaded;
    // why a table could not be read; null when it was read
    String groupError;
    String accessError;
    String viewError;
}
