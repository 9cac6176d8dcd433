package com.fenbetix.app.mibbrowser.trap;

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
    PingResult ping(String target, TrapEntry context);
}
