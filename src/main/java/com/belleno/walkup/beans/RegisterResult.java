/*
 * Holds two private String fields, userId and toke.
 */
package com.belleno.walkup.beans;

public class RegisterResult {

    private String userId;
    private String toke;


}
