package com.nordenix.library.container;

/**
 * Mutable four-field holder: a Triple with a fourth public field.
 */
public class FourTuple<A, B, C, D> extends Triple<A, B, C> {
    public D fourth;

    public FourTuple(A first, B second, C third, D fourth) {
        super(first, second, third);
        this.fourth = fourth;
    }
}
