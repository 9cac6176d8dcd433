package com.fenbetix.app.mibbrowser.rules;

/**
 * Result of the ping test.
 */
public enum PingOutcome
{
    SUCCEEDED,
    FAILED,
    /**
     * matchesPingResult never accepts this value, whatever the ping mode.
     */
    INDETERMINATE // Unspecified (neither SUCCEEDED nor FAILED)
}
