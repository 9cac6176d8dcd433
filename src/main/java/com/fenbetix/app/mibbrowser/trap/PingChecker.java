package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.rules.PingOutcome;
import com.fenbetix.app.mibbrowser.TrapEntry;

/**
 * Pings a target and reports the outcome.
 */
interface PingChecker
{
    /**
     * Pings the given target.
     *
     * @return ping outcome
     */
    PingOutcome ping(String target, TrapEntry context);
}
