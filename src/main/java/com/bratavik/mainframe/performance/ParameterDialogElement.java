package com.bratavik.mainframe.performance;

/**
 * A threshold's parameter entry of a ProtocolDialog: the threshold name, the parameter class and
 * the dialog class that edits it.
 */
public class ParameterDialogElement {
    private final String configName;
    private final String parameterClass;
    private final String dialogClass;

    public ParameterDialogElement(String configName, String parameterClass, String dialogClass) {
        this.configName = configName;
        this.parameterClass = parameterClass;
        this.dialogClass = dialogClass;
    }

    public String getParameterClass() {
        return parameterClass;
    }

    public String getDialogClass() {
        return dialogClass;
    }
}
