/*
 * Holds the ReYun plug-in's shared flags and its app key, which is read once from the SDK config
 * when the class loads.
 */
package com.qk.plugin.reyun;

import com.quicksdk.utility.AppConfig;

public class ParamsUtils {
    public static boolean isInited = false;
    //为true时热云初始化推迟到二级节点，这里在AFTER_INIT直接初始化
    public static boolean isInitAfterTwoLevel = false;
    public static String APPKEY = AppConfig.getInstance().getConfigValue("plugin_appkey");
}
