/*
 * Implemented by card views; bindData hands the view its item.
 */
package com.galvivo.adapter.core;

/**
 * A view that shows one card item.
 */
public interface ICardItemView<T> {

    void bindData(T data);
}
