package payment

/** The payment options offered at checkout, by name. */
class PaymentOptions(@JvmField val options: List<String>)
