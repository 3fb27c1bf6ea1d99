package com.cyleren.culturalcloud.entity;

/**
 * A row of my orders. id is the order id used to delete or refund; types is the order status
 * (1 unpaid .. 5 closed); price_type 1 free, 2 credit, 3 money; expiry_time in minutes.
 */
public class OrderListItem {
    private String id;
    private String order_num;
    private int types;
    private int price_type;
    private String total_money;
    private String active_name;
    private String start_time;
    private String created_at;
    private int expiry_time;
    private String num;
    private String pic;

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public int getPrice_type() {
        return price_type;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getActive_name() {
        return active_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getExpiry_time() {
        return expiry_time;
    }

    public String getNum() {
        return num;
    }

    public String getPic() {
        return pic;
    }
}
