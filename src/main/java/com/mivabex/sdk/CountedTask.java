package com.mivabex.sdk;

/**
 * Pending-task counter. Increments and decrements must pair, and zero means done.
 */
public abstract class CountedTask implements Task.TaskListener {

    public int count;

    public void increment() {
        this.count++;
    }

    public void decrement() {
        this.count--;
    }

    public int getCount() {
        return this.count;
    }
}
