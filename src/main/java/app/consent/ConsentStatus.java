/*
 * Four consent states, in the order ALWAYS, UNKNOWN, MAYBE, NEVER.
 */
package app.consent;

public enum ConsentStatus {
  ALWAYS,
  UNKNOWN,
  MAYBE,
  NEVER
}
