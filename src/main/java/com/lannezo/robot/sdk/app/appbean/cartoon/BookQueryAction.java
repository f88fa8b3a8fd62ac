/*
 * Request payload over BaseActionData carrying a name string, two boolean flags, match and
 * encrypt, and feaversion.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class BookQueryAction extends BaseActionData {
    public String name;//书名
    public boolean match;//是否完全匹配
    public boolean encrypt;//是否加密
    public String feaversion;//特征版本
}
