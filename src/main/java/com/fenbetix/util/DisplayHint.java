/*
 * Plain data holder of five fields with no methods of its own.
 */
package com.fenbetix.util;

final class DisplayHint
{

    boolean repeated;

    int octetLength;

    char displayFormat;

    char separator;

    char terminator;
}
