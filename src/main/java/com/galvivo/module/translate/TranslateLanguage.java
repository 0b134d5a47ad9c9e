/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.galvivo.module.translate;

public class TranslateLanguage {

}
