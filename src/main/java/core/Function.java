package core;

/**
 * Kotlin's marker of function types, under the name the function interfaces extend.
 */
public interface Function<R> extends kotlin.Function<R> {
}
