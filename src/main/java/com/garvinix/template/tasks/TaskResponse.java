/*
 * Callback pair for background work: ok carries the result as an untyped Object, and ko signals
 * failure without detail.
 */
package com.garvinix.template.tasks;

public interface TaskResponse {
    void ok(Object response);

    void ko();
}
