/*
 * Turns 16-bit samples into bytes, low byte first.
 */
package com.lannezo.robot.sdk.phone.util.sound.util;

public class Utils {

    /**
     * 将short数组转换为byte数组
     * 小端格式
     */
    public static byte[] shortToByteSmall(short[] data){
        byte[] temp = new byte[data.length * 2];
        for(int i =0,j=0;i<data.length;i++,j+=2){
            temp[j]=(byte)(data[i]&0xff);
            // Example: 0x1234 gives the bytes 0x34 then 0x12; the mask drops sign-extended bits.
            temp[j+1]=(byte)((data[i]>>8)&0xff);
        }
        return temp;
    }
}
