package com.bratavik.server.performance;

/**
 * Timings of one HTTP request of HttpExecutor (ms): the DNS lookup, the reading of the body, and
 * the time to the first byte of the body.
 */
class HttpTime {
    private int _dns;
    private long _body;
    private long _first;

    int getDNS() {
        return _dns;
    }

    void setDNS(int dns) {
        _dns = dns;
    }

    long getBody() {
        return _body;
    }

    void setBody(long body) {
        _body = body;
    }

    long getFirst() {
        return _first;
    }

    void setFirst(long first) {
        _first = first;
    }
}
