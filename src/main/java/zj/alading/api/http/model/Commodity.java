package zj.alading.api.http.model;

/**
 * The product linked to a post being written: name, price and link as typed. Kept locally only
 * (Preferences), never sent as JSON.
 */
public class Commodity {
    private String commodity_name;
    private String commodity_price;
    private String commodity_http;

    public void setCommodity_name(String commodity_name) {
        this.commodity_name = commodity_name;
    }

    public void setCommodity_price(String commodity_price) {
        this.commodity_price = commodity_price;
    }

    public void setCommodity_http(String commodity_http) {
        this.commodity_http = commodity_http;
    }

    public String getCommodity_name() {
        return commodity_name;
    }

    public String getCommodity_price() {
        return commodity_price;
    }

    public String getCommodity_http() {
        return commodity_http;
    }
}
