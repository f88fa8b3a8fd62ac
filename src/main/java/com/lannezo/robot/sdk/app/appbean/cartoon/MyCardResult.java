/*
 * Result subtype with no members of its own, usable as Response's type argument.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

public class MyCardResult extends Result {
}
