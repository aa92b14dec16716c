package com.ft.facetalk.util;

/** Values the app fixes when it starts. */
public class FaceTalkConstants {
	/** Where the app keeps its pictures, ending with a separator; FacetalkApp sets it. */
	public static String imageDir;
}
