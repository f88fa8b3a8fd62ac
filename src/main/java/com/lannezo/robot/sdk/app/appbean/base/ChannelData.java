/*
 * Serializable holder of eight public string fields; toString prints them in declaration order,
 * each in single quotes, and a null field shows as null inside its quotes because string
 * concatenation renders null that way.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import java.io.Serializable;

public class ChannelData implements Serializable {
    public String brand;//品牌
    public String model;//型号
    public String imei;//设备id
    public String osversion;//系统版本号
    public String os;//系统版本名
    public String name;//用户名
    public String sdktype;//sdk类型
    public String sn;//序列号

    @Override
    public String toString() {
        return "ChannelData{" +
                "brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", osversion='" + osversion + '\'' +
                ", os='" + os + '\'' +
                ", name='" + name + '\'' +
                ", sdktype='" + sdktype + '\'' +
                ", sn='" + sn + '\'' +
                '}';
    }
}
