// Stand-in for the ReYun tracking SDK's init settings.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
}
