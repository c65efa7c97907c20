/*
 * Checked exception that carries a numeric code alongside its message. Four shared static
 * instances cover codes 0, 1, -6 and -7.
 */
package com.galnolia.common.exception;

public class NAIException extends Exception{

    /**
     * These instances are built once at class load, so their stack trace records that point rather
     * than the place where they are thrown.
     */
    public static NAIException ZERO = new NAIException(0,"The nai engine is not available.");
    public static NAIException ONE = new NAIException(1,"Calls in the main thread are not supported");

    public static NAIException NEGATIVE6 = new NAIException(-6,"No handwriting was found for any of the characters.");
    public static NAIException NEGATIVE7 = new NAIException(-7,"Some of the characters did not find a corresponding handwriting");

    private int code;


    public NAIException(int code,String message) {
        super(message);
        this.code = code;
    }

    public int getCode(){
        return code;
    }

}
