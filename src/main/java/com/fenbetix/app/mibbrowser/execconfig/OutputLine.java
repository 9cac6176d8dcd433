package com.fenbetix.app.mibbrowser.execconfig;

/**
 * One line of a command's output (nsExtendOutput2Table), numbered from 1.
 */
class OutputLine {
   final int line;
   final String output;

   OutputLine(int line, String output) {
      this.line = line;
      this.output = output;
   }
}
