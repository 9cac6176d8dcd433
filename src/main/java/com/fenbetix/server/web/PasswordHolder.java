/*
 * Mutable holder for one password string, created only through reflection.
 */
package com.fenbetix.server.web;

final class PasswordHolder { String password; private PasswordHolder() { } }
