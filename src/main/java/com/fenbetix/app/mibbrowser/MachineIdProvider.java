/*
 * Supplies one string through getMachineIdHash, behind an interface so the source can be swapped.
 */
package com.fenbetix.app.mibbrowser;

interface MachineIdProvider {
   String getMachineIdHash();
}
