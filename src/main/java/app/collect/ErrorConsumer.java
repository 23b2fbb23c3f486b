/*
 * Four shared function objects that differ only in the int kind fixed when each is built.
 */
package app.collect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shared functions for Rx subscriptions: ON_NEXT, instance and DEFAULT ignore their argument;
 * ON_ERROR prints the Throwable's stack trace. All return Unit.
 */
public final class ErrorConsumer implements Function1<Object, Object> {
    public static final ErrorConsumer ON_NEXT = new ErrorConsumer(0);
    public static final ErrorConsumer ON_ERROR = new ErrorConsumer(1);
    public static final ErrorConsumer instance = new ErrorConsumer(2);
    public static final ErrorConsumer DEFAULT = new ErrorConsumer(3);

    public final int kind;

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        // Only kind 1 with a Throwable argument prints; kind 1 with any other value, or null, does
        // nothing.
        if (kind == 1 && value instanceof Throwable) {
            ((Throwable) value).printStackTrace();
        }
        // Returning Unit.INSTANCE lets Kotlin callers treat the result as Unit.
        return Unit.INSTANCE;
    }
}
