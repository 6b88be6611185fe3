/*
 * Holds the settings for Sina Weibo authorization: the app key, the redirect URL, and SCOPE, the
 * comma-separated list of permissions requested.
 */
package com.fenrivik.i3dspace.util.share;

/**
 * 常量类
 * 
 */
public class SinaConstants {
    public static String APP_KEY      = "YOUR_SINA_APP_KEY";
    
    public static String REDIRECT_URL = "http://www.app.example/api/public/html/register_success.html";
    
    /**
     * 微博授权所需的权限
     */
    public static final String SCOPE        = "email,"
            +
            "direct_messages_read,direct_messages_write,"
            +
            "friendships_groups_read,friendships_groups_write,"
            +
            "statuses_to_me_read,"
            +
            "follow_app_official_microblog,"
            +
            "invitation_write";
}
