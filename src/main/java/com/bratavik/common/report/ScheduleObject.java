/*
 * Extends RealSchedule with the settings of a scheduled report: report type, delivery mails, node
 * list, content options, and the date type and time index that set the schedule's period and
 * start. Content and nodes are stored as text joined by the separator "EfGh,", and mails are
 * joined by ";". The array setters and getters convert between arrays and that text. Content is
 * split once and cached in _contentSplits, and each content setter clears that cache so the next
 * getContent(int) splits the new text.
 */
package com.bratavik.common.report;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.msp.Command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleObject extends RealSchedule implements Serializable {
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000. setSchedule multiplies it for the week and
     * month periods.
     */
    public static final long DAY = 86400000;
    public static final int DEFAULT_TOP = -1;
    /**
     * Display names indexed by _dateType in getSchedule, in the same order as dateType 0 to 3.
     */
    private final Object[] SCHEDULE = { "Daily", "Weekly", "Monthly",
            "Daily-Month" };
    private String _nodes;
    private String _mails;
    private String _content;
    private int _dateType;
    private int _timeIndex;
    private short _reportType;
    /**
     * setPause(Boolean) writes "Y" or "N", and getPauseOfBoolean treats anything except "N" as
     * paused.
     */
    private String _pause = "N";
    private boolean _isView;
    private boolean _isQuick;
    private int _showType = 0;
    /**
     * Date type values, matching the setSchedule cases and the order of the SCHEDULE entries.
     */
    public static final short DAY_PERIOD = 0;
    public static final short WEEK_PERIOD = 1;
    public static final short ONE_MONTH_PERIOD = 2;
    public static final short THIS_MONTH_DAYS = 3;
    public static final short SINGLE_REPORT = 0;
    public static final short AVG_REPORT = 1;
    public static final short ALARMS_REPORT = 2;
    public static final short MSSQL_REPORT = 3;
    public static final short EXCHANGE_REPORT = 4;
    private String[] _contentSplits;
    private String _resultValueUnit;
    public ScheduleObject() {
        super();
        if (breakFlag != 0) {
            Command.flag = !Command.flag;
        }
    }
    public static int breakFlag;
    public void setResultValueUnit(String valueUnit) {
        _resultValueUnit = valueUnit;
    }
    public String getResultValueUnit() {
        return _resultValueUnit;
    }
    public void setView(boolean isView) {
        _isView = isView;
    }
    public boolean isView() {
        return _isView;
    }
    public void setQuick(boolean isQuick) {
        _isQuick = isQuick;
    }
    public boolean isQuick() {
        return _isQuick;
    }
    /**
     * True for single, MSSQL and Exchange report types. The default report type 0 counts as
     * single.
     */
    public boolean isSingle() {
        return SINGLE_REPORT == _reportType || isSqlReport() || isExchangeReport();
    }
    public boolean isSqlReport() {
        return MSSQL_REPORT == _reportType;
    }
    public boolean isExchangeReport() {
        return EXCHANGE_REPORT == _reportType;
    }
    public boolean isAvg() {
        return AVG_REPORT == _reportType;
    }
    public boolean isAlarms() {
        return ALARMS_REPORT == _reportType;
    }
    public void setReportType(short type) {
        _reportType = type;
    }
    public short getReportType() {
        return _reportType;
    }
    public String getPause() {
        return _pause;
    }
    public void setPause(String pause) {
        _pause = pause;
    }
    /**
     * Any value other than exactly "N", including "n", yields TRUE. A null _pause, possible after
     * setPause(String) with null, throws NullPointerException.
     */
    public Boolean getPauseOfBoolean() {
        return _pause.equals("N") ? Boolean.FALSE : Boolean.TRUE;
    }
    /**
     * A null argument throws NullPointerException when it is unboxed.
     */
    public void setPause(Boolean flag) {
        _pause = flag.booleanValue() ? "Y" : "N";
    }
    public String getContent() {
        return _content;
    }
    public void setContent(String content) {
        _content = content;
        _contentSplits = null;
    }

    /**
     * Each element is followed by the separator, so {"10", "true"} gives "10EfGh,trueEfGh,".
     * String.split drops the trailing empty piece, which leaves two slots. A null element is
     * written as "null".
     */
    public void setContent(String[] values) {
        int setContentFlag = breakFlag;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, len = values.length; i < len; i++) {
            buffer.append(values[i]).append("EfGh,");
            if (setContentFlag != 0) {
                break;
            }
        }
        _content = buffer.toString();
        _contentSplits = null;
    }
    /**
     * Splits on first use and caches the result. A null _content throws NullPointerException, and
     * a key past the last slot throws ArrayIndexOutOfBoundsException.
     */
    public String getContent(int key) {
        if (_contentSplits == null) {
            _contentSplits = _content.split("EfGh,");
        }
        return _contentSplits[key];
    }
    /**
     * Slot 0 holds the top count as text, and text that is not a number throws
     * NumberFormatException.
     */
    public int getTop() {
        return Integer.parseInt(getContent(0));
    }
    /**
     * Compares slot 1 case-sensitively with "true", so "True" or "Y" read as false.
     */
    public boolean isAscend() {
        return getContent(1).equals("true");
    }
    /**
     * Writes "Y" or "N", which is the form includeContent expects, not the "true" that isAscend
     * expects.
     */
    public void setContent(boolean[] values) {
        int setContentBooleanFlag = breakFlag;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, len = values.length; i < len; i++) {
            buffer.append(values[i] ? "Y" : "N").append("EfGh,");
            if (setContentBooleanFlag != 0) {
                break;
            }
        }
        _content = buffer.toString();
        _contentSplits = null;
        if (Command.flag) {
            setContentBooleanFlag++;
            breakFlag = setContentBooleanFlag;
        }
    }
    public String getEncryptMail() {
        return _mails;
    }
    /**
     * Splits the stored text on ";" with StringUtil. The trailing ";" that setMails(String[])
     * appends follows the last address.
     */
    public Object[] getMailArray() {
        return StringUtil.split(_mails, ";");
    }
    public void setMails(String mails) {
        _mails = mails;
    }
    /**
     * Trims each entry and ends it with ";", so {" a ", "b"} gives "a;b;". A null element throws
     * NullPointerException at trim.
     */
    public void setMails(String[] mailArray) {
        int doMailsFlag = breakFlag;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, len = mailArray.length; i < len; i++) {
            buffer.append(mailArray[i].trim()).append(";");
            if (doMailsFlag != 0) {
                break;
            }
        }
        _mails = buffer.toString();
    }
    public String getNodeToText() {
        return _nodes;
    }
    /**
     * Parses each "EfGh,"-separated piece with QueryParameter.fromText. A null _nodes gives an
     * empty array, while an empty string still splits into one empty piece and so yields one
     * parameter parsed from "".
     */
    public Object[] getNodeArray() {
        int getNodesArrayFlag = breakFlag;
        if (_nodes != null) {
            String[] splits = _nodes.split("EfGh,");
            ArrayList list = new ArrayList(splits.length);
            for (int i = 0, len = splits.length; i < len; i++) {
                IQueryParameter param = new QueryParameter();
                param.fromText(splits[i]);
                list.add(param);
                if (getNodesArrayFlag != 0) {
                    break;
                }
            }
            return list.toArray();
        }
        return new Object[0];
    }
    public void setNodes(String nodes) {
        _nodes = nodes;
    }

    /**
     * Null entries are skipped, so they disappear on a round trip through getNodeArray. A non-null
     * entry that is not an IQueryParameter throws ClassCastException.
     */
    public void setNodeArray(Object[] nodes) {
        int setNodeArrayFlag = breakFlag;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, len = nodes.length; i < len; i++) {
            IQueryParameter param = (IQueryParameter) nodes[i];
            if (param != null) {
                buffer.append(param.toText());
                buffer.append("EfGh,");
            }
            if (setNodeArrayFlag != 0) {
                break;
            }

        }
        _nodes = buffer.toString();
    }

    /**
     * Derives the period and a start time relative to the current clock from dateType, then stores
     * both inputs. Only the hour or day fields and the minute are set, so seconds and milliseconds
     * carry over from the current time.
     */
    public void setSchedule(int dateType, int timeIndex) {
        int setScheduleFlag = breakFlag;
        Calendar cal = Calendar.getInstance();
        // while the flag is set, each case falls through into the next one
        switch (dateType) {
        // Period is one day, and the start is yesterday at hour timeIndex, so timeIndex 6 gives
        // yesterday at 06:00.
        case 0:
            setPeriod(DAY);
            cal.add(Calendar.DATE, -1);
            cal.set(Calendar.HOUR_OF_DAY, timeIndex);
            cal.set(Calendar.MINUTE, 0);
            setStartDateTime(cal.getTimeInMillis());
            if (setScheduleFlag == 0) {
                break;
            }
        // Period is seven days. The start goes back seven days, then moves to day-of-week
        // timeIndex + 1 at midnight within that week, so timeIndex 0 selects Calendar.SUNDAY (1).
        // Which week that is depends on the locale's first day of week.
        case 1:
            setPeriod(7 * DAY);
            cal.add(Calendar.DATE, -7);
            cal.set(Calendar.DAY_OF_WEEK, timeIndex + 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            setStartDateTime(cal.getTimeInMillis());
            if (setScheduleFlag == 0) {
                break;
            }
        // Goes back one month and uses that month's day count for the period, so 30 days gives 30
        // * 86400000 = 2592000000 ms. The start is day timeIndex + 1, and because Calendar is
        // lenient by default, a day past the month's end rolls into the next month.
        case 2:
            cal.add(Calendar.MONTH, -1);
            setPeriod(cal.getActualMaximum(Calendar.DATE) * DAY);
            cal.set(Calendar.DATE, timeIndex + 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            setStartDateTime(cal.getTimeInMillis());
            if (setScheduleFlag == 0) {
                break;
            }
        // Computes the same one-day period and yesterday-at-hour start as case 0.
        case 3:
            setPeriod(DAY);
            cal.add(Calendar.DATE, -1);
            cal.set(Calendar.HOUR_OF_DAY, timeIndex);
            cal.set(Calendar.MINUTE, 0);
            setStartDateTime(cal.getTimeInMillis());
        // Reached from case 3 and for any dateType outside 0 to 3. The schedule's period and start
        // are left untouched in that second case, yet the inputs are still stored.
        default:
            _timeIndex = timeIndex;
            _dateType = dateType;
            return;
        }
        // Stores the inputs after a case that exits the switch through break.
        _timeIndex = timeIndex;
        _dateType = dateType;
    }
    public int getDateType() {
        return _dateType;
    }
    public void setDateType(int dateType) {
        _dateType = dateType;
    }
    public int getTimeIndex() {
        return _timeIndex;
    }
    public void setTimeIndex(int timeIndex) {
        _timeIndex = timeIndex;
    }
    /**
     * True only when slot key holds exactly "Y", the form written by setContent(boolean[]).
     */
    public boolean includeContent(int key) {
        return getContent(key).equals("Y");
    }
    /**
     * A _dateType outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public String getSchedule() {
        return (String) SCHEDULE[_dateType];
    }
    public int getShowType() {
        return _showType;
    }
    public void setShowType(int showType) {
        _showType = showType;
    }
    /**
     * Values for _showType, which starts at CATEGORIZED_BY_METRIC (0).
     */
    public static final int CATEGORIZED_BY_METRIC = 0;
    public static final int ALL_MONITORS = 1;
    public static final int CATEGORIZED_BY_TYPE = 2;
}
