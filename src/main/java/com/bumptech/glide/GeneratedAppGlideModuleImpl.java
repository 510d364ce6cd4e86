/*
 * Glide's setup for the app, run through a single MemoryCacheGlideModule instance held for this
 * object's life. That instance applies the builder options. Component registration runs
 * ImageGlideModule first, then that instance. Manifest modules are turned off, and request
 * managers come from the factory below.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.nordenix.image.glide.AppRequestManager;
import com.nordenix.image.glide.ImageGlideModule;
import com.nordenix.image.glide.MemoryCacheGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide setup, as Glide's annotation processor would write it (Glide looks this class up
 * by name): the options of MemoryCacheGlideModule, the thumbnail loaders of ImageGlideModule, and
 * AppRequestManager for every request manager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MemoryCacheGlideModule appGlideModule = new MemoryCacheGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // A fresh ImageGlideModule is made on each call and registers before the held module.
        // Anything the held module adds to the registry therefore comes after these loaders.
        new ImageGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False keeps Glide from reading modules declared in the manifest, so only the modules
        // called here take part.
        return false;
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                // Each call of the factory builds a new AppRequestManager for the given lifecycle
                // and tree node.
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
