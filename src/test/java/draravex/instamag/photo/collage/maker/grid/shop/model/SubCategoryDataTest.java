/*
 * Parses one store item with Gson, writes it into a Parcel and reads it back. The copy must
 * serialise to exactly the same JSON, which covers every field, including the key spelled
 * seconryBannerImage.
 */
package draravex.instamag.photo.collage.maker.grid.shop.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubCategoryDataTest {

    @Test
    public void itemReadFromStoreJsonSurvivesAParcel() {
        String json = "{\"id\":7,\"title\":\"Hearts\",\"categoryName\":\"Love\",\"description\":\"Hi,Ads\",\"icon\":\"http://h/i.webp\","
                + "\"isPremium\":\"yes\",\"primaryBannerImage\":\"http://h/p.webp\",\"seconryBannerImage\":\"http://h/s.webp\","
                + "\"stickersImage\":\"http://h/z.zip\",\"status\":\"1\"}";
        SubCategoryData item = new Gson().fromJson(json, SubCategoryData.class);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        // Rewinds the parcel so the read starts where the object was written.
        parcel.setDataPosition(0);
        SubCategoryData copy = parcel.readParcelable(SubCategoryData.class.getClassLoader());
        parcel.recycle();

        // Comparing whole strings also checks that no field is lost or added and that Gson emits
        // the fields in the input's order.
        assertEquals(json, new Gson().toJson(copy));
    }
}
