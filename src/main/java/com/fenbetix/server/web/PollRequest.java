package com.fenbetix.server.web;

public final class PollRequest {
    public String agentId;
    public String operation;
    public String[] oids;
    /**
     * These are boxed types so an absent value stays null.
     */
    public Integer nonRepeaters;
    public Integer maxRepetitions;

    /** Type of the value to set. */
    public String setType;

    /** Value to set. */
    public String setValue;

    /** Bindings of a SET request. */
    public SetBinding[] setBindings;
}
