package com.nordenix.library.container;

/**
 * Mutable two-field holder; fields are public and may be null.
 */
public class TwoTuple<A, B> {
    public A first;
    public B second;

    public TwoTuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
