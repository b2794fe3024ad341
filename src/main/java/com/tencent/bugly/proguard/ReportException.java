/*
 * Unchecked exception that only passes a message to RuntimeException.
 */
package com.tencent.bugly.proguard;

public class ReportException extends RuntimeException {
    public ReportException(String message){
        super(message);
    }
}
