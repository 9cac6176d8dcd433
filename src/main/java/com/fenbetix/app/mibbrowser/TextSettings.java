/*
 * Serializable bean that carries a label, a text, a description and an enabled flag, each with a
 * plain getter and setter.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class TextSettings implements Serializable {
    private String label = "";
    private String text = "";
    private boolean enabled = false;
    private String description = "";

    /**
     * Repeats the field defaults of empty strings and disabled, so the getters return non-null
     * strings until a setter stores null.
     */
    public TextSettings() {
        this.label = "";
        this.text = "";
        this.enabled = false;
        this.description = "";
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return this.label;
    }

    public String getText() {
        return this.text;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getDescription() {
        return this.description;
    }
}
