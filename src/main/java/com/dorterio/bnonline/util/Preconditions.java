/*
 * checkNotNull throws NullPointerException on null and otherwise returns its argument;
 * checkArgument throws IllegalArgumentException on false; neither sets a message.
 */
package com.dorterio.bnonline.util;

/**
 * Argument checks that fail fast.
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
