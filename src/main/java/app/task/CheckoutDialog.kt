package app.task

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails
import payment.PaymentOptions

/** The checkout's dialog: the order, then one row per payment option. */
class CheckoutDialog(
    context: Context,
    paymentOptions: PaymentOptions,
    orderDetails: OrderDetails,
    theme: Int,
    owner: Activity
) : Dialog(context, theme) {

    init {
        setOwnerActivity(owner)
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val order = TextView(context)
        order.text = "Order ${orderDetails.orderId}: ${orderDetails.orderAmount} ${orderDetails.orderCurrency}"
        content.addView(order)
        for (option in paymentOptions.options) {
            val row = TextView(context)
            row.text = option
            content.addView(row)
        }
        setContentView(content)
    }
}
