package com.pingan.core.happy.entity;

/**
 * Style of the page a NavBar tab opens; tab.json gives none yet, so a tab carries one only when
 * it is set through Tab.setPageStyle.
 */
public class PageStyle {
}
