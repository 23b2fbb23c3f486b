/*
 * Adapts an RxJava Observer to a ResultCallback. Each emitted value is taken as a response string,
 * parsed through the ResultParser cast, and then routed to onSuccess or onError by its code.
 * Stream errors become a FAILED result, and completion does nothing. Each emitted value leads to a
 * callback call, and a failing onSuccess can lead to a second call to onError.
 */
package app.network;

import com.android.base.bean.BaseResult;
import com.android.base.bean.ResultCode;

import app.util.Logger;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseResultObserver implements Observer {

    public final ResultCallback callback;

    public BaseResultObserver(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Keeps no reference to the disposable, so this observer cannot cancel its request.
        Intrinsics.checkNotNullParameter(disposable, "d");
    }

    @Override
    public final void onNext(Object value) {
        BaseResultObserver observer = this;
        String innerResult = (String) value;
        ResultCallback callback = observer.callback;

        Intrinsics.checkNotNullParameter(innerResult, "result");
        try {
            BaseResult response = ((ResultParser) observer).parse(innerResult);
            // Any code other than SUCCESS goes out as an error that carries the server's code,
            // plus its message or a fixed default when the message is null.
            if (response.getCode() != ResultCode.SUCCESS.getCode()) {
                String msg = response.getMsg();
                if (msg == null) {
                    msg = "失败";
                }

                callback.onError(new BaseResult(response.getCode(), msg, System.currentTimeMillis() + "", ""));
            } else {
                callback.onSuccess(response);
            }
        } catch (Exception e) {
            Logger.error("BaseResultObserver", e.getMessage() + "");
            callback.onError(new BaseResult(ResultCode.FAILED.getCode(), "失败", System.currentTimeMillis() + "", ""));
        }
    }

    @Override
    public final void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        BaseResult result = new BaseResult(ResultCode.FAILED.getCode(), "失败", System.currentTimeMillis() + "", "");
        callback.onError(result);
    }

    @Override
    public final void onComplete() {
    }
}
