/*
 * Supplies Glide with loaders for GlideUrl models that return input streams. Each load is given a
 * CustomDataFetcher built from the OkHttp Call.Factory passed to the constructor. build creates a
 * new anonymous loader on each call, and every loader from one factory uses the same callFactory.
 */
package com.huawei.hinote.common.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 * Customized loader factory
 */
public class SafeLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    private final Call.Factory callFactory;

    public SafeLoaderFactory(@NonNull Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    @NonNull
    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // Width, height and options are not passed on to the fetcher.
        return new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                                       @NonNull Options options) {
                // The GlideUrl model doubles as the cache key of the load.
                return new LoadData<>(model, new CustomDataFetcher(callFactory, model));
            }

            @Override
            public boolean handles(@NonNull GlideUrl model) {
                // Accepts every GlideUrl, so no URL is handed to another loader registered for
                // this model type.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }
}
