/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.network.system;

public class Placeholder {
}
