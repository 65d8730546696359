/*
 * Produces a fingerprint of the app's own signing certificates. Each signature from PackageManager
 * is MD5-hashed and written as lowercase hex, and the per-signature strings are concatenated in
 * order; an empty string comes back when no signatures are found or hashing fails.
 */
package com.valvato.general;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

public class Hello {

    /**
     * 取MD5 签名
     */
    private static String getMessageDigest(byte[] digest) {
        char resultCharArray[] =
                { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                        'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest md  = MessageDigest.getInstance("MD5");
            md.update(digest);
            digest = md.digest();
            // Two hex characters per byte: MD5's 16 bytes give 32 characters.
            char resultCharArr[] = new char[digest.length << 1];
            int index = 0;
            for(byte b:digest)
            {
                // High nibble first, e.g. byte 0x3C gives '3' then 'c'; the unsigned shift and 0xf
                // mask keep negative bytes in the range 0..15.
                resultCharArr[index++] = resultCharArray[b>>>4 & 0xf];
                resultCharArr[index++] = resultCharArray[b & 0xf];
            }
            return new String(resultCharArr);
        } catch (Exception e) {
            // A failure here yields an empty piece, which getSignature appends as nothing.
            return "";
        }
    }


    /** 获取APK签名*/
    private static Signature[] getRawSignature(Context context, String packageName){

        if(TextUtils.isEmpty(packageName)){
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try{
            packageInfo = packageManager.getPackageInfo(packageName,PackageManager.GET_SIGNATURES);
            if (packageInfo != null){
                return packageInfo.signatures;
            }
        }catch (PackageManager.NameNotFoundException e){
            return null;
        }
        return null;
    }

    /** 生成安全码并返回*/
    public static String getSignature(Activity activity){
        StringBuffer sb = new StringBuffer();
        // Null when the package is unknown or has no signature data, which leaves the result
        // empty.
        Signature[] sigs = getRawSignature(activity,activity.getPackageName());

        if (sigs != null && sigs.length > 0){
            for(Signature signature:sigs){
                // Two signatures would give a 64-character result.
                sb.append(getMessageDigest(signature.toByteArray()));
            }
        }
        return sb.toString();
    };
}
