package app.util;

import app.install.InstallResult;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

/**
 * 以 Callable 方式执行任务
 *
 */
public final class TaskCallable implements Callable<Object>{

    public final int kind;

    public final Task task;

    /**
     * index only picks a switch branch. Every branch runs the task the same way.
     */
    public TaskCallable(Task task, int index) {
        this.kind = index;
        this.task = task;
    }

    @Override
    public final Object call() {
        // The returned value never depends on the task. Exceptions from run propagate to the
        // caller.
        InstallResult result = InstallResult.INSTANCE;

        switch (this.kind){
            case 0:
                Task task = this.task;
                Intrinsics.checkNotNullParameter(task, "$task");
                task.run();
                return result;

            default:
                Task otherTask = this.task;
                Intrinsics.checkNotNullParameter(otherTask, "$task");
                otherTask.run();
                return result;
        }
    }
}
