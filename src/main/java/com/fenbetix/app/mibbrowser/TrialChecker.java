/*
 * Checks a product's trial for one machine and trial state, and returns a CheckResult or throws
 * IOException.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;

interface TrialChecker {
   CheckResult check(String product, String machineId, TrialState state) throws IOException;
}
