package core;

/**
 * Base of the SDK's helper classes (auth.github.BaseHelper). It carries no state of its own.
 */
public abstract class Helper {}
