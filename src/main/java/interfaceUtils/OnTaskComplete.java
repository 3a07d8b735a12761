/*
 * Completion callback: onSuccess gets an untyped result object, and onError gets no details.
 */
package interfaceUtils;

public interface OnTaskComplete {
    void onSuccess(Object o);

    void onError();
}
