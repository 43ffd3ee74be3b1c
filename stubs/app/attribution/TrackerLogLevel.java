// Stand-in for the install-attribution SDK the app starts (no registry serves it): log levels.
package attribution;

public enum TrackerLogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
