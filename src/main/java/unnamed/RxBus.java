/*
 * Provides one process-wide event bus. post hands an object to current subscribers only, observe
 * filters events by type, and the serialized subject lets several threads post.
 */
package unnamed;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    /**
     * volatile plus the second null check under the lock means getInstance creates at most one
     * instance across threads.
     */
    private static volatile RxBus instance;
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object obj) {
        this.subject.onNext(obj);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return this.subject.ofType(eventType);
    }
}
