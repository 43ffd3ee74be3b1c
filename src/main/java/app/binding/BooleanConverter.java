package app.binding;

/**
 * Boxing for the values binding classes move between LiveData and views; a null reads as false or 0.
 */
public class BooleanConverter {

    public static Boolean box(boolean value) {
        return value;
    }

    public static boolean unbox(Boolean value) {
        return value != null && value;
    }

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static Integer toInteger(int value) {
        return value;
    }
}
