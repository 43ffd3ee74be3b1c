/*
 * Callback interface whose run method takes no arguments and returns nothing.
 */
package functional;

@FunctionalInterface
public interface Action2 {
    void run();
}
