package com.cyleren.culturalcloud.frame;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type {@link GlideRequests} stores. Written by hand in place of the one Glide's
 * annotation processor would generate; it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
