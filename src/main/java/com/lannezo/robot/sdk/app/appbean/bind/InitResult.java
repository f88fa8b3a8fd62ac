/*
 * Result carrying an access token, a uid and expires_in in seconds; expires_in is an Integer, so
 * an absent value stays null rather than 0.
 */
package com.lannezo.robot.sdk.app.appbean.bind;

import com.lannezo.robot.sdk.app.appbean.base.Result;

public class InitResult extends Result {

    public String access_token;

    public String uid;

    public Integer expires_in;//过期时间  单位：秒

    @Override
    public String toString() {
        return "InitResult{" +
                "access_token='" + access_token + '\'' +
                ", uid='" + uid + '\'' +
                ", expires_in=" + expires_in +
                '}';
    }
}
