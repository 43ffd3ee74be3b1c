/*
 * Enumerates the display modes ALL, MAIN and MAIN_NOC as a closed set.
 */
package rentacar.model

enum class DisplayMode {
    ALL,
    MAIN,
    MAIN_NOC;
}
