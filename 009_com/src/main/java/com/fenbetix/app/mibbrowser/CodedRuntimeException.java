/*
 * Unchecked exception carrying a string code beside its message and optional cause, so handlers
 * can branch on the code.
 */
package com.fenbetix.app.mibbrowser;

public final class CodedRuntimeException extends RuntimeException {
  public final String code;

  public CodedRuntimeException(String code, String message) {
    super(message);

    this.code = code;
  }

  public CodedRuntimeException(String code, String message, Throwable throwable) {
    super(message, throwable);

    this.code = code;
  }
}
