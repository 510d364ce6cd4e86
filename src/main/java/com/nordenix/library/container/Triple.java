/*
 * Holds three public, mutable values; equals compares them pairwise, treating two nulls as equal.
 */
package com.nordenix.library.container;

public class Triple<A, B, C> {
    public A first;
    public B second;
    public C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
    public boolean equals(Triple<A, B, C> tuple) {
        return tuple != null && (tuple.first == null ? first == null : tuple.first.equals(first)) &&
                (tuple.second == null ? second == null : tuple.second.equals(second)) &&
                (tuple.third == null ? third == null : tuple.third.equals(third));
    }

    @Override
    public String toString() {
        // For first "a", second null and third 3 this gives "a::3".
        return (first == null ? "" : first) + ":" + (second == null ? "" : second) + ":" + (third == null ? "" : third);
    }
}
