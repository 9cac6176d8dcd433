package com.fenbetix.app.mibbrowser;

/**
 * A span of time which is used for computing rate
 */
class TimeSpan
{

    private long t1;
    /**
     * Long.MAX_VALUE marks "no end yet". The first update only sets the end, and later ones slide
     * the span. For example, with start 1000, update(4000) gives 3000 and update(6000) gives 2000.
     */
    private long t2 = Long.MAX_VALUE;

    public TimeSpan(long t1)
    {
        this.t1 = t1;
    }

    /**
     * Update the timespan so that it ends at t2
     * <p/>
     * The current end must be later than the current start
     */
    public void update(long t2)
    {
        int flag = MainFrame.flag;
        boolean shift = t1 != this.t2;
        if (flag == 0)
        {
            // Compares the stored end with the start, not the new argument.
            if (!(t1 < this.t2))
            {
                throw new IllegalArgumentException("t2 = " + this.t2 + " should be later than t1 = " + t1);
            }
            // the old end becomes the new start once an end has been set
            shift = this.t2 != Long.MAX_VALUE;
        }
        if (shift)
        {
            t1 = this.t2;
        }
        this.t2 = t2;
    }

    /**
     * @return the interval within this timespan
     */
    public long getInterval()
    {
        // Before any update this is Long.MAX_VALUE minus the start.
        return t2 - t1;
    }
}
