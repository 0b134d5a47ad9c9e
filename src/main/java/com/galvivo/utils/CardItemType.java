/*
 * Defines a source-retention annotation for marking card-type int values.
 */
package com.galvivo.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardItemType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType {
    }
}
