/*
 * Declares no fields or methods, so it holds no state and does nothing.
 */
package com.brisavo.oversea.utils.db;

public class DBHelper {
}
