/*
 * Declares an empty class; it holds nothing and does nothing.
 */
package com.brisavo.oversea.bean.param;

public class PaymentBean {
}
