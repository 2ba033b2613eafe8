/*
 * Single-method callback type that passes one untyped argument to its implementer.
 */
package com.RalbeNex.NIJJvxwh.View;

public interface Callback {
    /**
     * Implementers must check or cast the Object argument themselves.
     */
    void call(Object i);
}
