package com.mivabex.sdk;

/**
 * Pending-task counter. Increments and decrements must pair, and zero means done.
 */
public abstract class CountdownTaskListener implements Task.TaskListener {

    public int count;

    public void increment() {
        this.count++;
    }

    public void decrement() {
        this.count--;
    }

    /**
     * Counts one task off and, when none is left, reports (task may be null when none ran).
     */
    public void decrement(Task task) {
        this.count--;
        if (this.count <= 0) {
            onTaskFinished(task);
        }
    }

    public int getCount() {
        return this.count;
    }
}
