/*
 * Plain bean for a locally saved account. Its natural order sorts by login time so that the newest
 * login comes first.
 */
package com.jallaren.model;

/**
 * 本地保存的账号 (HYUSER 表的一行)。自然顺序: 最近登录的在前, 调用方排序后取 get(0) 作为上次登录的账号。
 */
public class JallaRenUserInfo implements Comparable<JallaRenUserInfo> {
    private String userName;
    private String password;
    private String loginTime;
    private String phone;
    private String email;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    // loginTime 是毫秒时间戳字符串, 按时间倒序
    @Override
    public int compareTo(JallaRenUserInfo other) {
        // Compares other against this, which reverses the order: loginTime "2000" sorts before
        // "1000". Long.parseLong throws NumberFormatException for a null or non-numeric time, so
        // every account being sorted needs a numeric loginTime.
        return Long.compare(Long.parseLong(other.loginTime), Long.parseLong(this.loginTime));
    }
}
