/*
 * Mutable name/OID pair with a flag for delta display.
 */
package com.fenbetix.server.web;

final class OidDelta { String name; String oid; boolean delta; private OidDelta() { } }
