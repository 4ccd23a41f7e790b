/*
 * Callback with one method that takes an untyped result; DialogHelper passes 1 for yes and 0 for
 * no.
 */
package utils;

public interface onReady {
    void ready(Object o);
}
