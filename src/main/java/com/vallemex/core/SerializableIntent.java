/*
 * Declares an empty class with no fields or methods.
 */
package com.vallemex.core;

public class SerializableIntent {
}
