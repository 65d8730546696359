/*
 * Process-wide settings kept in mutable static fields, starting at these defaults and read
 * wherever needed; LuaBridge.luaGetConfig copies all of them except is_sdk_init into the JSON it
 * returns to Lua, so a field added here reaches Lua only if it is also added there.
 */
package com.valvato.general;

public class Config {
    public static boolean sdk_cs = false;
    /**
     * The only flag here that luaGetConfig does not send.
     */
    public static boolean is_sdk_init = false;
    public static boolean is_sdk_login = false;
    public static boolean is_sdk_logout = false;
    public static boolean is_sdk_exit = false;
    public static int qudao_code = 0;

    public static String res_url = "";
    public static String publish_url = "";
    public static String base_url = "";
    public static boolean is_update = true;

    public static boolean dev_mode = false;
    public static String server_host = "";
    public static int server_port = 8888;
    public static boolean dafu = false;
    public static boolean shijie = false;
    public static boolean is_cadpa = false;
    public static int show_privace = 0;
    public static int init_privace = 0;
    public static String lang = "";
    public static boolean lang_multi = false;
    public static boolean is_ta = false;
    public static boolean hide_float = false;
    public static String brand = "";
    public static boolean is_yd = false;
}
