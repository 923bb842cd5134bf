/*
 * Receives a subscription handle, then values, then a final error or completion.
 */
package reactive.core;

import io.reactivex.disposables.Disposable;

public interface Observer<T extends Object> {

    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
