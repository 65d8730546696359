// Stand-in for the channel SDK's extra functions, called through Extend.
package com.quicksdk;

public class FuncType {
    public static final int SHOW_TOOLBAR = 1;
    public static final int HIDE_TOOLBAR = 2;
    public static final int BIND = 3;
}
