package app.login

/**
 * Base of the per-platform sign-in settings kept in ConfigRegistry.configs; each platform's
 * subclass carries its own fields.
 */
open class AuthProvider
