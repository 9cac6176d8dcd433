/*
 * Builds a status bar from an array that mixes ordinary components with shared static slot
 * markers, putting a component the bar creates in place of each marker. These are a message label,
 * time and date labels, a memory bar with a garbage-collect button, a progress bar or a spacer.
 * layoutComponents does this rebuild at construction and on every later change, and initLayout
 * then installs a FillLayout around the message label. One Swing timer, started by the time, date
 * and memory slots, drives ClockTicker. updateMemory refreshes the memory bar and runs again after
 * each click on the garbage button.
 */
package com.belvario;

import com.belvario.util.SwingSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

/**
 *  A status bar that displays a clock, memory indicator, and message.
 *
 */
public class MemoryStatusBar extends JPanel {
    // components
    private JLabel timeLabel;
    private JLabel dateLabel;
    private FillProgressLabel memoryBar;
    private JLabel garbageButton;
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private Timer clockTimer;
    private DateFormat timeFormat = new SimpleDateFormat("   h:mm:ss a   ");
    private DateFormat dateFormat = new SimpleDateFormat("   EEE, MMM dd, yyyy   ");
    /**
     * Height handed to FillLayout; getPreferredSize does not use it.
     */
    private int barHeight = 26;
    private FillLayout barLayout;
    /**
     * The caller's own array, so setComponent writes into the caller's array.
     */
    private JComponent[] components;
    /**
     * Compact bars outline each part with a 1-pixel LineBorder in borderColor instead of giving
     * the bar a lowered bevel border.
     */
    private boolean compact = false;
    private Color borderColor = Color.gray;

    // slots (placeholders)
    public final static SpacerPanel spacer = new SpacerPanel(false);
    /**
     * Each slot is only an identity marker. layoutComponents compares array entries with == and
     * adds a component of its own in their place, so these shared instances are never added to a
     * bar.
     */
    public final static JLabel messageSlot = new JLabel();
    public final static JLabel dateSlot = new JLabel();
    public final static JLabel timeSlot = new JLabel();
    public final static JLabel memorySlot = new JLabel();
    public final static JProgressBar progressSlot = new JProgressBar();

    final static Color FILL_COLOR = new Color(255, 255, 215);

    public MemoryStatusBar () {
        // Holds only the message slot, which every layout requires.
        this(new JComponent[]{messageSlot});
    }

    public MemoryStatusBar (JComponent[] components) {
        this(components, false, null);
  }

    public MemoryStatusBar (JComponent[] components, boolean compact) {
        this(components, compact, null);
    }

    /**
     * borderColor is taken only for compact bars and only when not null; otherwise it stays gray.
     */
    public MemoryStatusBar (JComponent[] components, boolean compact, Color borderColor) {
        this.compact = compact;
        if (compact && borderColor != null) {
            this.borderColor = borderColor;
        }
        // layoutComponents must run first because it creates messageLabel, which initLayout passes
        // to the FillLayout.
        layoutComponents(components);
    	initLayout();
    }

    public void setComponents (JComponent[] components) {
        layoutComponents(components);
    }


    /**
     * Set slot tooltip.
     *
     * @param slot one of static slots.
     * @param text tooltip
     */
    public void setSlotTooltip(JComponent slot, String text) {
        // Slots are matched by identity. The memory slot's tooltip goes on the garbage button, and
        // any other component, the message slot included, is ignored. The target must already
        // exist from a layout that included that slot.
        if (slot == memorySlot) {
            garbageButton.setToolTipText(text);
        } else if (slot == timeSlot) {
            timeLabel.setToolTipText(text);
        } else if (slot == dateSlot) {
            dateLabel.setToolTipText(text);
        } else if (slot == progressSlot) {
            progressBar.setToolTipText(text);
        }
    }


    /**
     * Removes every child first, so repeated calls rebuild the bar rather than append to it.
     */
    private void layoutComponents (JComponent[] components) {
        // remove existing components
        Component comps[] = getComponents();
        for (int pass = 0; pass < comps.length; pass++) {
            remove(comps[pass]);
        }
        this.components = components;

        int iStatusCount = 0;
        for (int pass = 0; pass < components.length; pass++) {
            JComponent comp = components[pass];
            if (comp == messageSlot) {
                // add status class
                messageLabel = new JLabel();
                iStatusCount++;
                if (compact) {
                    messageLabel.setBorder( new LineBorder(borderColor, 1));
                }
                add(messageLabel);
            } else if (comp == timeSlot) {
                // add time indicator
                if (timeLabel == null) {
                    // The time, date, memory bar and progress bar are created once and reused
                    // across layouts, so their text and tooltips survive a rebuild.
                    timeLabel = new JLabel();
                }
                if (compact) {
                    timeLabel.setBorder( new LineBorder(borderColor, 1));
                }
                add(timeLabel);
                startClock();
            } else if (comp == dateSlot) {
                // add date indicator
                if (dateLabel == null) {
                    dateLabel = new JLabel();
                }
                if (compact) {
                    dateLabel.setBorder( new LineBorder(borderColor, 1));
                }
                add(dateLabel);
                startClock();
            } else if (comp == memorySlot) {
                // add memory indicator
                if (memoryBar == null) {
                    memoryBar = new SizedPanel(this);
                }
                if (compact) {
                    memoryBar.setBorder( new LineBorder(borderColor, 1));
                }
                memoryBar.setHorizontalAlignment(SwingConstants.CENTER);

                // create the memory indicator panel, then add gc button
                JPanel memPanel = new JPanel();
                memPanel.setLayout(new BorderLayout());
                // The garbage button is recreated on each layout, so a tooltip set on it through
                // setSlotTooltip is lost after a rebuild.
                garbageButton = new JLabel(
                        SwingSupport.loadIcon("garbagebin.gif"));
                garbageButton.addMouseListener(new GcClickListener(this));
                memPanel.add(memoryBar, BorderLayout.CENTER);
                if (compact) {
                    garbageButton.setBorder(new OpenLeftBorder(this, borderColor));
                } else {
                    garbageButton.setBorder(
                            new LeftLineBorder(this, borderColor));
                }
                memPanel.add(garbageButton, BorderLayout.EAST);
                add(memPanel);
                startClock();
            } else if (comp == progressSlot) {
                if (progressBar == null) {
                    progressBar = new JProgressBar();
                }
                if (compact) {
                    progressBar.setBorder( new LineBorder(borderColor, 1));
                }
                add(progressBar);
            } else if (comp == spacer) {
                addSpacer();
            } else {
                // Any other component is added as given; in compact mode its own border is
                // replaced by the line border.
                if (compact) {
                    components[pass].setBorder( new LineBorder(borderColor, 1));
                }
                add (components[pass]);
            }
        }
        // Thrown after the other parts were already added, so a failed setComponents call leaves
        // the bar holding those components with the old message label and layout.
        if (iStatusCount == 0) {
            throw new IllegalArgumentException(
                    "INDICATOR_STATUS must be one of the passed indicators");
        }
        // barLayout is still null during the constructor's call, so initLayout sets the first
        // layout. Later calls build a new FillLayout around the newly created message label.
        if (barLayout != null) {
            barLayout = new FillLayout(messageLabel, barHeight);
            setLayout(barLayout);
        }
    }

    private void initLayout () {
        barLayout= new FillLayout(messageLabel, barHeight );
        setLayout(barLayout);
        if (!compact) {
            setBorder(BorderFactory.createLoweredBevelBorder());
        }
    }

    /**
     * Set the preferred height of the status bar.
     *
     * @param height height in pixels
     */
    public void setBarHeight (int height) {
        this.barHeight = height;
        // barHeight is kept as well, so any FillLayout rebuilt later by setComponents uses this
        // height.
        barLayout.setHeight(height);
    }

    /**
     * Return the laid-out height of the status bar
     *
     * @return height in pixels
     */
    public int getHeight() {
        // Returns the laid-out height, so Swing painting and the border use the actual size.
        return super.getHeight();
    }

    /**
     * Add a spacer the width of space between labels.
     */
    public void addSpacer() {
        this.add(new SpacerPanel (compact));
    }

    /**
     * Change the message text.
     */
    public void setMessage (String text) {
        // messageLabel exists after any successful layout, since the message slot is required.
        messageLabel.setText(text);
    }
    
    public JProgressBar getProgressBar () {
        return progressBar;
    }

    /**
     * Set new component at at the index position
     *
     * @param index position of the item starting with
     *    0 (leftside)
     * @param item JComponent to add at index
     */
    public void setComponent (int index, JComponent item) {
        // index must lie within the array given earlier, and the whole bar is then rebuilt.
        components[index] = item;
        layoutComponents(components);
    }
    /**
     * Return component at the index position
     *
     * @param index Position of the item starting with 0
     * @return JComponent at indexed position
     */
    public JComponent getBarComponent (int index)  {
        return components[index];
    }
    /**
     * Set the string representation of the dateFormat.
     */
    public void setDateFormat (String format) {
        // Takes effect the next time the formatter is read through dateFormatOf.
        dateFormat = new SimpleDateFormat(format);
    }
    /**
     * Set the string representation of the timeFormat.
     */
    public void setTimeFormat (String format) {
        timeFormat = new SimpleDateFormat(format);
    }

    /**
     * Ignores barHeight and content; only compact mode changes the height.
     */
    public Dimension getPreferredSize () {
        if (compact) {
            return  new Dimension(100, 20);
        }
        return  new Dimension(100, 25);
    }
    //// clock ////

    private void startClock () {
        // One timer serves the time, date and memory slots. Each call restarts it, which also
        // resets the one-second delay.
        if (clockTimer == null) {
            // initialize
            clockTimer = new Timer(1000, new ClockTicker(this));  // 1 Sec
            if (DecoratedPanel.opaqueFlag) {
                clockTimer.stop();
            }
        } else {
            clockTimer.stop();
        }

        // start or restart the timer
        clockTimer.start();
    }

    /**
     * Reflect the current memory state.
     */
    void updateMemory () {
        // Byte counts are turned into mebibytes rounded to the nearest whole. For example,
        // 10,485,760 free bytes give 10 and 268,435,456 total bytes give 256, so 246 used is 96
        // percent and the text reads 246M of 256M.
        int nFree = (int) (Runtime.getRuntime().freeMemory() / 1048576F + .5);
        int nTotal = (int) (Runtime.getRuntime().totalMemory() / 1048576F + .5);

        int memoryUsed = nTotal - nFree;
        int pcntUsed = (int) (memoryUsed * 100f / nTotal);

        // memoryBar exists only when the memory slot was laid out, which this method requires.
        memoryBar.setValue (pcntUsed);
        memoryBar.setText
                (" " + memoryUsed + "M of " + nTotal + "M ");
    }

    // Read by ClockTicker on each tick.
    static JLabel timeLabelOf (MemoryStatusBar bar) {
        return bar.timeLabel;
    }

    static DateFormat timeFormatOf (MemoryStatusBar bar) {
        return bar.timeFormat;
    }

    static JLabel dateLabelOf (MemoryStatusBar bar) {
        return bar.dateLabel;
    }

    static DateFormat dateFormatOf (MemoryStatusBar bar) {
        return bar.dateFormat;
    }

    static FillProgressLabel memoryBarOf (MemoryStatusBar bar) {
        return bar.memoryBar;
    }
}
