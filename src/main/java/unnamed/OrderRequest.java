/*
 * Carries an order's fields exactly as parsed, all as strings, behind read-only getters with no
 * checks. Even the quantity in nums stays text, so a caller that needs a number must parse it and
 * deal with bad input itself.
 */
package unnamed;

/**
 * An order that a web page asks the app to place: the product and the pages to return to, parsed from the JSON the page hands over. All values are sent as text.
 */
public class OrderRequest {
    private String bizCode;
    private String productId;
    private String productSubId;
    private String type;
    private String nums;
    private String pageReturnUrl;
    private String asynReturnUrl;

    public String getBizCode() {
        return bizCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductSubId() {
        return productSubId;
    }

    public String getType() {
        return type;
    }

    public String getNums() {
        return nums;
    }

    public String getPageReturnUrl() {
        return pageReturnUrl;
    }

    public String getAsynReturnUrl() {
        return asynReturnUrl;
    }
}
