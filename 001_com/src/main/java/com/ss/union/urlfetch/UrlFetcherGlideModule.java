/*
 * Replaces Glide's loaders for GlideUrl to InputStream with one that wraps each URL in an
 * HttpUrlFetcher using a fixed timeout. Each load then reads its stream from that fetcher instead
 * of Glide's default HTTP loader.
 */
package com.ss.union.urlfetch;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Makes Glide fetch the SDK's images through HttpUrlFetcher, so image URLs are rewritten and
 * reported like the SDK's other requests. Glide finds it through the manifest's meta-data.
 */
public class UrlFetcherGlideModule implements GlideModule {
    /**
     * A 2.5 s timeout, given to every fetch.
     */
    private static final int TIMEOUT_MILLIS = 2500;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide's own options are kept
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace removes Glide's default loaders for this model and data pair, so every GlideUrl
        // load goes through this factory.
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                        // The GlideUrl itself is the cache key, so cached images are keyed by
                        // their URL.
                        return new LoadData<>(model, new HttpUrlFetcher(model, TIMEOUT_MILLIS));
                    }

                    @Override
                    public boolean handles(GlideUrl model) {
                        // Claims every URL, so no other loader is tried.
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
                // nothing held
            }
        });
    }
}
