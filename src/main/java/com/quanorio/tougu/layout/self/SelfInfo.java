/*
 * Keeps one static, mutable value shared process-wide rather than per instance; it starts at
 * utNone.
 */
package com.quanorio.tougu.layout.self;

/**
 * Whose personal page is open: the profile screen offers editing unless it shows an adviser to a
 * user (utUserViewAdviser). No page open yet: utNone.
 */
public class SelfInfo {

    public static SelfView.UserType userType = SelfView.UserType.utNone;
}
