/*
 * Stand-in for an ad request of the Google Mobile Ads library, which is not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdRequest {
	
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
