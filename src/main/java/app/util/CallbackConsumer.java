package app.util;

import app.async.ResultConsumer;
import app.collect.ErrorConsumer;
import app.function.StepFunction;
import kotlin.jvm.internal.Intrinsics;

/**
 * 回调包装
 *
 */
public final class CallbackConsumer implements ResultConsumer{

    public final int kind;

    public final StepFunction function;

    /**
     * index only picks a switch branch. All three branches pass obj unchanged to function.
     */
    public CallbackConsumer(ErrorConsumer function, int index) {
        this.kind = index;
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        int index = this.kind;
        StepFunction function;
        switch (index){
            case 0:
                function = this.function;
                // Throws if function was null when this consumer was built.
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
