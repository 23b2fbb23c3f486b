/*
 * Adapts a Kotlin one-argument function into an RxJava Consumer, so accept passes each item to
 * that function and discards its result. All three kind branches do exactly the same thing.
 */
package app.util;

import io.reactivex.functions.Consumer;
import app.collect.ErrorConsumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 回调包装
 *
 */
public final class CallbackConsumer implements Consumer<Object>{

    public final int kind;

    public final Function1 function;

    /**
     * The function is typed as ErrorConsumer here but stored as a plain Function1.
     */
    public CallbackConsumer(ErrorConsumer function, int index) {
        this.kind = index;
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        int index = this.kind;
        Function1 function;
        switch (index){
            case 0:
                function = this.function;
                // Throws NullPointerException before invocation if no function was given.
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(obj);
                break;

            case 1:
                function = this.function;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(obj);

                break;

            default:
                function = this.function;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(obj);

                break;
        }
        return;
    }
}
