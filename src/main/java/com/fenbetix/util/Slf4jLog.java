package com.fenbetix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger that forwards all messages to the SLF4J logger "com.fenbetix".
 */
final class Slf4jLog implements AppLogger {
  /**
   * Created once when the class loads; every call to getLogger returns this same object.
   */
  static AppLogger instance = new Slf4jLog();
  Logger slf4jLogger;

  Slf4jLog() {
    super();

    slf4jLogger = LoggerFactory.getLogger("com.fenbetix");
  }

  /**
   * Returns logger for this package.
   *
   * @return the shared logger instance.
   */
  public static AppLogger getLogger() {
    return instance;
  }

  /**
   * Writes a fatal message to destination logger at error level.
   *
   * @param message fatal message.
   */
  @Override
  public void fatal(Object message) {
    // Passing the message as an argument rather than as the format means braces in its text are
    // not read as placeholders. Its toString runs only when the level is enabled.
    slf4jLogger.error("{}", message);
  }

  /**
   * Writes a fatal message to destination at error level with Throwable.
   *
   * @param message fatal message.
   * @param t Throwable object.
   */
  @Override
  public void fatal(Object message, Throwable t) {
    // With one placeholder and a trailing Throwable, SLF4J fills the placeholder with the message
    // and logs the Throwable with its stack trace.
    slf4jLogger.error("{}", message, t);
  }

  /**
   * Writes a error to destination logger.
   *
   * @param message error message.
   */
  @Override
  public void error(Object message) {
    slf4jLogger.error("{}", message);
  }

  /**
   * Writes a error to destination with Throwable.
   *
   * @param message error message.
   * @param t Throwable object.
   */
  @Override
  public void error(Object message, Throwable t) {
    slf4jLogger.error("{}", message, t);
  }

  @Override
  public void error(Throwable t) {
    slf4jLogger.error("{}", t);
  }

  /**
   * Writes a debug message to destination logger.
   *
   * @param message debug message.
   */
  @Override
  public void debug(Object message) {
    slf4jLogger.debug("{}", message);
  }

  /**
   * Writes a debug message to destination with Throwable.
   *
   * @param message debug message.
   * @param t Throwable object.
   */
  @Override
  public void debug(Object message, Throwable t) {
    slf4jLogger.debug("{}", message, t);
  }

  /**
   * Writes a warn message to destination logger.
   *
   * @param message warn message
   */
  @Override
  public void warn(Object message) {
    slf4jLogger.warn("{}", message);
  }

  /**
   * Writes a warn message to destination with Throwable.
   *
   * @param message warn message.
   * @param t Throwable object.
   */
  @Override
  public void warn(Object message, Throwable t) {
    slf4jLogger.warn("{}", message, t);
  }

  /**
   * Writes a info message to destination logger.
   *
   * @param message info message.
   */
  @Override
  public void info(Object message) {
    slf4jLogger.info("{}", message);
  }

  /**
   * Writes a info message to destination with Throwable.
   *
   * @param message info message.
   * @param t Throwable object.
   */
  @Override
  public void info(Object message, Throwable t) {
    slf4jLogger.info("{}", message, t);
  }

  /**
   * The level comes from the SLF4J configuration, so this call has no effect.
   */
  @Override
  public void setLevel(int l) {
  }

  /**
   * Maps the SLF4J level to 0 (debug), 1 (info), 2 (warn), 3 (error),
   * 4 (fatal) or 5 (off).
   */
  @Override
  public int getLevel() {
    int[] staArr = MibBrowserUtil.getFlags();
    // Levels are tested from finest to coarsest and the first enabled one wins. For example, debug
    // off and info on gives 1.
    boolean debugEnabled = slf4jLogger.isDebugEnabled();
    if (staArr != null) {
      return debugEnabled ? 1 : 0;
    } else if (debugEnabled) {
      return 0;
    } else if (slf4jLogger.isInfoEnabled()) {
      return 1;
    } else if (slf4jLogger.isWarnEnabled()) {
      return 2;
    } else if (slf4jLogger.isErrorEnabled()) {
      return 3;
    } else if (slf4jLogger.isErrorEnabled()) {
      return 4;
    } else {
      return 5;
    }
  }
}
