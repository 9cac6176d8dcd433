package com.bratavik.mainframe.actions;

/**
 * Discovery menu: the mediation manager (devices reached through a mediation device). This screen is part of the web console, which the action opens.
 */
public class MediationManagerAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "action_mediationManager";
    }
}
