package draravex.instamag.photo.collage.maker.grid.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of GLES20 (GL does not run under Robolectric): hands out one uniform location per
 * name and records the last float sent to each, so a filter can be initialised and drawn and the
 * values that reached its named uniforms read back.
 */
@Implements(GLES20.class)
public class RecordingGLES20 {
    private static final Map<String, Integer> LOCATIONS = new HashMap<>();
    private static final Map<Integer, Float> FLOATS = new HashMap<>();

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return LOCATIONS.computeIfAbsent(name, n -> LOCATIONS.size() + 1);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        FLOATS.put(location, x);
    }

    /** Initialises and draws the filter as GPUImage does, running the uniform updates it queued. */
    public static void draw(GPUImageFilter filter) {
        LOCATIONS.clear();
        FLOATS.clear();
        FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        filter.ifNeedInit();
        filter.onOutputSizeChanged(100, 100);
        filter.onDraw(1, quad, quad);
    }

    /** Asserts that the filter's fragment shader declares the float uniform and that it received value. */
    public static void assertUniform(GPUImageFilter filter, String name, float value) throws Exception {
        Field shader = GPUImageFilter.class.getDeclaredField("fragmentShader");
        shader.setAccessible(true);
        assertTrue(name, ((String) shader.get(filter)).matches("(?s).*uniform (\\w+ )?float " + name + ";.*"));
        Float sent = FLOATS.get(LOCATIONS.get(name));
        assertNotNull(name, sent);
        assertEquals(name, value, sent, 1e-6f);
    }
}
