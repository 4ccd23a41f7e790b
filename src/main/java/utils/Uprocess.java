/*
 * A background job in three steps, each taking or returning an untyped Object; Utask calls them in
 * this order.
 */
package utils;

public interface Uprocess {
    void onPreRun(Object data);

    Object onRun(Object data);

    void onFinish(Object data);
}
