/*
 * Carries an action name together with the list of ids it applies to; the private constructor
 * stops other classes from creating it directly.
 */
package com.fenbetix.server.web;

import java.util.List;

final class ActionIdList {
    String action;
    List<String> ids;

    private ActionIdList() {}
}
