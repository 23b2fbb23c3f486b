/*
 * Adapts an RxJava Observer<String> to BaseCallBack: each emitted string goes to success, and any
 * error reaches fail as a fixed message, with the throwable dropped.
 */
package com.android.base.http

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class BaseObserver(val callback: BaseCallBack) : Observer<String> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(result: String) {
        if (callback != null) {
            callback.success(result)
        }
    }

    override fun onError(e: Throwable) {
        if (callback != null) {
            callback.fail("在偷偷休息")
        }
    }

    override fun onComplete() {

    }

}
