/*
 * Builds a dialog tied to its owner activity. The dialog shows a vertical stack of text rows: an
 * order line first, then one row per payment option.
 */
package app.task

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails
import payment.PaymentOptions

class CheckoutDialog(context: Context, paymentOptions: PaymentOptions, orderDetails: OrderDetails, theme: Int, owner: Activity) :
    Dialog(context, theme) {

    init {
        setOwnerActivity(owner)
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        // Amount and currency print as given. For example, order o1 with 10.00 and INR reads
        // "Order o1: 10.00 INR".
        val order = "Order ${orderDetails.orderId}: ${orderDetails.orderAmount} ${orderDetails.orderCurrency}"
        for (row in listOf(order) + paymentOptions.options) {
            content.addView(TextView(context).apply { text = row })
        }
        setContentView(content)
    }
}
