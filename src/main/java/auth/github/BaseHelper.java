/*
 * Abstract subclass of core.Helper that declares no members of its own.
 */
package auth.github;

import core.Helper;

public abstract class BaseHelper extends Helper {}
