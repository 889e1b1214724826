/*
 * Builds layout models for the freestyle, collage and template editors from JSON descriptors and
 * SVG or image files on disk. The freestyle methods read freestyle.json under the app's files
 * directory. They convert each entry's percentage position and fractional size into pixels inside
 * a centered square, then pass a CustomModel to a listener. A "Default" title or a null
 * subcategory goes to FreestyleDefaultSetModel instead. parseCollageJson and parseTemplateJson
 * resolve shape files against a parent folder and return whatever was built before any failure.
 * The file reading and SVG rendering shown here run synchronously on the calling thread.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import draravex.instamag.photo.collage.maker.grid.collage.models.GuidLineModelCollage;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.CustomModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreestyleDefaultSetModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.Item;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.template.models.GuideLineModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class JsonParser {
    /**
     * Concatenates the file's lines with their terminators dropped, so "a\nb" becomes "ab"; any
     * I/O error leaves unwrapped and reaches the caller's generic catch.
     */
    private static String readTextFile(String p) {
        try {

            File progressDialog = new File(p);
            FileInputStream fileInputStream = new FileInputStream(progressDialog);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder("");
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            bufferedReader.close();
            return sb.toString();
        } catch (Throwable th) {
            // The method declares no checked exception, so rethrowUnchecked lets a
            // FileNotFoundException escape as itself rather than wrapped.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Builds the freestyle item layout for a downloaded subcategory, or the built-in one when its
     * title is "Default" in any letter case. subCategoryData must be non-null, since its title is
     * read outside any try block. The listener receives null if any file, JSON or SVG step fails,
     * and a null listener is simply skipped.
     */
    public static void freestyleLayoutItemListGet(Context context, int bgSetSelectPosition, SubCategoryData subCategoryData, int screenWidth, int screenHeight, final onPositionListCreateListener listener) {

        CustomModel cusModel = new CustomModel();
        if (subCategoryData.getTitle().equalsIgnoreCase("Default")) {
            // bgSetSelectPosition is passed unchanged as getItemListByImageCount's int argument,
            // and the result reaches the listener through that model's own callback.
            FreestyleDefaultSetModel.getItemListByImageCount(context, bgSetSelectPosition, screenWidth, screenHeight, new FreestyleDefaultSetModel.IFreestyleLayout() {
                @Override
                public void getItemList(CustomModel customModel) {
                    if (listener != null) {
                        listener.getCreatedItemList(customModel);
                    }
                }
            });
        } else {


            // freestyle.json and every image_shape file are looked up in
            // files/FreeStyle/<category>/<title>, with both names passed through
            // Constants.removeSpace.
            File folder = new File(context.getFilesDir(), "FreeStyle/" + Constants.removeSpace(subCategoryData.getCategoryName()) + "/" + Constants.removeSpace(subCategoryData.getTitle()));

            String svgJsonFile = folder + "/freestyle.json";

            // Items are placed in the largest centered square. On a 1080x1920 screen squareSize is
            // 1080, leftOffset is 0 and topOffset is (1920-1080)/2 = 420, so every y position
            // shifts down 420 px.
            int squareSize = Math.min(screenWidth, screenHeight);
            float leftOffset = (screenWidth - squareSize) / 2f;
            float topOffset = (screenHeight - squareSize) / 2f;
            float containerSize = squareSize;
            try {
                FileInputStream patternFileInputStream = new FileInputStream(svgJsonFile);
                InputStreamReader patternInputStreamReader = new InputStreamReader(patternFileInputStream);
                BufferedReader patternBufferedReader = new BufferedReader(patternInputStreamReader);
                StringBuilder patternStringBuilder = new StringBuilder("");

                String patternReadString;
                while ((patternReadString = patternBufferedReader.readLine()) != null) {
                    patternStringBuilder.append(patternReadString);
                }
                patternFileInputStream.close();
                String s = patternStringBuilder.toString();
                JSONObject obj = new JSONObject(s);


                // Each element of "values" yields one Item and one shape drawable, in array order,
                // plus at most one path string.
                JSONArray shapes = obj.getJSONArray("values");

                List<Item> itemList = new ArrayList<>();
                List<String> list = new ArrayList<>();
                List<Drawable> svgShapeList = new ArrayList<>();
                for (int i = 0; i < shapes.length(); i += 1) {
                    JSONObject obj1 = shapes.getJSONObject(i);


                    String imageShape = obj1.getString("image_shape");


                    // image_shape is a file name relative to the subcategory folder, and the SVG
                    // is rasterized at its own document size rather than at the item size.
                    File svgFile = new File(folder, imageShape);
                    InputStream svgInputStream = new FileInputStream(svgFile);
                    SVG svg1 = SVG.getFromInputStream(svgInputStream);
                    svgInputStream.close();
                    Bitmap bitmapSvg = Bitmap.createBitmap((int) svg1.getDocumentWidth(), (int) svg1.getDocumentHeight(), Bitmap.Config.ARGB_8888);
                    svg1.renderToCanvas(new Canvas(bitmapSvg));
                    Drawable drawableSvg = new BitmapDrawable(context.getResources(), bitmapSvg);
                    svgShapeList.add(drawableSvg);


                    // The same SVG file is opened a second time and parsed as plain XML, because
                    // only the raw "d" attribute of the first path element is wanted.
                    InputStream inputStream = new FileInputStream(svgFile);
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    try {
                        // Disabling external general and parameter entities keeps the parser from
                        // loading outside resources named in the SVG's DOCTYPE. A parser that does
                        // not support a feature throws ParserConfigurationException and keeps its
                        // default.
                        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException ignored) {
                        // Not every parser supports these features
                    }
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    Document document = documentBuilder.parse(inputStream);
                    document.getDocumentElement().normalize();
                    NodeList pathNodeList = document.getElementsByTagName("path");
                    // An SVG with no path element, or with an empty "d", adds nothing, so the path
                    // list can be shorter than the shape and item lists and its indices need not
                    // line up with theirs.
                    if (pathNodeList.getLength() > 0) {
                        Element element = (Element) pathNodeList.item(0);
                        String pathString = element.getAttribute("d");
                        if (pathString != null && !pathString.isEmpty()) {
                            list.add(pathString);
                        }

                    }
                    inputStream.close();


                    // Numbers are stored as JSON strings and parsed with Float.parseFloat; a
                    // missing key or non-numeric text throws, and the listener then gets null.
                    float x_d = Float.parseFloat(obj1.getString("x"));
                    float y_d = Float.parseFloat(obj1.getString("y"));

                    float width_d = Float.parseFloat(obj1.getString("width"));
                    float height_d = Float.parseFloat(obj1.getString("height"));

                    float angle_d = Float.parseFloat(obj1.getString("angle"));

                    // Sizes are fractions of the square and positions are percentages. On a
                    // 1080x1920 screen, width "0.5" gives 540 px, x "25" gives 270 px and y "10"
                    // gives 108 + 420 = 528 px.
                    float width = getItemWidth(containerSize, width_d);
                    float height = getItemHeight(containerSize, height_d);
                    float x_c = leftOffset + getXPoint(containerSize, x_d);
                    float y_c = topOffset + getYPoint(containerSize, y_d);


                    // The angle is passed through as read, with no scaling.
                    Item item = new Item(width, height, x_c, y_c, angle_d);
                    itemList.add(item);


                }


                cusModel.setSvgShapeList(svgShapeList);
                cusModel.setSvgPathList(list);
                cusModel.setItemList(itemList);
                if (listener != null) {
                    listener.getCreatedItemList(cusModel);
                }


            } catch (Exception e) {
                if (listener != null) {
                    listener.getCreatedItemList(null);
                }

                e.printStackTrace();
            }


        }


    }

    /**
     * Recomputes only the item geometry of a layout, returning empty shape and path lists. A null
     * subCategoryData selects the default layout, using imageCount.size() as the count. On failure
     * the listener gets an empty CustomModel rather than the null that freestyleLayoutItemListGet
     * sends.
     */
    public static void freestyleLayoutItemListUpdate(Context context, List<Item> imageCount, SubCategoryData subCategoryData, int screenWidth, int screenHeight, final onItemListUpdateListener listener) {


        int squareSize = Math.min(screenWidth, screenHeight);
        float leftOffset = (screenWidth - squareSize) / 2f;
        float topOffset = (screenHeight - squareSize) / 2f;
        float containerSize = squareSize;
        if (subCategoryData == null) {
            FreestyleDefaultSetModel.getItemListByImageCount(context, imageCount.size(), screenWidth, screenHeight, new FreestyleDefaultSetModel.IFreestyleLayout() {
                @Override
                public void getItemList(CustomModel customModel) {
                    if (listener != null) {
                        listener.getUpdatedItemList(customModel);
                    }
                }
            });
        } else {
            // Reads the same freestyle.json and applies the same percentage and fraction
            // conversion as freestyleLayoutItemListGet, so both methods give matching geometry for
            // the same screen size.
            File folder = new File(context.getFilesDir(), "FreeStyle/" + Constants.removeSpace(subCategoryData.getCategoryName()) + "/" + Constants.removeSpace(subCategoryData.getTitle()));

            String svgJsonFile = folder + "/freestyle.json";


            try {
                FileInputStream patternFileInputStream = new FileInputStream(svgJsonFile);
                InputStreamReader patternInputStreamReader = new InputStreamReader(patternFileInputStream);
                BufferedReader patternBufferedReader = new BufferedReader(patternInputStreamReader);
                StringBuilder patternStringBuilder = new StringBuilder("");

                String patternReadString;
                while ((patternReadString = patternBufferedReader.readLine()) != null) {
                    patternStringBuilder.append(patternReadString);
                }
                patternFileInputStream.close();
                String s = patternStringBuilder.toString();
                JSONObject obj = new JSONObject(s);


                JSONArray shapes = obj.getJSONArray("values");

                List<Item> itemList = new ArrayList<>();
                CustomModel cusModel = new CustomModel();
                for (int i = 0; i < shapes.length(); i += 1) {
                    JSONObject obj1 = shapes.getJSONObject(i);


                    float x_d = Float.parseFloat(obj1.getString("x"));
                    float y_d = Float.parseFloat(obj1.getString("y"));

                    float width_d = Float.parseFloat(obj1.getString("width"));
                    float height_d = Float.parseFloat(obj1.getString("height"));

                    float angle_d = Float.parseFloat(obj1.getString("angle"));

                    float width = getItemWidth(containerSize, width_d);
                    float height = getItemHeight(containerSize, height_d);
                    float x_c = leftOffset + getXPoint(containerSize, x_d);
                    float y_c = topOffset + getYPoint(containerSize, y_d);


                    Item item = new Item(width, height, x_c, y_c, angle_d);
                    itemList.add(item);


                }
                cusModel.setItemList(itemList);
                // No SVGs are rendered on this path, so the shape and path lists are set to new
                // empty lists.
                cusModel.setSvgShapeList(new ArrayList<>());
                cusModel.setSvgPathList(new ArrayList<>());
                if (listener != null) {
                    listener.getUpdatedItemList(cusModel);
                }


            } catch (Exception e) {

                e.printStackTrace();
                if (listener != null) {
                    listener.getUpdatedItemList(new CustomModel());
                }
            }


        }
    }


    /**
     * Rasterizes a parsed SVG into a bitmap of its document width and height, each truncated to
     * int (99.7 becomes 99). A size of zero makes Bitmap.createBitmap throw
     * IllegalArgumentException. Context supplies only the Resources the BitmapDrawable uses for
     * its density.
     */
    public static Drawable getDrawableFromSvgAsset(Context context, SVG svg) throws SVGParseException, IOException {


        Bitmap bitmap = Bitmap.createBitmap((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(), Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }


    /**
     * Loads collage cells from the JSON at jsonPath, resolving shape, border and overlay files
     * against parentFile. Any failure is printed and the list built so far is returned, so callers
     * can get fewer cells than the JSON lists, or none.
     */
    public static List<GuidLineModelCollage> parseCollageJson(Context context, File parentFile, String jsonPath) {

        List<GuidLineModelCollage> guideLineModels = new ArrayList<>();
        try {


            FileInputStream fileInputStream = new FileInputStream(jsonPath);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder("");

            String readString;
            while ((readString = bufferedReader.readLine()) != null) {
                stringBuilder.append(readString);
            }
            fileInputStream.close();
            String s = stringBuilder.toString();
            JSONObject obj = new JSONObject(s);


            JSONArray shapes = obj.getJSONArray("shapes");


            Drawable overlay_image = null;
            // overlay_img is optional: a missing, null or blank value leaves overlay_image null.
            // When present, one overlay drawable is shared by every cell.
            if (obj.has("overlay_img") && !obj.isNull("overlay_img")) {

                String overlay_img = obj.getString("overlay_img").trim();
                if (overlay_img != null)
                    if (!overlay_img.isEmpty()) {
                        overlay_image = Drawable.createFromPath(parentFile + "/" + overlay_img);
                    }
            }

            for (int i = 0; i < shapes.length(); i += 1) {
                JSONObject obj1 = shapes.getJSONObject(i);

                GuidLineModelCollage guideLineModel = new GuidLineModelCollage();
                // Both SVGs are read as whole text through readTextFile and parsed from the
                // string. A missing file throws there and stops the loop, leaving the cells
                // already added.
                String shapePath = parentFile + "/" + obj1.getString("image_shape");
                String boderPath = parentFile + "/" + obj1.getString("image_border");


                String shapeText = readTextFile(shapePath);
                String boderText = readTextFile(boderPath);
                SVG imgSvg = SVG.getFromString(shapeText);
                SVG borderSvg = SVG.getFromString(boderText);


                guideLineModel.setOverlayDrawable(overlay_image);
                guideLineModel.setShapeDrawable(getDrawableFromSvgAsset(context, imgSvg));
                guideLineModel.setBorderDrawable(getDrawableFromSvgAsset(context, borderSvg));
                // The four edge values come from string fields and are stored as parsed, without
                // the percentage or fraction scaling used for freestyle items.
                guideLineModel.setTopLineArea(Float.parseFloat(obj1.getString("top")));
                guideLineModel.setBottomLineArea(Float.parseFloat(obj1.getString("bottom")));
                guideLineModel.setLeftLineArea(Float.parseFloat(obj1.getString("left")));
                guideLineModel.setRightLineArea(Float.parseFloat(obj1.getString("right")));
                guideLineModels.add(guideLineModel);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return guideLineModels;
    }


    /**
     * Loads template cells in the same way as parseCollageJson, but decodes image_shape with
     * Drawable.createFromPath and keeps no border or overlay. image_frame is read before the
     * shapes, so if it is missing the result has a null name and an empty list. A later failure
     * keeps the name and the cells parsed so far.
     */
    public static TemplateData parseTemplateJson(File parentFile, String jsonPath) {

        List<GuideLineModel> guideLineModels = new ArrayList<>();
        String templateName = null;
        try {


            FileInputStream fileInputStream = new FileInputStream(jsonPath);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder("");

            String readString;
            while ((readString = bufferedReader.readLine()) != null) {
                stringBuilder.append(readString);
            }
            fileInputStream.close();
            String s = stringBuilder.toString();
            JSONObject obj = new JSONObject(s);

            templateName = obj.getString("image_frame");

            JSONArray shapes = obj.getJSONArray("shapes");

            for (int i = 0; i < shapes.length(); i += 1) {
                JSONObject obj1 = shapes.getJSONObject(i);

                GuideLineModel guideLineModel = new GuideLineModel();
                Drawable drawable = Drawable.createFromPath(parentFile + "/" + obj1.getString("image_shape"));
                guideLineModel.setShapeDrawable(drawable);
                guideLineModel.setTopLineArea(Float.parseFloat(obj1.getString("top")));
                guideLineModel.setBottomLineArea(Float.parseFloat(obj1.getString("bottom")));
                guideLineModel.setLeftLineArea(Float.parseFloat(obj1.getString("left")));
                guideLineModel.setRightLineArea(Float.parseFloat(obj1.getString("right")));
                guideLineModels.add(guideLineModel);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return new TemplateData(templateName, guideLineModels);
    }


    /**
     * getXPoint and getYPoint treat their input as a percentage (50 of 1080 gives 540).
     * getItemWidth and getItemHeight treat it as a fraction (0.5 of 1080 gives 540).
     */
    public static float getYPoint(float viewHeight, float percentage) {

        return (viewHeight * percentage) / 100f;
    }

    public static float getXPoint(float viewWidth, float percentage) {
        return (viewWidth * percentage) / 100f;
    }

    public static float getItemWidth(float viewWidth, float percentage) {
        return (viewWidth * percentage);
    }

    public static float getItemHeight(float viewHeight, float percentage) {
        return (viewHeight * percentage);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }

    /**
     * Pairs a template's image_frame name with its cell models; the name is null when parsing
     * failed before that key was read.
     */
    public static class TemplateData {
        private String templateName;
        private List guideLineModels;

        public TemplateData(String templateName, List<GuideLineModel> guideLineModels) {
            this.templateName = templateName;
            this.guideLineModels = guideLineModels;
        }

        public List<GuideLineModel> getGuideLineModels() {
            return guideLineModels;
        }

        public String getTemplateName() {
            return templateName;
        }
    }

    /**
     * Receives the layout from freestyleLayoutItemListGet, or null when a file-based layout failed
     * to load.
     */
    public interface onPositionListCreateListener {
        public void getCreatedItemList(CustomModel customModel);
    }

    /**
     * Receives the recomputed layout from freestyleLayoutItemListUpdate; on failure this is an
     * empty CustomModel, not null.
     */
    public interface onItemListUpdateListener {
        public void getUpdatedItemList(CustomModel customModel);
    }
}
