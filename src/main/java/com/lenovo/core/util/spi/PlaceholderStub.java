/*
 * Declares an empty final class with no members or behavior.
 */
package com.lenovo.core.util.spi;

public final class PlaceholderStub {

}
