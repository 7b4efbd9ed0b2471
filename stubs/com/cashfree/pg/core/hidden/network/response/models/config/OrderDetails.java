// Stand-in for the Cashfree payment SDK's order details: what the checkout dialog shows of the order.
package com.cashfree.pg.core.hidden.network.response.models.config;

public class OrderDetails {
    public final String orderId;
    public final String orderAmount;
    public final String orderCurrency;

    public OrderDetails(String orderId, String orderAmount, String orderCurrency) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.orderCurrency = orderCurrency;
    }
}
