package net.brisavik.android.auth

/**
 * Outcome of a member-id sign-in: the HTTP status, and the server's error code (null on success).
 */
class AuthResult(@JvmField val statusCode: Int, @JvmField val error: String?)
