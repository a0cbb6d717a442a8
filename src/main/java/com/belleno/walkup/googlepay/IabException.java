/*
 * Checked exception for in-app billing errors, declaring no members of its own.
 */
package com.belleno.walkup.googlepay;

public class IabException extends Exception {}
