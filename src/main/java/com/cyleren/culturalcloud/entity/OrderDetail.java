/*
 * Holds one activity order as the server returns it, exposed through getters only.
 */
package com.cyleren.culturalcloud.entity;

/**
 * An activity order. status 1 unpaid, 2 paid, 3, 4 refunded, 5 closed; price_type 1 free, 2 credit,
 * 3 money; expiry_time is how many minutes after created_at an unpaid order closes; ticket_num is the
 * QR code content.
 */
public class OrderDetail {
    private String order_id;
    private String order_num;
    private int status;
    private int price_type;
    private String money;
    private String total_money;
    /**
     * num, money and total_money are Strings, so callers must parse them before doing arithmetic.
     */
    private String num;
    private String pic;
    private String title;
    private String address;
    private String start_time;
    private String end_time;
    private String show_date;
    private String show_time;
    private String username;
    private String mobile;
    private String created_at;
    /**
     * For example, an expiry_time of 15 means an unpaid order closes fifteen minutes after
     * created_at.
     */
    private int expiry_time;
    /**
     * There are no setters or constructor, so each field keeps the value the parser wrote or the
     * Java default (0 or null).
     */
    private String ticket_num;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public int getStatus() {
        return status;
    }

    public int getPrice_type() {
        return price_type;
    }

    public String getMoney() {
        return money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getNum() {
        return num;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getShow_date() {
        return show_date;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getExpiry_time() {
        return expiry_time;
    }

    public String getTicket_num() {
        return ticket_num;
    }
}
