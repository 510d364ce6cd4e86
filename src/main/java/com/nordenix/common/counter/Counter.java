package com.nordenix.common.counter;

/**
 * A mutable count kept as a map value, so a count can change without putting a new entry.
 */
public class Counter {
    private int value;

    public Counter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void decrement() {
        value--;
    }
}
