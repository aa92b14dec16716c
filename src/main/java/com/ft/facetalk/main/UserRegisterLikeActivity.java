/*
 * LikeTag has no setters or constructor, so its id and name stay 0 and null unless filled by
 * reflection; the activity adds nothing to TitleActivity.
 */
package com.ft.facetalk.main;

/** The step of choosing the tags one likes; its LikeTag is a tag as the tag lists give it. */
public class UserRegisterLikeActivity extends TitleActivity {

	/** A tag: its id and its name. */
	public static class LikeTag {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
