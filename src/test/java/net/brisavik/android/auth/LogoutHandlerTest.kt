/*
 * Feeds XML through a LogoutHandler as a SAX handler and checks that Code and Message become the
 * error fields only inside an Error element, and that both stay null when they sit directly under
 * Result.
 */
package net.brisavik.android.auth

import javax.xml.parsers.SAXParserFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LogoutHandlerTest {

    /**
     * The parse runs synchronously, so the returned handler already holds whatever the document
     * set.
     */
    private fun parse(xml: String): LogoutHandler {
        val handler = LogoutHandler()
        SAXParserFactory.newInstance().newSAXParser().parse(xml.byteInputStream(), handler)
        return handler
    }

    @Test
    fun onlyCodeAndMessageInsideErrorCount() {
        val refused = parse("<Result><Error><Code>invalid_token</Code><Message>expired</Message></Error></Result>")
        assertEquals("invalid_token", refused.mErrorCode)
        assertEquals("expired", refused.mErrorMessage)

        val ok = parse("<Result><Code>0</Code><Message>done</Message></Result>")
        assertNull(ok.mErrorCode)
        assertNull(ok.mErrorMessage)
    }
}
