// Stand-in for the Tencent Weibo SDK's base value object (only named as a result type).
package com.tencent.weibo.sdk.android.model;

public class BaseVO {
}
