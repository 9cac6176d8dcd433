package com.bratavik.common.model;

import com.bratavik.common.util.CompactProperties;

/**
 * A model object that carries free-form "other" properties (system group values, inventory,
 * redundancy state...), shown and edited as extra rows of its property sheet.
 */
public interface OtherPropertiesSupport {
    CompactProperties getOtherProperties();

    void setOtherProperty(Comparable key, Object value);
}
