package com.cyleren.culturalcloud.entity;

/**
 * The user's profile and account. sex "1" male, "2" female; status 1 means the user may sign in
 * today; balance, recharge (total recharged), consume (total spent) and integral (points) are kept as
 * Strings.
 */
public class UserInfo {
    private String member_id;
    private String name;
    private String mobile;
    private String portrait;
    private String sex;
    private String balance;
    private String recharge;
    private String consume;
    private String integral;
    private int status;

    public String getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBalance() {
        return balance;
    }

    public String getRecharge() {
        return recharge;
    }

    public String getConsume() {
        return consume;
    }

    public String getIntegral() {
        return integral;
    }

    public int getStatus() {
        return status;
    }
}
