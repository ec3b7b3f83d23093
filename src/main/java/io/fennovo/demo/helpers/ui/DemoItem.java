/*
 * Holds one demo entry built through the nested Builder. build copies the builder's current fields
 * into a new DemoItem, which exposes them only through getters. Every field is optional, so unset
 * ones read as null, and the resource id reads as -1.
 */
package io.fennovo.demo.helpers.ui;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

/**
 * Represents a demo item and optionally its title, image, fragment, link and required permissions.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class DemoItem {
	private String title;
	private int drawableResId;
	private Drawable drawable;
	private Fragment fragment;
	private String link;
	private String[] permissions;

	private DemoItem(Builder builder) {
		this.title = builder.title;
		this.drawableResId = builder.drawableResId;
		this.drawable = builder.drawable;
		this.fragment = builder.fragment;
		this.link = builder.link;
		this.permissions = builder.permissions;
	}

	public String getTitle() {
		return title;
	}

	public int getDrawableResId() {
		return drawableResId;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public String getLink() {
		return link;
	}

	public String[] getPermissions() {
		return permissions;
	}

	public static class Builder {
		private String title;
		/**
		 * -1 marks no resource id. The two setDrawable overloads fill separate fields, so an item
		 * can carry both a resource id and a Drawable.
		 */
		private int drawableResId = -1;
		private Drawable drawable;
		private Fragment fragment;
		private String link;
		private String[] permissions;

		public Builder() {
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setDrawable(int drawableResId) {
			this.drawableResId = drawableResId;
			return this;
		}

		public Builder setDrawable(Drawable drawable) {
			this.drawable = drawable;
			return this;
		}

		public Builder setFragment(Fragment fragment) {
			this.fragment = fragment;
			return this;
		}

		public Builder setLink(String link) {
			this.link = link;
			return this;
		}

		public Builder setPermissions(String... permissions) {
			// The varargs array is kept as passed, and getPermissions returns it unchanged.
			// Calling with no arguments stores an empty array, while never calling leaves null.
			this.permissions = permissions;
			return this;
		}

		/**
		 * May be called again; each call makes a new item from the values set so far.
		 */
		public DemoItem build() {
			return new DemoItem(this);
		}
	}
}
