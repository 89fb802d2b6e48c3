/*
 * An empty class, with no fields, constructor arguments or methods.
 */
package ui

class ListenerRegistry
