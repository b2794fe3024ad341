/*
 * Unchecked exception that only passes a message to RuntimeException, so callers need not declare
 * it.
 */
package com.tencent.bugly.proguard;

public class ConfigException extends RuntimeException {
    public ConfigException(String message){
        super(message);
    }
}
