/*
 * A checked exception that carries only a non-null message and no cause.
 */
package com.briletia.fzuhelper.course.api;

import org.jetbrains.annotations.NotNull;

public final class ApiException extends Exception {
    public ApiException(@NotNull String message) {
        super(message);
    }
}
