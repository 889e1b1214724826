/*
 * Builds the starting freestyle collage for a given photo count. It combines a fixed table of slot
 * placements with per-slot SVG mask assets and hands the result to a callback. The drawing area is
 * the largest centred square of the requested width and height, and each slot is placed inside
 * that square. For every slot the same asset is read twice: once rendered to a bitmap drawable and
 * once parsed as XML for its first path outline. The callback gets a CustomModel holding the
 * items, shapes and path strings, or null when the count has no layout.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.SVG;

import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FreestyleDefaultSetModel {
    /**
     * Keyed by photo count from 1 to 9, and each list holds exactly as many slots as its key. Each
     * slot array holds five values: params[0] and params[1] go to JsonParser.getItemWidth and
     * getItemHeight, params[2] and params[3] go to getXPoint and getYPoint, and params[4] is used
     * directly as the rotation angle, which is 0 in every entry.
     */
    private static Map<Integer, List<float[]>> layoutMap = new HashMap<>();


    static {
        //1x1 layout
        layoutMap.put(1, Arrays.asList(
                new float[]{
                        0.62F,
                        0.84F,
                        18.99F,
                        7.78F,
                        0
                }
        ));
        //2x1 layout
        layoutMap.put(2, Arrays.asList(
                new float[]{0.51F, 0.68F, 8.07F, 7.85F, 0},
                new float[]{0.42F, 0.63F, 51.55F, 30.42F, 0}
        ));
        //3x1 layout
        layoutMap.put(3, Arrays.asList(
                new float[]{0.53F, 0.38F,8.43F,7.48F,0},
                new float[]{0.54F, 0.39F,27.07F,35.53F,0},
                new float[]{0.52F, 0.37F,41.36F,56.4F,0}
        ));
        //2x2 layout
        layoutMap.put(4, Arrays.asList(
                new float[]{0.39F, 0.39F,8.28F,8.57F,0},
                new float[]{0.39F, 0.39F,52.22F,8.49F,0},
                new float[]{0.39F, 0.39F,8.6F,52.27F,0},
                new float[]{0.39F, 0.39F,52.31F,51.55F,0}
        ));
        //2x2-1x1 layout
        layoutMap.put(5, Arrays.asList(
                new float[]{0.41F, 0.32F,9.25F,8.43F,0},
                new float[]{0.41F, 0.32F,50.55F,8.35F,0},
                new float[]{0.41F, 0.32F,8.32F,59.07F,0},
                new float[]{0.41F, 0.32F,51.48F,58.91F,0},
                new float[]{0.41F, 0.32F,31.28F,35.44F,0}
        ));
        //2x3 layout
        layoutMap.put(6, Arrays.asList(
                new float[]{0.39F, 0.29F,8.03F,8.05F,0},
                new float[]{0.40F, 0.30F,51.09F,7.49F,0},
                new float[]{0.39F, 0.29F,8.30F,35.73F,0},
                new float[]{0.39F, 0.29F,51.0F,35.8F,0},
                new float[]{0.39F, 0.29F,10.17F,62.45F,0},
                new float[]{0.39F, 0.29F,52.84F,62.11F,0}
        ));
        //2x2-3x3 layout
        layoutMap.put(7, Arrays.asList(
                new float[]{0.28F, 0.28F,8.00F,8.02F,0},
                new float[]{0.25F, 0.25F,37.48F,8.18F,0},
                new float[]{0.28F, 0.28F,63.78F,8.43F,0},
                new float[]{0.28F, 0.28F,8.04F,63.74F,0},
                new float[]{0.25F, 0.25F,37.00F,66.67F,0},
                new float[]{0.28F, 0.28F,63.74F,63.84F,0},
                new float[]{0.25F, 0.25F,37.22F,37.19F,0}
        ));
        //3x3-2x2 layout
        layoutMap.put(8, Arrays.asList(
                new float[]{0.25F, 0.25F,8.00F,7.80F,0},
                new float[]{0.25F, 0.25F,8.45F,37.07F,0},
                new float[]{0.25F, 0.25F,8.37F,66.48F,0},
                new float[]{0.25F, 0.25F,37.35F,20.82F,0},
                new float[]{0.25F, 0.25F,37.50F,53.99F,0},
                new float[]{0.25F, 0.25F,66.38F,7.82F,0},
                new float[]{0.25F, 0.25F,66.66F,37.6F,0},
                new float[]{0.25F, 0.25F,66.56F,66.51F,0}
        ));
        //3x3 layout
        layoutMap.put(9, Arrays.asList(
                new float[]{0.25F, 0.25F,8.42F,8.22F,0},
                new float[]{0.25F, 0.25F,38.31F,8.46F,0},
                new float[]{0.25F, 0.25F,66.70F,8.29F,0},
                new float[]{0.25F, 0.25F,8.32F,37.63F,0},
                new float[]{0.25F, 0.25F,38.20F,37.46F,0},
                new float[]{0.25F, 0.25F,66.66F,37.45F,0},
                new float[]{0.25F, 0.25F,8.33F,66.63F,0},
                new float[]{0.25F, 0.25F,38.37F,66.51F,0},
                new float[]{0.25F, 0.25F,66.57F,66.48F,0}
        ));
    }

    /**
     * Runs synchronously and invokes the callback exactly once before returning, with null if the
     * count is unsupported and with the model otherwise. For example, 1080x1920 gives a 1080
     * square side with horizontalOffset 0 and verticalOffset 420, so every slot is shifted down by
     * 420 to sit in the vertically centred square.
     */
    public static void getItemListByImageCount(Context context, int imageCount, int width, int height, IFreestyleLayout callback) {
        int canvasRadius = Math.min(width, height);
        float horizontalOffset = ((float) (width - canvasRadius)) / 2;
        float verticalOffset = ((float) (height - canvasRadius)) / 2;
        float instanceSize = (float) canvasRadius;

        // Any count outside 1 to 9, including 0 or a negative number, finds no entry here and
        // takes the early null-callback path.
        List<float[]> layoutSpecs = layoutMap.get(imageCount);
        if (layoutSpecs == null || layoutSpecs.isEmpty()) {
            if (callback != null) {
                callback.getItemList(null);
            }
            return;
        }

        // Every slot always adds an Item, but a shape or path is added only when its asset loads.
        // A failed asset therefore makes svgShapeList or pathList shorter than items, which shifts
        // the positions after it.
        List<Item> items = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        List<Drawable> svgShapeList = new ArrayList<>();

        for (int i = 0; i < layoutSpecs.size(); i++) {
            float[] params = layoutSpecs.get(i);

            float itemWidth = JsonParser.getItemWidth(instanceSize, params[0]);
            float itemHeight = JsonParser.getItemHeight(instanceSize, params[1]);
            // The square's offset is added to the coordinate computed within the square, so
            // placements stay centred on non-square canvases.
            float pivotX = horizontalOffset + JsonParser.getXPoint(instanceSize, params[2]);
            float pivotY = verticalOffset + JsonParser.getYPoint(instanceSize, params[3]);
            float rotationAngle = params[4];

            Item item = new Item(itemWidth,itemHeight,pivotX,pivotY,rotationAngle);
            items.add(item);

            // Extract SVG Shape
            String path = "Layout/" + imageCount + "/s" + (i + 1) + ".svg";
            // Each try block opens its own stream because the SVG parse reads the stream to the
            // end, and the DOM parse below needs a fresh one.
            try (InputStream inputStream = context.getAssets().open(path)) {

                SVG svg = SVG.getFromInputStream(inputStream);
                // The bitmap is sized to the SVG document size cast to int, not to the slot size.
                // Scaling to the slot happens later in DrawableItem.
                Bitmap bitmap = Bitmap.createBitmap((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                svg.renderToCanvas(canvas);
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                svgShapeList.add(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Extract SVG Path
            try (InputStream inputStream = context.getAssets().open(path)) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(inputStream);

                // Only the first path element's "d" attribute is kept. Further paths in the same
                // file are ignored, and an empty "d" adds nothing.
                NodeList pathNodes = document.getElementsByTagName("path");
                if (pathNodes.getLength() > 0) {
                    Element pathElement = (Element) pathNodes.item(0);
                    String pathData = pathElement.getAttribute("d");
                    if (pathData != null && !pathData.isEmpty()) {
                        pathList.add(pathData);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The three lists are passed as built, in slot order, so index i of each list corresponds
        // to slot i+1 only when no asset failed.
        CustomModel customModel = new CustomModel();
        customModel.setItemList(items);
        customModel.setSvgPathList(pathList);
        customModel.setSvgShapeList(svgShapeList);

        if (callback != null) {
            callback.getItemList(customModel);
        }
    }


    /**
     * Receives the finished model, or null when the photo count has no layout entry.
     */
    public interface IFreestyleLayout {
        public void getItemList(CustomModel customModel);
    }
}
