/*
 * Holds an action name and the ids of the items it applies to.
 */
package com.fenbetix.server.diagnostics;

import java.util.List;

final class BulkAction {

    String action;
    List<String> ids;

    private BulkAction() {}
}
