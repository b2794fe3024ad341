package app.connect;

/**
 * 回调处理器
 */
public abstract class Callback {
    /**
     * 执行回调方法
     */
    public abstract void execute();
}
