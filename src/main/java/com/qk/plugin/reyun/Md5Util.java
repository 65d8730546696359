/*
 * Computes the MD5 digest of a string and formats it as uppercase hex.
 */
package com.qk.plugin.reyun;

import java.security.MessageDigest;

public class Md5Util {

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串

        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so -1 becomes 255 here and prints as "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Pads values below 16, so 10 becomes "0A" after the final uppercase; every byte
            // yields two characters and the result has 32.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }

    public static String getMD5(String str) {
        String md5Str = "";
        try {
            // 创建具有指定算法名称的摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
            byte[] digest = md.digest(str.getBytes());
            // 将得到的字节数组变成字符串返回
            md5Str = bytesToHex(digest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string if the digest cannot be computed; the input bytes come from the
        // platform default charset.
        return md5Str;
    }
}
