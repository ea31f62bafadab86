/*
 * Unchecked exception carrying only a message, visible only within its package.
 */
package com.BrideRel.TheKoreanDict.cockroach;

final class QuitCockroachException extends RuntimeException {
  public QuitCockroachException(String message) {
    super(message);
  }
}
