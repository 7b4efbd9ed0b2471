package payment

/** The payment options offered at checkout, by name. */
class PaymentOptions(val options: List<String>)
