/*
 * Parses a date string of three '-'-separated fields into year, month and day strings, throwing
 * FormatException unless exactly three fields come back. The fields can be changed afterwards
 * through setters, while toString keeps returning the original text.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.StringSplitter;

public class CalendarDate implements java.io.Serializable
{
    String _date;
    String _year;
    String _month;
    String _day;

    public CalendarDate(String date) throws FormatException
    {
        _date = date;
        parse();
    }

    private void parse() throws FormatException
    {
        String[] fields = StringSplitter.parse(_date, '-');
        // A null result or any field count other than three is rejected, so "a-b-c" gives year a,
        // month b, day c, but "a-b" fails.
        if (fields == null || fields.length != 3) throw new FormatException("Invalid time:" + _date);
        _year = fields[0];
        _month = fields[1];
        _day = fields[2];
    }

    public String getDay()
    {
        return _day;
    }

    public void setDay(String day)
    {
        _day = day;
    }

    public String getMonth()
    {
        return _month;
    }

    public void setMonth(String month)
    {
        _month = month;
    }

    public String getYear()
    {
        return _year;
    }

    public void setYear(String year)
    {
        _year = year;
    }

    /**
     * Returns the text given to the constructor; setDay, setMonth and setYear do not change it.
     */
    public String toString()
    {
        return _date;
    }
}
