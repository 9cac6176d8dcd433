/*
 * Holds one agent's row of poll cells, tagged with a version and sized up front.
 */
package com.fenbetix.server.diagnostics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Represents agent row buffer. */
public final class AgentRowBuffer {
    public final String agent;
    public final int version;
    public final List<PollCell> cells;
    AgentRowBuffer(String agent, int version, int cells) {
        this.agent = agent;
        this.version = version;
        // Pre-filled with nulls so cells.set(i, ...) works for every column index.
        this.cells = new ArrayList<PollCell>(Collections.nCopies(cells, (PollCell) null));
    }
}
