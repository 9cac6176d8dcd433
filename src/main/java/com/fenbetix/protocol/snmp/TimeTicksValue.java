package com.fenbetix.protocol.snmp;

/**
 * The SMI TimeTicks type: hundredths of a second, an unsigned 32-bit number (BER tag 67).
 */
public class TimeTicksValue extends SnmpUnsignedNumber
{
    public TimeTicksValue()
    {
    }

    public TimeTicksValue(long ticks)
    {
        super(ticks);
    }

    public TimeTicksValue(String ticks)
    {
        super(ticks);
    }

    public TimeTicksValue(TimeTicksValue other)
    {
        super(other);
    }

    public long getTicks()
    {
        return getValue();
    }

    /**
     * The time as days, hours, minutes and seconds, as the variable binding shows it.
     */
    public String toDisplayString()
    {
        return com.fenbetix.snmp.TimeTicks.getTimeString(getValue());
    }

    @Override
    public int getType()
    {
        return 67;
    }

    @Override
    public String getName2()
    {
        return "TimeTicks";
    }

    @Override
    public SnmpDataType copy()
    {
        return new TimeTicksValue(this);
    }

    @Override
    public int encode(PduEncoder encoder) throws EncodingException
    {
        return encoder.visit(this);
    }
}
