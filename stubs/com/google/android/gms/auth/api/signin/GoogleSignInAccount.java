package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google's signed-in account: a type that the SDK only holds.
 */
public class GoogleSignInAccount {
}
