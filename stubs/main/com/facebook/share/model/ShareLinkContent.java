// Stand-in for the Facebook SDK's ShareLinkContent (served only as an AAR): the link, title, image and
// description of a share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	private final Uri contentUrl;
	private final String contentTitle;
	private final Uri imageUrl;
	private final String contentDescription;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
		contentTitle = builder.contentTitle;
		imageUrl = builder.imageUrl;
		contentDescription = builder.contentDescription;
	}

	@Override
	public String toString() {
		return "link=" + contentUrl + " title=" + contentTitle + " image=" + imageUrl + " description=" + contentDescription;
	}

	public static class Builder {
		private Uri contentUrl;
		private String contentTitle;
		private Uri imageUrl;
		private String contentDescription;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
