/*
 * An empty public class in this package with no fields or methods.
 */
package oauth;

public class Placeholder {
}
