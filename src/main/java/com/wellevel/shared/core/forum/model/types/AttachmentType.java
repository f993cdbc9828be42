package com.wellevel.shared.core.forum.model.types;

/**
 * What a forum post carries besides its text: a link or an image.
 */
public enum AttachmentType {
	LINK,
	IMAGE
}
