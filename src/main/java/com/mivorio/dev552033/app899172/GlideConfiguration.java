package com.mivorio.dev552033.app899172;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builder) {
        // PREFER_ARGB_8888 asks Glide to decode with four bytes per pixel rather than a smaller
        // format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
