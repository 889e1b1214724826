/*
 * Static factory that returns a new RenderNode labelled with the given name.
 */
package render;

import android.graphics.RenderNode;

public abstract class RenderNodeFactory {
    public static RenderNode createRenderNode(String name) {
        return new RenderNode(name);
    }
}
