package com.bratavik.mainframe.util.validation.filter;

/**
 * Decides which typed characters a restricted text field drops (see FieldFilter). Unless a
 * filter says otherwise, every character is accepted.
 */
public interface CharFilter {
    default boolean isInvalidChar(char c) {
        return false;
    }
}
