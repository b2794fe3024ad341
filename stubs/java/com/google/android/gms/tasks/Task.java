// Stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks): the result of an
// asynchronous call. It is completed once through TaskCompletionSource; listeners run on the main
// thread, also when they are added after completion.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    synchronized boolean finish(TResult result, Exception exception) {
        if (complete) {
            return false;
        }
        complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable r : pending) {
            mainHandler.post(r);
        }
        pending.clear();
        return true;
    }

    private synchronized Task<TResult> whenComplete(Runnable r) {
        if (complete) {
            mainHandler.post(r);
        } else {
            pending.add(r);
        }
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // A plain RuntimeException wraps the failure here, unlike the Play services Task,
            // which throws RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    /** No stand-in task is ever canceled, so a cancel listener is never called. */
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }
}
