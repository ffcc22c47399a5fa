package com.obralix.translate.ui.base;

/**
 * A screen that a presenter drives. update() refreshes it when it comes back to the front.
 */
public interface BaseView {
    default void update() {
    }
}
