/*
 * Type-name strings used as ConfigType values: string, int, boolean.
 */
package com.lannezo.robot.sdk.phone.business.anno;

public interface ConfigTypes {
    String STRING = "string";
    String INT = "int";
    String BOOLEAN = "boolean";
}
