/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvivo.utils;

public final class SchemaPath {
}
