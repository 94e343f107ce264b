/*
 * A static flag, not a buyer, chooses the answer; Google Play would show its payment dialog.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Google Play's purchase screen, a billing service: it answers unpaid
 * (RESULT_CANCELED). Only a test's own setPaid(true) makes it answer RESULT_OK with a purchase
 * (Google order id, purchase token, product id) made from what it was asked.
 */
public class PurchaseActivity extends Activity {

    private static boolean paid;

    public static void setPaid(boolean paid) {
        PurchaseActivity.paid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paid) {
            Intent purchase = new Intent();
            purchase.putExtra("orderId", "GPA." + getIntent().getStringExtra("transactionId"));
            purchase.putExtra("purchaseToken", UUID.randomUUID().toString());
            purchase.putExtra("productId", getIntent().getStringExtra("productId"));
            setResult(RESULT_OK, purchase);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
