package com.bratavik.server.performance;

/**
 * A Database entry of server-monitor.xml: the JDBC driver class and URL of a database kind the
 * database monitors can query.
 */
class DatabaseElement {
    private final String _name;
    private final String _driver;
    private final String _url;

    DatabaseElement(String name, String driver, String url) {
        _name = name;
        _driver = driver;
        _url = url;
    }

    String getDriver() {
        return _driver;
    }

    String getUrl() {
        return _url;
    }
}
