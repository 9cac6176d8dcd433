package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapRecord;

interface Pinger {
    PingOutcome ping(String targetIp, TrapRecord trapRecord);
}
