/*
 * Callback for a source that only signals completion, with no values.
 */
package reactive.core;

public interface CompletionObserver<T extends Object> {

    void onComplete();
}
