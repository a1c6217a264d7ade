/*
 * Stand-in for AndBase's AbTaskListener (AndBase is not served by any registry): the work of one
 * AbTaskItem.
 */
package com.ab.task;

/**
 * {@link #get()} runs off the main thread, then {@link #update()} on it.
 */
public class AbTaskListener {

    public void get() {
    }

    public void update() {
    }
}
