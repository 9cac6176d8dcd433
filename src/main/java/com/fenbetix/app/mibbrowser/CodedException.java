/*
 * Exception carrying a string code with its message and optional cause; since it extends
 * RuntimeException, callers need not declare it.
 */
package com.fenbetix.app.mibbrowser;

public final class CodedException extends RuntimeException {
  public final String code;

  public CodedException(String code, String message) {
    super(message);

    this.code = code;
  }

  public CodedException(String code, String message, Throwable throwable) {
    super(message, throwable);

    this.code = code;
  }
}
