/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.galvivo.views.core;

public final class CardConfig {

}
