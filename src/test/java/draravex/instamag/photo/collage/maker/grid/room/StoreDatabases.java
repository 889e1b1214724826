package draravex.instamag.photo.collage.maker.grid.room;

import java.lang.reflect.Field;

/** Test helper: closes and forgets the app's one store database, so the next test opens a fresh one. */
public final class StoreDatabases {
    private StoreDatabases() {
    }

    public static void close() throws Exception {
        Field instance = StoreDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((StoreDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
    }
}
