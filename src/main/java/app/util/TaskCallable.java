/*
 * Wraps a Callback so it can be passed where a Callable is expected. Each call runs onCallback
 * once, and the two kind branches behave identically.
 */
package app.util;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

import util.Callback;

/**
 * 以 Callable 方式执行任务
 *
 */
public final class TaskCallable implements Callable<Object>{

    public final int kind;

    public final Callback task;

    /**
     * index is stored only as kind, which chooses between those identical branches.
     */
    public TaskCallable(Callback task, int index) {
        this.kind = index;
        this.task = task;
    }

    @Override
    public final Object call() {
        // The returned value never depends on the task. Exceptions from onCallback propagate to the
        // caller.
        Unit result = Unit.INSTANCE;

        switch (this.kind){
            case 0:
                Callback task = this.task;
                // A null task throws NullPointerException here, before onCallback runs.
                Intrinsics.checkNotNullParameter(task, "$task");
                task.onCallback();
                return result;

            default:
                Callback otherTask = this.task;
                Intrinsics.checkNotNullParameter(otherTask, "$task");
                otherTask.onCallback();
                return result;
        }
    }
}
