/*
 * Enum with three constants, none, idle and play_cartoon, in that ordinal order.
 */
package com.lannezo.robot.sdk.app.enums;

public enum TaskStatus {
    none, idle, play_cartoon
}
