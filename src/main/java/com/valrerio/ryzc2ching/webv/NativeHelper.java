/*
 * Empty class in this package with no fields or methods.
 */
package com.valrerio.ryzc2ching.webv;

public class NativeHelper {
}
