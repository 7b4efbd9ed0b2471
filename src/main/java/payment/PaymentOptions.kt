/*
 * Payment option labels, each shown as one checkout dialog row.
 */
package payment

class PaymentOptions(val options: List<String>)
