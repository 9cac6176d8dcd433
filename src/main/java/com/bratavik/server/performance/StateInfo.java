package com.bratavik.server.performance;

/**
 * The threshold a result breached in a check: its severity (-1 for none), and the fixed threshold
 * text or the statistical threshold that was breached.
 */
class StateInfo {
    private short _severity = -1;
    private String _fixed;
    private double _stat;

    short getSeverity() {
        return _severity;
    }

    void setSeverity(short severity) {
        _severity = severity;
    }

    String getFixed() {
        return _fixed;
    }

    void setFixed(String fixed) {
        _fixed = fixed;
    }

    double getStat() {
        return _stat;
    }

    void setStat(double stat) {
        _stat = stat;
    }
}
