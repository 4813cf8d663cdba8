/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.quanorio.tougu.net.result;

public class CommentBaseResult {
}
