package c.c.a.c.i;

/**
 * Stand-in for Play services' listener of a completed task.
 */
public interface c_2<T> {
    void a(h_2<T> task);
}
