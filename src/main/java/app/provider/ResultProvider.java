/*
 * Defines a one-method contract that yields a ProvidedResult without taking arguments.
 */
package app.provider;

public interface ResultProvider {
    ProvidedResult provide();
}
