package com.facebook;

/**
 * Stand-in for Facebook's sign-in token: a type that the SDK only holds.
 */
public class AccessToken {
}
