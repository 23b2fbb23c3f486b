package com.android.base.http

import g5.r_2
import i5.b_2

open class BaseObserver(val callback: BaseCallBack) : r_2<String> {

    override fun onSubscribe(d: b_2) {

    }

    override fun onNext(result: String) {
        if (callback != null) {
            callback.success(result)
        }
    }

    /**
     * Every error reaches the callback as the same fixed message, and the Throwable is not passed
     * on.
     */
    override fun onError(e: Throwable) {
        if (callback != null) {
            callback.fail("在偷偷休息")
        }
    }

    override fun onComplete() {

    }

}
