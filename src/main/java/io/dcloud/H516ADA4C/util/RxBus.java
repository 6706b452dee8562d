/*
 * Publishes events to subscribers by class. post feeds a single PublishSubject, and toObserverable
 * filters that stream to one type, so a subscriber receives only events posted after it
 * subscribed.
 */
package io.dcloud.H516ADA4C.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An event bus on RxJava 1: post() hands an event to every current subscriber of its type.
 * The subject is serialized, so events may be posted from any thread.
 */
public class RxBus {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built bus. The
     * public constructor still allows separate buses.
     */
    private static volatile RxBus defaultInstance;

    private final Subject<Object, Object> bus;

    public RxBus() {
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Sends an event to the subscribers of its type.
     */
    public void post(Object o) {
        bus.onNext(o);
    }

    /**
     * The events of one type posted from now on. Subscriptions stay until unsubscribed.
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        // ofType also passes instances of subclasses of eventType.
        return bus.ofType(eventType);
    }
}
