package draravex.instamag.photo.collage.maker.grid.activity.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of glide-transformations' RenderScript blur, which under Robolectric runs and leaves the image as it
 * was: it fails as on a device without RenderScript, so that BlurTransformation takes its own Java blur.
 */
@Implements(className = "jp.wasabeef.glide.transformations.internal.RSBlur")
public class NoRenderScriptBlur {

    @Implementation
    protected static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        throw new RSRuntimeException("no RenderScript");
    }
}
