/*
 * Timer callback for a MemoryStatusBar: each tick writes the current time and date into whichever
 * labels exist and, on some ticks, refreshes the memory display.
 */
package com.belvario;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class ClockTicker implements ActionListener {

        /**
         * Counts ticks from 0; it is incremented before use, so the first tick sees 1.
         */
        long tickCount;

        private final MemoryStatusBar clock;

        ClockTicker(final MemoryStatusBar clock) {

            this.clock = clock;

            tickCount = 0;
        }

        public void actionPerformed(final ActionEvent ae) {

            tickCount++;

            if (MemoryStatusBar.timeLabelOf( clock) != null) {

                MemoryStatusBar.timeLabelOf( clock).setText( MemoryStatusBar.timeFormatOf( clock).format( new Date()));}

            if (MemoryStatusBar.dateLabelOf( clock) != null) {

                MemoryStatusBar.dateLabelOf( clock).setText( MemoryStatusBar.dateFormatOf( clock).format( new Date()));}

            if (MemoryStatusBar.memoryBarOf( clock) != null) {

                // tickCount % 10 == 1 selects ticks 1, 11, 21 and so on, so memory updates on the
                // first tick and on every tenth tick after it.
                if (tickCount % 10 == 1) {clock.updateMemory();}}}
    }
