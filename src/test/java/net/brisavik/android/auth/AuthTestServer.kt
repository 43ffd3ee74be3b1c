package net.brisavik.android.auth

import stubserver.StubServer

/**
 * One stand-in server for all sign-in tests: the app builds its sign-in web service once, from the
 * first JalanAuth config, so every test must point at the same server.
 */
object AuthTestServer {
    val server: StubServer by lazy { StubServer.start(0) }
    val url: String by lazy { server.url() }
}
