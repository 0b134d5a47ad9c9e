/*
 * Carries one image URL string, stored exactly as passed in.
 */
package com.galvivo.event;

public class ShowImagePreviewsEvent {
	
	public String imageUrl;
	
	public ShowImagePreviewsEvent(String image) {
		imageUrl = image;
	}

}
