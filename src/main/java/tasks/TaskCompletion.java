package tasks;

/**
 * 异步任务的结果：只结束一次，成功给出结果，失败给出异常
 */
public class TaskCompletion<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized void setResult(T data) {
        if (complete) return;
        complete = true;
        result = data;
    }

    public synchronized void setException(Exception e) {
        if (complete) return;
        complete = true;
        exception = e;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
