/*
 * Has only enqueue, unlike Retrofit's Call, which also has execute, cancel, clone and request.
 */
package retrofit2;

/**
 * Stand-in for Retrofit's Call as Twitter Kit (not served) returns it: one request whose answer
 * goes to a callback.
 */
public interface Call<T> {
    void enqueue(Callback<T> callback);
}
