package com.bratavik.server.performance;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.performance.ThreeDParameter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

/**
 * An HTTP monitor requests its URL and follows one redirect itself; the case checks that a POST
 * redirected to an absolute Location URL reaches that URL and gives a normal response time.
 */
class HttpExecutorTest {

    @Test
    void absoluteRedirectGivesNormalResponseTime() throws Exception {
        // The server's home, as the server's start sets it: the folder of conf/server-monitor.xml.
        if (System.getProperty("jboss.server.home.dir") == null) {
            System.setProperty("jboss.server.home.dir",
                    new File(getClass().getResource("/conf/server-monitor.xml").toURI()).getParentFile().getParent());
        }
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + web.getAddress().getPort();
        web.createContext("/start", x -> {
            x.getResponseHeaders().add("Location", base + "/target");
            x.sendResponseHeaders(302, -1);
            x.close();
        });
        web.createContext("/target", x -> {
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("ok".getBytes("US-ASCII"));
            x.close();
        });
        web.start();
        try {
            // One URL, as the monitor stores it: URL, timeout, retries, method (1 POST, which
            // httpclient does not follow itself), and no credentials, proxy or body (flag 1).
            String cell = "Ijkl;EfgH,"; // ends a cell and its row
            ThreeDParameter urls = new ThreeDParameter();
            urls.fromText(base + "/start" + cell + "5000" + cell + "0" + cell + "1" + cell + "1" + cell + "1" + cell + "1" + cell + "AbCd;");
            Monitor monitor = TargetFactory.getSchedule();
            monitor.setScheduleName("redirect");
            monitor.setProtocolType((short) ExecutorHelper.getId("HTTP"));
            monitor.setQueryParameters(urls);
            Baseline rt = TargetFactory.getBaseline();
            rt.setResultTypeId(ExecutorHelper.getId("URL_1_RESPONSE_TIME"));
            monitor.addMetrics(rt);

            ResultValue[] values = QueryFactory.makeQueryExecutor(monitor.getProtocolType())
                    .startExecuting(QueryFactory.makeExecutorParameter("127.0.0.1", monitor.getQueryParameters(),
                            PerformanceServerUtil.getResultTypeValues(monitor.getMetricsList()), monitor.getScheduleName(), 1));
            assertEquals(1, values.length);
            assertEquals("N", values[0].getResultState(), "redirect to " + base + "/target gave " + values[0].getValue());
        } finally {
            web.stop(0);
        }
    }
}
