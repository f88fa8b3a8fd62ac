/*
 * Reports the app's build channel and server settings; getChannel ignores its Context and always
 * returns "release2", so isRelease is true and isTest false. The host comes from the lannezo.host
 * system property, with a built-in default.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;

import com.lannezo.robot.sdk.phone.core.Task;

public class ChannelUtil {
	
	public interface CHANNEL {
		String Test = "test";
		String Release = "release";
		String Release2 = "release2";
		String AliYunTest2 = "aliyunTest2";

	}

	public static boolean isTest() {
		return CHANNEL.Test.equals(getChannelWithCurAppContext());
	}

	public static boolean isRelease() {
		return CHANNEL.Release.equals(getChannelWithCurAppContext()) || CHANNEL.Release2.equals(getChannelWithCurAppContext());
	}


	public static String getChannelWithCurAppContext() {

		return getChannel(Task.engine().getContext());
	}

	public static String getChannel(Context context) {
		return CHANNEL.Release2;

	}

	public static String getHost() {
        return System.getProperty("lannezo.host", "https://prod.api.example");
    }

    public static String getU_mode() {
        return "release";
    }
}
