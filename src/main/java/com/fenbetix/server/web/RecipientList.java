/*
 * Mutable holder for a recipients string, created only through reflection.
 */
package com.fenbetix.server.web;

final class RecipientList { String recipients; private RecipientList() { } }
