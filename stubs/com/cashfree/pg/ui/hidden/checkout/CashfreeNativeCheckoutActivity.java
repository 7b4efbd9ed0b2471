// Stand-in for the Cashfree payment SDK's checkout activity: it holds the open dialog (C) and the dialog theme (y).
// No payment is made.
package com.cashfree.pg.ui.hidden.checkout;

import android.app.Activity;
import android.app.Dialog;

public class CashfreeNativeCheckoutActivity extends Activity {
    public Dialog C;
    public int y = android.R.style.Theme_Material_Light_Dialog;
}
