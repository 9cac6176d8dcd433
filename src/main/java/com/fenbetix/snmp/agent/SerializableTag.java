/*
 * Marker interface that adds no members to Serializable.
 */
package com.fenbetix.snmp.agent;

import java.io.Serializable;

interface SerializableTag extends Serializable {
}
