package com.fenbetix.app.mibbrowser.execconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The output of one extend command: the nsExtendOutput1Table values and the per-line rows. The
 * warning is empty when everything was read, otherwise it says what could not be read.
 */
class CommandOutput {
   String firstLine = "";
   String fullOutput = "";
   String lineCount = "";
   String resultCode = "";
   List<OutputLine> lines = new ArrayList<>();
   String warning = "";
}
