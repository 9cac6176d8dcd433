/*
 * Mutable holder for a license string, created only through reflection.
 */
package com.fenbetix.server.web;

final class LicenseInfo { String license; private LicenseInfo() { } }
