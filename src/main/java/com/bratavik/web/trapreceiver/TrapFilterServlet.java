package com.bratavik.web.trapreceiver;

import com.bratavik.common.trapreceiver.TrapFilterData;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The trap filter of each web user (the same settings the desktop trap console uses, kept by the
 * trap receiver configuration service) and the test of a trap against it. Answers the session
 * user's filter as XML.
 */
public class TrapFilterServlet extends LaszloServlet {

    private static final Map<String, TrapFilterData> _filters = new HashMap<String, TrapFilterData>();
    /** When each user's filter last changed (epoch milliseconds). */
    private static final Map<String, Long> _modified = new HashMap<String, Long>();

    public TrapFilterServlet() {
        _xstream.alias("filter", TrapFilterData.class);
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/xml");
        String user = (String) request.getSession().getAttribute("user");
        response.getWriter().print(toXml(getFilter(user, true)));
    }

    /**
     * The filter of the user, read from the configuration service the first time or when reload
     * is set; a user without stored settings gets the default filter (shows everything).
     */
    public static synchronized TrapFilterData getFilter(String user, boolean reload) {
        TrapFilterData filter = _filters.get(user);
        if (filter == null || reload) {
            RmiResponse res = EmailTemplateAlarmConfigServlet.rmiHelperForTrapReceiverConfig("getFilterSettings",
                    new Object[] { user }, new String[] { String.class.getName() });
            TrapFilterData read = res == null || !(res.getValue() instanceof TrapFilterData)
                    ? null : (TrapFilterData) res.getValue();
            if (read != null || filter == null) {
                int category = filter == null ? 0 : filter.getCategoryID();
                filter = read != null ? read : new TrapFilterData(user);
                filter.setCategoryID(category);
                _filters.put(user, filter);
                _modified.put(user, Long.valueOf(System.currentTimeMillis()));
            }
        }
        return filter;
    }

    /** Shows the user only the traps of that alarm category (0: every category). */
    public static synchronized void setCategory(String user, int category) {
        TrapFilterData filter = getFilter(user, false);
        if (filter.getCategoryID() != category) {
            filter.setCategoryID(category);
            _modified.put(user, Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * True when the session user's filter changed after lastTime, so the page reloads it.
     */
    public static synchronized boolean updateFilter(int interval, long lastTime, HttpServletRequest request) {
        Long modified = _modified.get((String) request.getSession().getAttribute("user"));
        return modified != null && modified.longValue() > lastTime;
    }

    /**
     * True when the trap passes the filter: its severity is not one the filter hides, its source
     * is one of the filter's sources (if any), its message holds the keyword (if any, ignoring
     * case), its acknowledgement and clear state match ("all", "ac" or "unAc") and its receive
     * time meets the time condition (0 any, 1 before, 2 on or before, 3 on, 4 not on, 5 on or
     * after, 6 after the filter's date, to the millisecond as in the desktop trap console).
     */
    public static boolean filterTrap(TrapObject trap, TrapFilterData filter) {
        if (filter.getSeverityList().contains(Integer.valueOf(trap.getSeverity()))) {
            return false;
        }
        List<String> sources = filter.getSourceList();
        if (!sources.isEmpty() && !sources.contains(trap.getIpAddress())) {
            return false;
        }
        String keyword = filter.getKeywordMessage();
        if (keyword != null && keyword.trim().length() > 0 && (trap.getMessage() == null
                || trap.getMessage().toUpperCase().indexOf(keyword.toUpperCase()) < 0)) {
            return false;
        }
        if (!matches(filter.getAcknowledgement(), trap.getAcked().booleanValue())
                || !matches(filter.getClear(), trap.getClearing().booleanValue())) {
            return false;
        }
        long time = trap.getOccurTime();
        long date = filter.getDate() == null ? 0 : filter.getDate().getTime();
        switch (filter.getTimeCondition()) {
            case 1:
                return time < date;
            case 2:
                return time <= date;
            case 3:
                return time == date;
            case 4:
                return time != date;
            case 5:
                return time >= date;
            case 6:
                return time > date;
            default:
                return true;
        }
    }

    /** True when the trap's event is of that alarm category, or the category is 0 (all). */
    public static boolean filterTrapByCategory(TrapObject trap, int categoryID) {
        return categoryID == 0 || (trap.getEvent() != null && trap.getEvent().getCategoryId() == categoryID);
    }

    private static boolean matches(String setting, boolean state) {
        return setting == null || "all".equals(setting) || ("ac".equals(setting) && state)
                || ("unAc".equals(setting) && !state);
    }
}
