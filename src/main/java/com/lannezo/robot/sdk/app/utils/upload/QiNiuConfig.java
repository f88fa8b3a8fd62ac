/*
 * Empty public class with no fields or methods.
 */
package com.lannezo.robot.sdk.app.utils.upload;

public class QiNiuConfig {
}
