package com.jallaren.model;

/**
 * 登录方式列表的一项: type 为点击时的分支 (google, fb, quick ...), name 为显示文字, drawable_id 为按钮图。
 */
public class JallaRenLoginTypeItem {
    public String type;
    public String name;
    public int drawable_id;
}
