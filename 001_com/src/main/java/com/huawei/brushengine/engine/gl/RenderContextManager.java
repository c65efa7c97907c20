/*
 * Keeps one lazily created RenderContext for the whole process. obtainRenderContext and
 * removeRenderContext share the renderContext field under the instance lock, so two concurrent
 * first calls never build two contexts.
 */
package com.huawei.brushengine.engine.gl;

import android.content.Context;

/**
 * Hands the engines one shared render context: the first obtain creates and initialises it, later
 * ones return it until it is destroyed and removed.
 */
public final class RenderContextManager {
    private static final RenderContextManager INSTANCE = new RenderContextManager();

    private RenderContext renderContext;

    private RenderContextManager() {
    }

    public static RenderContextManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the call that creates the context uses its Android context for init; later callers get
     * the held context and their argument is ignored.
     */
    public synchronized RenderContext obtainRenderContext(Context context) {
        if (renderContext == null) {
            renderContext = new RenderContext();
            renderContext.init(context);
        }
        return renderContext;
    }

    /**
     * The field is cleared only when the caller passes the context that is held now, so a stale
     * context cannot drop a newer one. This method does not destroy the context.
     */
    public synchronized void removeRenderContext(RenderContext context) {
        if (renderContext == context) {
            renderContext = null;
        }
    }
}
