package retrofit2;

/**
 * Stand-in for Retrofit's Callback, the type Twitter Kit's Callback extends.
 */
public interface Callback<T> {
}
