/*
 * Keeps two static lists of ChannelItem that the whole process shares. The getters return those
 * same list objects, so changes made through them alter the shared defaults.
 */
package com.belrero.cst.bean;

import java.util.ArrayList;
import java.util.List;

public class ChannelManage {

    /**
     * 默认的用户栏目
     */
    public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
    /**
     * 默认的其他栏目
     */
    public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();

    private static boolean userExist = false;

    public static ChannelManage channelManage;

    public ChannelManage() {
    }

    public static List<ChannelItem> getUserChannel() {
        return defaultUserChannels;
    }

    public static List<ChannelItem> getOtherChannel() {
        return defaultOtherChannels;
    }

}
