package tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * 异步任务的结果：成功给出结果，失败给出异常，由 getTask() 交给等待的一方
 */
public class TaskCompletion<T> extends TaskCompletionSource<T> {
}
