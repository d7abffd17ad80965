/*
 * Declares one operation that returns a ValueResult wrapping a nullable string.
 */
package app.acookie.domain;

public interface ValueGetter {
    ValueResult getValue();
}
