/*
 * One shared PublishSubject carries every posted event. Subscribers filter events by class and
 * receive only the events posted after they subscribe.
 */
package com.evsatro.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The app's own Rx event bus, beside greenrobot's.
 */
class EventBus private constructor() {

    /**
     * Serialized, so posts from several threads reach subscribers one at a time.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun <T> toObservable(eventType: Class<T & Any>): Observable<T & Any> = bus.ofType(eventType)

    fun unRegister(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }

    companion object {
        private val instance = EventBus()

        fun getInstance() = instance
    }
}
