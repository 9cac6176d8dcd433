/*
 * Pairs a community mode with its value; other classes cannot construct it directly.
 */
package com.fenbetix.server.web;

final class CommunityCredential {
    String mode;
    String value;

    private CommunityCredential() {}
}
