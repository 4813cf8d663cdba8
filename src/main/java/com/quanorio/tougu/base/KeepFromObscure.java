/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package com.quanorio.tougu.base;

public interface KeepFromObscure {
}
