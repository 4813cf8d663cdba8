/*
 * A plain mutable holder that pairs a payment type with a product id and sub-id. Each field has a
 * getter and a setter, so it can change after construction.
 */
package unnamed;

public class PayProduct {
	/*
	 * 支付产品对象定义
	 */
	// 支付类型
	private PayType payType;
	// 产品ID
	private String productId;
	// 产品子ID
	private String productSubId;

	/**
	 * Stores the values as given, with no null or format checks.
	 */
	public PayProduct(PayType payType, String productId, String productSubId) {
		this.payType = payType;
		this.productId = productId;
		this.productSubId = productSubId;
	}
	
	public PayType getPayType() {
		return payType;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductSubId() {
		return productSubId;
	}

	public void setProductSubId(String productSubId) {
		this.productSubId = productSubId;
	}
	
	//支付方式
	public enum PayType {WEIXIN,ZHIFUBAO}
}
