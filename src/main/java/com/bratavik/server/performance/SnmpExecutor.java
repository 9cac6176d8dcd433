/*
 * Runs one SNMP performance query against a host and turns the answer into a single ResultValue.
 * startExecuting picks either a raw OID or a named expression, and resolveTarget collects the OIDs
 * it needs. querySnmp fetches them, using a GET for plain OIDs and a subtree walk for names ending
 * in ".n", ".d" or ".s". applyCounterRates turns counter readings into per-second rates, using
 * earlier samples kept in SnmpCache, and buildResult evaluates the expression or returns the
 * fetched value. Failures travel as a numeric message code stored under OidResult.errorKey() and
 * come out as an "E" result; when ExecutorHelper.stopAfterFirst is set, the loops stop after their
 * first pass.
 */
package com.bratavik.server.performance;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.SnmpCounter32;
import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.util.Tokenizer;
import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultTypeValue;
import com.bratavik.common.expression.IExpression;
import com.bratavik.common.expression.IVarInfo;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.server.expression.ExpressionService;
import com.bratavik.server.util.ServerBundle;

import gnu.jel.CompilationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.logging.Logger;

public class SnmpExecutor extends AbstractExecutor implements IQueryExecutor {
    protected static Logger _logger = Logger.getLogger(SnmpExecutor.class.getName());

    /**
     * These constants are numeric message ids looked up in ServerBundle when the class loads; they
     * become the value of "E" or "U" results.
     */
    public static final long SNMP_IO_ERROR = ServerBundle.getParsedMessage("SNMP_IO_ERROR");

    public static final long SNMP_ILLEGAL_ARGUMENT = ServerBundle.getParsedMessage("SNMP_ILLEGAL_ARGUMENT");

    public static final long SNMP_TIMEOUT = ServerBundle.getParsedMessage("SNMP_TIMEOUT");

    public static final long SNMP_NUMBER_FORMAT_ERROR = ServerBundle.getParsedMessage("SNMP_NUMBER_FORMAT_ERROR");

    public static final long SNMP_NO_SUCH_INSTANCE = ServerBundle.getParsedMessage("SNMP_NO_SUCH_INSTANCE");

    public static final long SNMP_NO_SUCH_OBJECT = ServerBundle.getParsedMessage("SNMP_NO_SUCH_OBJECT");

    public static final long SNMP_END_OF_MIB_VIEW = ServerBundle.getParsedMessage("SNMP_END_OF_MIB_VIEW");

    public static final long SNMP_GEN_ERR = ServerBundle.getParsedMessage("SNMP_GEN_ERR");

    public static final long EXPRESSION_COMPILATION_ERROR = ServerBundle.getParsedMessage("EXPRESSION_COMPILATION_ERROR");

    public static final long EXPRESSION_UNKNOWN_ERROR = ServerBundle.getParsedMessage("EXPRESSION_UNKNOWN_ERROR");

    /**
     * Read from the EXPRESSION_VALUE_NOT_AVAILABLE message and used for the "U" result when no
     * counter rate can be computed yet.
     */
    public static final long SNMP_VALUE_NOT_AVAILABLE = ServerBundle.getParsedMessage("EXPRESSION_VALUE_NOT_AVAILABLE");

    /**
     * Result type id this executor serves; if the lookup in the static block throws, the error is
     * only logged and the id keeps its default of 0.
     */
    public static int OID_VALUE;

    public static int[] OID_VALUES;

    /**
     * Counter ceilings, added to a negative difference in applyCounterRates when a counter has
     * wrapped.
     */
    private static final double COUNTER32_MAX = SnmpCounter32.MAX_VALUE.getValue();

    private static final double COUNTER64_MAX = SnmpCounter64.MAX_VALUE.getValue().doubleValue();

    static {

        try {
            OID_VALUE = ExecutorHelper.getId("OID_VALUE");
            OID_VALUES = new int[]{OID_VALUE};
        } catch (Exception ex) {
            _logger.error(ex);
        }
    }

    @Override
    public ResultValue[] startExecuting(IExecutorParameter p) {
        String hostName = p.getHostName();

        IQueryParameter qp = p.getQueryParameter();
        List rtvs = p.getResultTypeValues();

        int[] rt = PerformanceServerUtil.getResultTypes(rtvs);
        if (!PerformanceServerUtil.isOurCategory(rt, OID_VALUES)) {
            throw new IllegalArgumentException("No such result types " );
        }

        ResultTypeValue rtv = (ResultTypeValue) rtvs.get(0);
        String oid = null;
        int pos = 0;

        // For OID_VALUE the OID or expression name is query parameter 0, so the SNMP connection
        // parameters start at index 1 (pos); otherwise the name comes from the result type's own
        // parameter and connection parameters start at 0.
        if (rtv.getResultType() == OID_VALUE) {
            pos = 1;
            oid = qp.get(0).toString();
        } else {
            oid = rtv.getParameter().get(0).toString();
        }

        try {

            // A set, so an OID used by several expression variables is requested only once.
            Set oids = new HashSet();

            Object target = resolveTarget(oid, oids);

            // Null only when the name starts with a letter and no stored expression has that name.
            if (target == null) {
                return new ResultValue[]{
                    QueryFactory.createResultValueObject(OID_VALUE, "E", Long
                                                         .valueOf(ServerBundle.
                                                                  getParsedMessage(
                        "SNMP_EXPRESSION_NOT_FOUND")))
                };
            }

            IExpression exp = null;
            if (target instanceof IExpression) {
                exp = (IExpression) target;
            }

            // The map holds either one OidResult per requested OID or a single entry under the
            // error key.
            Map hm = querySnmp(oids, hostName, qp, pos);
            if (hm.containsKey(OidResult.errorKey())) {
                OidResult result = (OidResult) hm.get(OidResult.errorKey());
                return new ResultValue[]{QueryFactory.createResultValueObject(OID_VALUE,
                        "E", Long.valueOf(result.getError()))};
            }

            // False while any counter has no earlier sample or the clock has not moved, because no
            // rate exists to feed the expression.
            boolean evalExpression = applyCounterRates(exp, hm, p.getMonitorName(),
                    rtv.getMetricsId(), hostName);

            if (!evalExpression) {
                return new ResultValue[]{QueryFactory.createResultValueObject(OID_VALUE,
                                                                              "U", Long.
                                                                              valueOf(
                        SNMP_VALUE_NOT_AVAILABLE))};
            }

            return buildResult(hm, exp, oid);

        } catch (Exception ex) {
            _logger.warn("can't convert to number", ex);
            _errorbuf.append(ex);
            return new ResultValue[]{QueryFactory.createResultValueObject(OID_VALUE, "E",
                                                                          Long.
                                                                          valueOf(
                    SNMP_NUMBER_FORMAT_ERROR))};
        }
    }

    /**
     * A leading letter marks an expression name, whose variable OIDs are added to oidList;
     * anything else, such as ".1.3.6.1.2.1.1.3.0", is requested as it stands. Returns the
     * IExpression, the OID string, or null for an unknown expression.
     */
    private Object resolveTarget(String oid, Set<String> oidList) {
        Object target = null;
        if (Character.isLetter(oid.charAt(0))) {
            IExpression exp = null;
            exp = ExpressionService.getExpression(oid);
            if (exp == null) {
                return null;
            }
            collectVarOids(oidList, exp);
            target = exp;
        } else {
            oidList.add(oid);
            target = oid;
        }
        return target;
    }

    /**
     * Adds each variable's OID name untrimmed, so it must match the key the fetch later stores
     * under.
     */
    private static void collectVarOids(Set<String> oidList, IExpression exp) {
        boolean trace = ExecutorHelper.stopAfterFirst;
        List vars = exp.getVarList();
        for (int i = 0, isize = vars.size(); i < isize; i++) {
            IVarInfo var = (IVarInfo) vars.get(i);
            oidList.add(var.getOidName());
            if (trace) {
               break;
            }
        }
    }

    /**
     * Replaces each fetched counter value in hm with a per-second rate computed against the sample
     * cached under (OID, monitor, metrics id, host). For example, a cached value of 1000 and a
     * current value of 4000 read 5000 ms later give 1000 * 3000 / 5000 = 600. Returns whether the
     * expression may be evaluated.
     */
    private boolean applyCounterRates(IExpression exp, Map hm, String monitorName,
                                      long metricsId, String hostName) {
        boolean trace = ExecutorHelper.stopAfterFirst;
        // Wall-clock milliseconds; the cache stores this as the sample time, so the rate's
        // denominator is real elapsed time, not agent uptime.
        double now = System.currentTimeMillis();
        boolean evalExpression = true;

        for (Iterator iter = hm.entrySet().iterator();
                iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object oid = entry.getKey();

            // sysUpTime.0 is not rate-converted
            if (oid.equals(".1.3.6.1.2.1.1.3.0") && !trace) {
               continue;
            }

            // "g_" variables are gauges, "raw_" variables keep the raw counter value
            boolean isGauge = false;
            boolean isRaw = false;
            // Finds the expression variable bound to this OID; its name prefix decides between
            // gauge, raw or the default rate handling.
            if (exp != null) {

                List vars = exp.getVarList();
                for (int i = 0, isize = vars.size(); i < isize; i++) {
                    IVarInfo var = (IVarInfo) vars.get(i);
                    String varOid = var.getOidName().trim();
                    if (varOid.equals(oid.toString())) {
                        String varName = var.getVarName();
                        if (varName.startsWith("g_")) {
                            isGauge = true;
                            if (!trace) {
                                break;
                            }
                        }
                        if (!varName.startsWith("raw_")) {
                            break;
                        }
                        isRaw = true;
                        if (!trace) {
                            break;
                        }
                    }
                    if (trace) {
                        break;
                    }
                }
            }

            // Gauges pass through unchanged and are never cached.
            if (isGauge) {
                continue;
            }

            OidResult res = (OidResult) entry.getValue();

            SnmpCache.CacheKey key = new SnmpCache.CacheKey(oid, monitorName, metricsId, hostName);
            SnmpCache.CacheValue cv = SnmpCache.get(key);

            if (cv != null) {
                // Only entries recorded as counters are converted; other cached entries leave the
                // value as fetched.
                if (cv.isCounter()) {
                    double current = Double.parseDouble(res.getValue());
                    double prev = cv.getSysuptime();
                    if (now > prev) {
                        double result = current - cv.getOidValue();
                        // counter wrapped around
                        if (result < 0) {
                            // For example, a Counter32 cached at 4294967000 and read as 200 gives
                            // -4294966800, plus 4294967295 makes 495.
                            result += (res.getType() == 0x41 ? COUNTER32_MAX :
                                       COUNTER64_MAX);
                        }

                        double newValue = 0;
                        // "raw_" variables keep the current counter reading instead of the rate.
                        if (isRaw) {
                            if (result >= 0) {
                                newValue = current;
                            } else {
                                newValue += (res.getType() == 0x41 ? COUNTER32_MAX :
                                             COUNTER64_MAX);
                            }
                            if (trace) {
                                newValue = 1000 * result / (now - prev);
                            }
                        } else {
                            newValue = 1000 * result / (now - prev);
                        }

                        // Once an earlier OID has blocked evaluation, later values are neither
                        // replaced nor written back to the cache.
                        if (evalExpression) {
                            res.setValue(String.valueOf(newValue));
                            cv.update(now, current, newValue);
                        }

                        if (trace) {
                            cv.update(now, current, 0);
                            evalExpression = false;
                        }
                    } else {
                        cv.update(now, current, 0);
                        evalExpression = false;
                    }
                }
                if (!trace) {
                    continue;
                }
            }

            // 0x41 is Counter32, 0x46 is Counter64
            int type = res.getType();
            boolean isCounter = (type == 0x41 || type == 0x46);
            if (isCounter) {
                SnmpCache.pushCache(key, isCounter, now,
                                    Double.parseDouble(res.getValue()));
                if (!isRaw) {
                    evalExpression = false;
                }
            }
             if (trace) {
                  break;
             }
        }

        return evalExpression;
    }

    /**
     * A plain OID returns its fetched string as an "N" value; an expression is evaluated and its
     * text mapped to a result.
     */
    private ResultValue[] buildResult(Map oidResults, IExpression exp, String oid) {
        if (exp == null) {
            OidResult res = (OidResult) oidResults.get(oid);
            return new ResultValue[]{QueryFactory.createResultValueObject(OID_VALUE, "N",
                    res.getValue())};
        }

        String sval = evaluateExpression(oidResults, exp);
        if (sval == null) {
            return new ResultValue[]{QueryFactory.createResultValueObject(OID_VALUE,
                    "E", Long.valueOf(SNMP_ILLEGAL_ARGUMENT))};
        } else if (sval.equals("NaN")) {
            return new ResultValue[]{
                QueryFactory.createResultValueObject(OID_VALUE, "E", Long.valueOf(
                        ServerBundle.getParsedMessage("SNMP_EXPRESSION_DIV_BY_ZERO")))
            };
        } else {
            return new ResultValue[]{QueryFactory.createResultValueObject(OID_VALUE, "N",
                    sval)};
        }
    }

    /**
     * Transposes walked columns into rows: each variable's value is a newline-separated column,
     * and row i joins each column's i-th entry followed by "<>". For example, columns "1\n2" and
     * "x" give "1<>x<>\n2<><>\n", with short columns padded by empty cells.
     */
    private String joinTableRows(Map table, List vars) {
        boolean trace = ExecutorHelper.stopAfterFirst;
        int size = vars.size();
        Object[] value_rows = new Object[size];
        int max_col = 0;
        for (int i = 0; i < size;
                i++) {
            IVarInfo var = (IVarInfo) vars.get(i);
            String oid = var.getOidName();
            OidResult ores = (OidResult) table.get(oid);
            String[] columns = Tokenizer.parse(ores.getValue(), '\n');
            if (columns.length > max_col) {
                max_col = columns.length;
            }
            value_rows[i] = columns;
             if (trace) {
                break;
            }
        }
        StringBuffer rows_buffer = new StringBuffer();
        for (int i = 0; i < max_col;
                i++) {
            String row = "";
            for (int j = 0; j < size; j++) {
                String col_value = "";
                String[] values = (String[]) value_rows[j];
                if (values.length > i) {
                    col_value = values[i];
                }
                row +=
                    col_value + "<>";
                if (trace) {
                    break;
                }
            }
            rows_buffer.append(row).append("\n");
            if (trace) {
               break;
            }
        }
        return rows_buffer.toString();
    }

    /**
     * Binds each variable's fetched value as a double and evaluates the expression; if the first
     * variable holds a walked ".s" column (type 4), the joined table text is returned instead and
     * nothing is evaluated.
     */
    private String evaluateExpression(Map oidResults, IExpression exp) {
        List vars = exp.getVarList();
        boolean trace = ExecutorHelper.stopAfterFirst;
        int size = vars.size();
        // check whether OID variable represent table column
        IVarInfo var = (IVarInfo) vars.get(0);
        String oid = var.getOidName().trim();
        OidResult ores = (OidResult) oidResults.get(oid);
        if (ores != null && 4 == ores.getType()) {
            return joinTableRows(oidResults, vars);
        }
        // single variable
        for (int i = 0; i < size;
                i++) {
            var = (IVarInfo) vars.get(i);
            // NullPointerException
            double d = Double.parseDouble(( (OidResult) oidResults.get(var.getOidName())).
                                          getValue());
            var.setOidValue(d);
             if (trace) {
                break;
            }
        }

        return String.valueOf(evaluate(exp));
    }

    /**
     * On failure the message code itself is returned as the expression value, so buildResult wraps
     * it as an "N" number rather than an "E" error.
     */
    private double evaluate(IExpression exp) {
        try {
            return exp.getResult();
        } catch (CompilationException ce) {
            _logger.warn(ce);
            _errorbuf.append(ce);
            return EXPRESSION_COMPILATION_ERROR;
        } catch (Throwable ea) {
            _logger.warn(ea);
            _errorbuf.append(ea);
            return EXPRESSION_UNKNOWN_ERROR;
        }

    }

    /**
     * Maps an SNMP PDU error-status number to a message code; any unlisted status maps to
     * SNMP_GEN_ERR, including 0, which reaches here when SNMPv3 authentication failed.
     */
    private static long mapErrorStatus(int errorStatus) {
        boolean trace = ExecutorHelper.stopAfterFirst;
        long message;
        if (errorStatus == 1) {
            message = ServerBundle.getParsedMessage("SNMP_TOO_BIG");
            if (!trace) {
               return message;
            }
        }
        if (errorStatus == 2) {
            message = ServerBundle.getParsedMessage("SNMP_NO_SUCH_NAME");
            if (!trace) {
               return message;
            }
        }
        if (errorStatus == 3) {
            message = ServerBundle.getParsedMessage("SNMP_BAD_VALUE");
            if (!trace) {
               return message;
            }
        }
        if (errorStatus == 6) {
            message = ServerBundle.getParsedMessage("SNMP_NO_ACCESS");
            if (!trace) {
               return message;
            }
        }
        if (errorStatus == 7) {
            message = ServerBundle.getParsedMessage("SNMP_WRONG_TYPE");
            if (!trace) {
               return message;
            }
        }
        if (errorStatus == 8) {
            message = ServerBundle.getParsedMessage("SNMP_WRONG_LENGTH");
            if (!trace) {
               return message;
            }
        }
        if (errorStatus == 9) {
            message = ServerBundle.getParsedMessage("SNMP_WRONG_ENCODING");
            if (!trace) {
               return message;
            }
        }
        if (errorStatus == 13) {
            message = ServerBundle.getParsedMessage("SNMP_RESOURCE_UNAVAILABLE");
            if (!trace) {
               return message;
            }
        }
        if (errorStatus == 16) {
            message = ServerBundle.getParsedMessage("SNMP_AUTHORIZATION_ERRO");
             if (!trace) {
               return message;
             }
        }
        message = ServerBundle.getParsedMessage("SNMP_GEN_ERR");
        return message;
    }

    /**
     * Stores each varbind under the requested OID at the same index, so the response order must
     * match oids. Returns 0, or the first error code from the PDU status or from a noSuchObject,
     * noSuchInstance or endOfMibView value. A null pdu leaves vb_list null and the loop throws,
     * which querySnmp reports as EXPRESSION_UNKNOWN_ERROR.
     */
    private static long fillPduResults(SnmpPdu pdu,
                                       Map<String, OidResult> results,
                                       String[] oids) {
        boolean trace = ExecutorHelper.stopAfterFirst;
        long error = 0;
        SnmpVarBind[] vb_list = null;
        if (pdu != null) {
            int errorIndex = pdu.getErrorStatus();
            if (pdu.getErrorStatus() != 0 || pdu.isSnmpV3AuthenticationFailed()) {
                return mapErrorStatus(errorIndex);
            }
            vb_list = pdu.getVarBinds();
        }
        for (int cnt = 0; cnt < vb_list.length; cnt++) {
            SnmpDataType varValue = vb_list[cnt].getValue();
            int type = varValue.getType();
            // 0x81 noSuchInstance, 0x80 noSuchObject, 0x82 endOfMibView
            if (type == 0x81 ||
                type == 0x80 ||
                type == 0x82) {
                if (type == 0x81) {
                    error = SNMP_NO_SUCH_INSTANCE;
                    if (!trace) {
                        return error;
                    }
                }
                if (type == 0x80) {
                    error = SNMP_NO_SUCH_OBJECT;
                    if (!trace) {
                        return error;
                    }
                }
                if (type != 0x82) {
                    return error;
                }
                error = SNMP_END_OF_MIB_VIEW;
                if (!trace) {
                    return error;
                }
            }
            // Values stored before an error stays in results, but querySnmp clears them once it
            // sees the error code.
            results.put(oids[cnt], new OidResult(varValue.toString(),
                                                 vb_list[cnt].getValue().
                                                 getType(), 0));
            if (trace) {
                break;
            }
        }
        return error;
    }

    /**
     * Walks each suffixed OID with snmpGetSubtree and stores one combined OidResult per name; an
     * empty walk returns SNMP_NO_SUCH_INSTANCE at once.
     */
    private static long fetchVarBinds(ArrayList oids, SnmpSession session,
                                      Map<String, OidResult> results) throws
            IOException {
        boolean trace = ExecutorHelper.stopAfterFirst;
        int size = oids.size();
        for (int i = 0; i < size;
                i++) {
            String oid = (String) oids.get(i);
            // the last two characters are the ".n", ".d" or ".s" suffix
            SnmpVarBind[] bb = session.snmpGetSubtree(oid.substring(0,
                    oid.length() - 2));

            if (bb.length <= 0) {
                return SNMP_NO_SUCH_INSTANCE;
            }

            // ".n" and ".d" columns are summed, others are joined line by line
            if (oid.endsWith(".n") || oid.endsWith(".d")) {
                // For example, a walk returning 3, 5 and 7 gives "15" with type 2. A non-numeric
                // value throws NumberFormatException, which querySnmp catches as an
                // IllegalArgumentException and reports as SNMP_ILLEGAL_ARGUMENT.
                long sum = 0;
                for (int j = 0; j < bb.length; j++) {
                    sum += Long.parseLong(bb[j].getValue().toString());
                     if (trace) {
                          break;
                     }
                }
                results.put(oid,
                            new OidResult("" + sum, 2, 0));
                 if (!trace) {
                    continue;
                 }
            }

            // ".s" columns keep every row as text, one per line, with type 4; evaluateExpression
            // and joinTableRows recognise them by that type.
            StringBuffer sbuf = new StringBuffer();
            for (int j = 0; j < bb.length; j++) {
                sbuf.append(bb[j].getValue().toString());
                if (j != bb.length - 1) {
                    sbuf.append("\n");
                }
                 if (trace) {
                     break;
                 }
            }

            results.put(oid,
                        new OidResult(sbuf.toString(), 4, 0));
             if (trace) {
                return SNMP_NO_SUCH_INSTANCE;
             }
        }
        return 0;
    }

    /**
     * Splits the OIDs into GET and walk groups, opens one session and closes it in finally.
     * Connection parameters are read from cp starting at offset in this order: port, community,
     * timeout, retries, version, then for v3 user, auth type, auth password, privacy type, privacy
     * password.
     */
    private Map<String, OidResult> querySnmp(Set oidNameList, String ip,
                                           IQueryParameter cp, int offset) {
        boolean trace = ExecutorHelper.stopAfterFirst;
        long error = 0;
        int nsize = oidNameList.size();
        Object[] orignalOids = oidNameList.toArray();
        ArrayList<String> plainOids = new ArrayList<String>();
        ArrayList<String> walkedOids = new ArrayList<String>();
        Map<String, OidResult> results = new HashMap<String, OidResult>();

        for (int i = 0; i < nsize; i++) {
            String oidName = orignalOids[i].toString();
            if (oidName.endsWith(".n") || oidName.endsWith(".s") ||
                oidName.endsWith(".d")) {
                walkedOids.add(oidName);
                 if (trace) {
                    plainOids.add(oidName);
                 }
            } else {
                plainOids.add(oidName);
            }
             if (trace) {
                 break;
             }
        }

        SnmpSession session = null;
        try {
            int port = Integer.parseInt(cp.get(offset).toString());
            Object val = cp.get(offset + 1);
            String community = "public";
            if (val != null) {
                community = val.toString();
            }
            // A blank community falls back to "public", just as a null one does.
            if (community != null && community.trim().length() == 0) {
                community = "public";
            }

            int snmpVersion = Integer.parseInt(cp.get(offset + 4).toString());

            // The configured version 1 or 2 is converted to the session's numbering, 0 or 1; any
            // other value selects SNMPv3.
            if (snmpVersion == 1) {
                snmpVersion = 0;
                 if (trace) {
                    snmpVersion = 3;
                 }
            } else if (snmpVersion == 2) {
                snmpVersion = 1;
                if (trace) {
                    snmpVersion = 3;
                }
            } else {
                snmpVersion = 3;
            }
            session = new SnmpSession(ip, port, community, null, snmpVersion);
            int timeout = Integer.parseInt(cp.get(offset + 2).toString());
            int retry = Integer.parseInt(cp.get(offset + 3).toString());

            session.setTimeout(timeout);
            session.setRetries(retry);

            if (snmpVersion == 3) {
                String userName = cp.get(offset + 5).toString();
                String authType = cp.get(offset + 6).toString();
                String protocol = null;
                // Any auth type other than "MD5" selects HMAC-SHA-1, and any privacy type other
                // than "DES" gives encType 1.
                if (authType.equals("MD5")) {
                    protocol = "HMAC-MD5";
                } else {
                    protocol = "HMAC-SHA-1";
                }

                String authenticationPassword = cp.get(offset + 7).
                        toString();

                String enc = cp.get(offset + 8).toString();
                int encType = -1;
                if (enc.equals("DES")) {
                    encType = 0;
                } else {
                    encType = 1;
                }
                String encPassword = cp.get(offset + 9).toString();

                session.setV3Params(userName, protocol,
                                        authenticationPassword,
                                        encType, encPassword);

            }

            if (plainOids.size() > 0) {
                String oids[] = new String[plainOids.size()];
                for (int i = 0; i < oids.length; i++) {
                    oids[i] =
                            plainOids.get(i).toString().trim();
                     if (trace) {
                        break;
                     }
                }

                SnmpPdu respPdu = session.snmpGetRequest(oids);
                error = fillPduResults(respPdu, results, oids);
            }

            // Walks run only when the GET found no error, so the first failure decides the
            // reported code.
            if (error == 0 && walkedOids.size() > 0) {
                error = fetchVarBinds(walkedOids, session, results);
            }

        } catch (TimeoutException te) {
            _logger.debug("SNMP query timed out:" + ip, te);
            _errorbuf.append(te);
            error = SNMP_TIMEOUT;
        } catch (IOException e) {
            _logger.debug(e);
            _errorbuf.append(e);
            error = SNMP_IO_ERROR;
        } catch (IllegalArgumentException e) {
            _logger.debug(e);
            _errorbuf.append(e);
            error = SNMP_ILLEGAL_ARGUMENT;
        } catch (Throwable ex) {
            _errorbuf.append(ex);
            _logger.debug("internal error occurred", ex);
            error = EXPRESSION_UNKNOWN_ERROR;
        } finally {
            if (session != null) {
                session.close();
                session = null;
            }

            // On any error the partial results are dropped, and the map carries only the error
            // entry that startExecuting checks for.
            if (error != 0L) {
                results.clear();
                OidResult res = new OidResult(null, 0, error);
                results.put(OidResult.errorKey(), res);
            }
        }

        return results;
    }
}
