package c.c.a.c.i;

/**
 * Stand-in for Play services' task, complete when it is made: with a result, or with the
 * exception that it failed with. A listener added to it is called at once.
 */
public class h_2<T> {
    private final T result;
    private final Exception exception;

    public h_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public h_2<T> a(c_2<T> listener) {
        // Called at once here; Play services calls listeners on the main thread.
        listener.a(this);
        return this;
    }

    public boolean d() {
        return true;
    }

    public boolean e() {
        return exception == null;
    }

    public Exception a() {
        return exception;
    }

    public T b() {
        return result;
    }
}
