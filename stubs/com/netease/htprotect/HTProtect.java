// Stand-in for the Yidun game protection SDK: no protection service. It signs with a key made at
// init, answers ioctl from its own state, and makes a new random token each call once inited.
package com.netease.htprotect;

import android.content.Context;

import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HTProtect {
    /** ioctl request: "1" when init has run, else "0". */
    public static final int REQUEST_INITED = 1;
    private static byte[] key;

    /**
     * productId and context are ignored, unlike the real SDK, which uses productId to identify the
     * protected product.
     */
    public static void init(Context context, String productId) {
        key = new byte[32];
        new SecureRandom().nextBytes(key);
    }

    /** Hex HMAC-SHA256 of data; "" before init. */
    public static String getDataSign(String data, int alg) {
        if (key == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder sign = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String ioctl(int request, String data) {
        if (request == REQUEST_INITED) {
            return key != null ? "1" : "0";
        }
        return "";
    }

    public static String getToken(int timeoutMs, String businessId) {
        return key != null ? UUID.randomUUID().toString().replace("-", "") : "";
    }
}
