/*
 * Holds a single mutable acknowledged flag behind a private no-argument constructor.
 */
package com.fenbetix.server.web;

final class AcknowledgementState {
    boolean acknowledged;

    private AcknowledgementState() {}
}
