/*
 * A lexer over an in-memory String that extends a_2 and moves the inherited cursor a. Its methods
 * skip spaces, newlines, carriage returns and tabs, consume commas, single expected characters and
 * double-quoted strings, and leave a just past what they consumed. A cursor of -1 is treated as no
 * position.
 */
package json

import json.a_2
import json.b_2

internal class JsonStringLexer(val source: String) : a_2() {

    /**
     * Any index at or past the end maps to -1. With a source of length 5, F(3) is 3 and F(5) is
     * -1.
     */
    override fun F(position: Int): Int {
        if (position >= source.length) return -1
        return position
    }

    /**
     * Stores the first non-whitespace index in a and returns it, or source.length if only
     * whitespace remains. With " \t x" and a=0, the result is 3.
     */
    override fun H(): Int {
        var current = a
        if (current == -1) return current
        while (current < source.length) {
            when (source[current]) {
                ' ', '\n', '\r', '\t' -> current++
                else -> break
            }
        }
        a = current
        return current
    }

    /**
     * Only a comma moves the cursor past itself. Any other character is left at a after the
     * whitespace skip.
     */
    override fun K(): Boolean {
        val i = H()
        if (i == source.length || i == -1) {
            return false
        }
        if (source[i] == ',') {
            a++
            return true
        }
        return false
    }

    override fun B(): String = source

    /**
     * Differs from H in that, at end of input, it stores source.length and returns false instead
     * of an index.
     */
    override fun f(): Boolean {
        var current = a
        if (current == -1) return false
        while (current < source.length) {
            when (source[current]) {
                ' ', '\n', '\r', '\t' -> current++
                else -> {
                    a = current
                    return C(source[current]) // return if non-whitespace symbol
                }
            }
        }
        a = current
        return false
    }

    /**
     * Fast path: with no backslash before the closing quote, the raw slice is returned. For "ab"
     * with a=0, n moves a to 1, end is 3, the result is ab and a becomes 4.
     */
    override fun k(): String {
        n('"')
        val start = a
        val end = source.indexOf('"', start)
        if (end == -1) y(1)
        for (i in start until end) {
            if (source[i] == '\\') {
                // The first backslash sends the whole string to q, starting from the opening
                // position.
                return q(source, a, i)
            }
        }

        a = end + 1
        return source.substring(start, end)
    }

    /**
     * The cursor ends one past the returned character. The value 10 is returned once input runs
     * out or a is -1.
     */
    override fun l(): Byte {
        val s = source
        while (a != -1 && a < s.length) {
            val b = b_2.a(s[a++])
            if (b != 3.toByte()) { // token class 3 is skipped
                return b
            }
        }
        return 10
    }

    /**
     * Skips whitespace and consumes c, leaving a one past it. Any other character, or reaching the
     * end, calls M(c).
     */
    override fun n(c: Char) {
        if (a == -1) {
            M(c)
        }
        val s = source
        while (a < s.length) {

            val charAt = s[a++]
            if (charAt == ' ' || charAt == '\n' || charAt == '\r' || charAt == '\t') {
                continue
            }
            if (charAt == c) {
                return
            }
            M(c)
        }
        M(c)
    }
}
