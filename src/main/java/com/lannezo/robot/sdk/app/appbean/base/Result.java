/*
 * Empty serializable base type that bounds the result parameter of Response.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import java.io.Serializable;

public class Result implements Serializable {
}
