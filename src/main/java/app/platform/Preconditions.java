package app.platform;

import androidx.annotation.Nullable;

public final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @param <T> object type
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T requireNonNull(final T reference) {
        // getClass() throws NullPointerException on a null reference, which serves as the null
        // check.
        reference.getClass();
        return reference;
    }

    /**
     * Ensures the truth of an expression involving the state of the calling instance, but not
     * involving any parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param errorMessage the exception message to use if the check fails; will be converted to a
     *     string using {@link String#valueOf(Object)}
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(final boolean expression, @Nullable final Object errorMessage) {
        if (!expression) {
            // A null message becomes the text "null" rather than failing.
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
