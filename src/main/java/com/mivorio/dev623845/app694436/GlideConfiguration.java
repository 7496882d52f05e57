package com.mivorio.dev623845.app694436;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

	/**
	 * Prefers ARGB_8888 decoding: full colour and alpha at four bytes per pixel.
	 */
	@Override
	public void a(GlideBuilder builder) {

		// Apply options to the builder here.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
		
	}

}
