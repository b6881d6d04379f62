package com.c.a;

/**
 * Stand-in for an outside class whose identity is unknown (called as a_2.a() on every result path
 * of OtherLockersActivity): does nothing.
 */
public class a_2 {
    public static void a() {
    }
}
