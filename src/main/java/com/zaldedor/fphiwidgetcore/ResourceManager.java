/*
 * Loads a widget's layout values, localized strings, density-specific images, fonts and other
 * files from a zip bundle kept in the app's assets. The constructor copies the asset to a temp
 * file and opens it as a ZipFile. initResources then parses widget.xml, scans entry names for the
 * available dpi folders and strings files, and picks the current and fallback densities and the
 * strings file for the locale. Value getters turn a layer/element/attribute triple into a slash
 * path resolved against the parsed widget document. Bitmap, typeface and file loaders read from
 * resources/<dpi>dpi/ folders, and each loader memoizes results in per-instance HashMaps.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class loads resources (layouts, images, fonts, etc) from a compressed file (zip).
 * <p>
 * The compressed file must be placed in <b>assets</b> folder. A very simple call to file would be: <b>widget.zip</b>.
 * This file must contain an expected file structure and its content.
 * </p>
 * File <b>widget.xml</b> must always exist in the zip root folder in order to carry on with the resources loading.
 * </p>
 */

public class ResourceManager {

    // Widget document
    private Document widgetDoc;

    // Strings document
    private Document stringsDoc;

    // Bundle name ("widget.zip")
    private String assetName;

    // Selected locale
    private String localeOverride = "";

    // DPIs
    private static final int totalDpis = 20;
    /**
     * Smallest density found in the bundle (closestDpi(0)); fonts and extracted files are always
     * read from this folder.
     */
    private int fallbackDpi;
    /**
     * Density folder chosen for this screen by initResources; bitmap cache keys always use it,
     * even when findBestDpi loads from another folder.
     */
    private int currentDpi;
    /**
     * Densities parsed from resources/<n>dpi/ directory entries, filled from index 0 in zip order;
     * -1 marks an unused slot, and the array holds at most 20 entries.
     */
    private int[] dpiList = new int[totalDpis];

    /**
     * Bundle opened by the constructor and set to null by close; every loader reads its entries
     * through it.
     */
    private ZipFile zipFile;
    private Context context;

    // Locales
    private String localeTag;           // e.g. en_US
    private String language;            // e.g. en
    /**
     * Maps a locale suffix to its zip entry, e.g. "es_ES" to "strings/strings.es_ES.xml"; a plain
     * strings/strings.xml is stored under the empty key.
     */
    private HashMap<String, String> stringFiles;

    // Resource cache
    private HashMap<String, String> valueCache;
    /**
     * Keyed by resources/<currentDpi>dpi/<name>, so a hit skips the density search entirely.
     */
    private HashMap<String, Bitmap> bitmapCache;
    private HashMap<String, Typeface> typefaceCache;
    /**
     * Maps a zip path to the extracted cache-dir file path, so each file is written once per
     * instance.
     */
    private HashMap<String, String> fileCache;

    // Random generator
    private Random random = new Random();

    /**
     * Parses the stream as UTF-8 XML into stringsDoc; on a parse or read error the trace is
     * printed and stringsDoc keeps its earlier value, null if none was loaded.
     */
    private void loadStrings(InputStream is) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            stringsDoc = builder.parse(new InputSource(new InputStreamReader(is, "UTF-8")));
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as loadStrings, but stores into widgetDoc, which every layout getter queries.
     */
    private void loadWidgetDocument(InputStream is) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            widgetDoc = builder.parse(new InputSource(new InputStreamReader(is, "UTF-8")));
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ZipFile needs a real file, so the asset stream is first copied into the app cache directory;
     * a failed copy is rethrown as RuntimeException, while a failed open returns null.
     */
    private ZipFile openAssetZip(String name) {
        ZipFile newFile = null;
        File tempFile = new File(context.getCacheDir() + "zaldedor-widget-" + name);

        // Copy the asset to a temporary file so it can be opened as a zip
        try {
            InputStream is = context.getAssets().open(name);
            int size = is.available();
            byte[] data = new byte[size];
            is.read(data);
            is.close();

            FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        try {
            newFile = new ZipFile(tempFile);
            // The temporary copy is removed right after opening; later reads go through the handle
            // the ZipFile already holds.
            tempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newFile;
    }

    /**
     * Joins the parts with '/', e.g. ("main", "title", "color") gives "main/title/color", the
     * format lookupValue splits.
     */
    private String buildPath(String layer, String element, String attribute) {
        return layer + "/" + element + "/" + attribute;
    }

    /**
     * Returns the raw attribute text without passing it through resolveString; getStringValue and
     * getStringRaw perform exactly the same lookup.
     */
    public String getString(String layer, String element, String attribute) {
        String path = buildPath(layer, element, attribute);
        return lookupValue(widgetDoc, path);
    }

    /**
     * Accepts only #RRGGBB or #RRGGBBAA; a missing value or any other length yields opaque magenta
     * (0xffff00ff).
     */
    public int getColor(String layer, String element, String attribute) {
        String path = buildPath(layer, element, attribute);
        String res = lookupValue(widgetDoc, path);
        if (res == null || (res.length() != 7 && res.length() != 9)) {
            return 0xffff00ff;
        }

        // Moves the trailing alpha byte to the front, as Color.parseColor expects, e.g.
        // "#11223344" becomes "#44112233".
        if (res.length() > 7)
            res = "#" + res.substring(7, 9) + res.substring(1, 7);

        return Color.parseColor(res);
    }

    /**
     * Treats the value as a key into the strings document: "welcome" matches the element whose id
     * is welcome and returns its text. Null stays null; an empty value, no strings file or an
     * unknown key returns the input unchanged. The lookup shares valueCache with widget paths,
     * keyed by the string alone.
     */
    public String resolveString(String value) {
        String newValue;

        if (value == null)
            return null;

        if (value.equals("") || stringsDoc == null)
            return value;

        newValue = lookupValue(stringsDoc, value);
        if (newValue == null)
            return value;
        return newValue;
    }

    public String getStringValue(String layer, String element, String attribute) {
        String path = buildPath(layer, element, attribute);
        return lookupValue(widgetDoc, path);
    }

    /**
     * Ratio of the screen's densityDpi to the folder density, with the folder density rounded down
     * to a multiple of 20 by integer division. A 320 dpi image on a 480 dpi screen gives 1.5, and
     * 330 is treated as 320.
     */
    private float getDensityScale(int dpi) {
        float bitmapDensity, canvasDensity;
        float scale;

        canvasDensity = context.getResources().getDisplayMetrics().densityDpi;
        bitmapDensity = (dpi / totalDpis) * totalDpis;
        scale = canvasDensity / bitmapDensity;

        return scale;
    }

    private int findBestDpi(String fileName) {
        String filePath;

        // Check if the exact dpi exists
        filePath = "resources/" + currentDpi + "dpi/" + fileName;
        if (zipFile.getEntry(filePath) != null)
            return currentDpi;

        // The exact dpi doesn't exist, loop for the nearest density value
        int closest = Integer.MAX_VALUE;
        int closestIdx = -1;
        for (int i = totalDpis - 1; i >= 0; i--) {
            if (dpiList[i] < 0)
                continue;

            filePath = "resources/" + dpiList[i] + "dpi/" + fileName;
            if (zipFile.getEntry(filePath) == null)
                continue;

            if (Math.abs(dpiList[i] - currentDpi) < closest) {
                closest = Math.abs(dpiList[i] - currentDpi);
                closestIdx = i;
                continue;
            }
        }

        // Resource not found in any density
        if (closestIdx == -1) {
            Log.e("ResourceManager", "No available DPI for resource '" + fileName + "'");
            return currentDpi;
        }

        return dpiList[closestIdx];
    }

    public String getStringRaw(String layer, String element, String attribute) {
        String path = buildPath(layer, element, attribute);
        return lookupValue(widgetDoc, path);
    }

    /**
     * Always loads with density scaling.
     */
    public Bitmap getBitmap(String bitmap) {
        return loadBitmap(bitmap, true);
    }

    /**
     * Copies a bundle file to the app cache directory and returns its path, or "" when the name is
     * empty or the entry can't be read or written. A comma-separated name picks one entry at
     * random on each call, e.g. "a.png, b.png" yields "a.png" or "b.png" after trimming.
     */
    public String extractToCache(String fileName) {
        System.nanoTime();

        if (fileName.equals(""))
            return "";

        String[] values = fileName.split(",");
        if (values.length < 2) {
            // Do nothing
        } else {
            int index = randomInt(0, values.length - 1);
            fileName = values[index].trim();
        }

        // Files always come from the fallback density folder, and the cache key is that zip path,
        // so a repeat request returns the earlier copy without rewriting it.
        String filePath = "resources/" + fallbackDpi + "dpi/" + fileName;
        String tempFilePath = fileCache.get(filePath);
        if (tempFilePath != null) {
            return tempFilePath;
        }

        InputStream zipStream;
        try {
            zipStream = zipFile.getInputStream(zipFile.getEntry(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (zipStream == null) {
            Log.e("ResourceManager", "File '" + fileName + "' not found");
            return "";
        }

        // Extract file
        int bufferSize = 8 * 1024;

        // Output is "tmp-" plus the chosen name, directly under the cache directory.
        fileName = "/tmp-" + fileName;
        tempFilePath = context.getCacheDir() + fileName;
        try {
            File newFile = new File(tempFilePath);
            BufferedOutputStream bufferedOutput;

            bufferedOutput = new BufferedOutputStream(new FileOutputStream(newFile));

            byte[] buffer = new byte[bufferSize];
            int len;

            // Copies in 8 KiB chunks until read reports no more bytes.
            while ((len = zipStream.read(buffer, 0, bufferSize)) > 0)
                bufferedOutput.write(buffer, 0, len);

            bufferedOutput.close();
            zipStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        fileCache.put(filePath, tempFilePath);

        Log.v("ResourceManager", "File '" + filePath + "' loaded");

        return tempFilePath;
    }

    /**
     * Nearest recorded density to dpi, skipping unused slots; on a tie the lower index wins. If no
     * slot is filled it returns dpiList[0], which is then -1. Called with 0 it yields the smallest
     * recorded density.
     */
    private int closestDpi(int dpi) {
        int closest = Integer.MAX_VALUE;
        int index = 0;

        for (int i = 0; i < dpiList.length; i++) {
            if (dpiList[i] <= 0)
                continue;

            int distance = Math.abs(dpi - dpiList[i]);
            if (distance < closest) {
                closest = distance;
                index = i;
            }
        }
        return dpiList[index];
    }

    /**
     * Smallest recorded density not below dpi. If none qualifies, the index stays 0 and dpiList[0]
     * is returned whatever its value; initResources takes the larger of this and closestDpi.
     */
    private int closestDpiAtLeast(int dpi) {
        int closest = Integer.MAX_VALUE;
        int index = 0;

        for (int i = 0; i < dpiList.length; i++) {
            if (dpiList[i] <= 0 || dpiList[i] < dpi)
                continue;

            int distance = Math.abs(dpi - dpiList[i]);
            if (distance < closest) {
                closest = distance;
                index = i;
            }
        }
        return dpiList[index];
    }

    /**
     * A one-segment path returns the text of the element with that id. A three-segment path finds
     * the element with id items[0], then its first child whose id attribute equals items[1], and
     * returns that child's items[2] attribute. A non-null result found in valueCache is returned
     * without walking the DOM.
     */
    private String lookupValue(Document doc, String path) {
        String value;

        value = valueCache.get(path);
        if (value != null)
            return value;

        // Split path
        String[] items = path.split("/");
        // Reached only for paths made solely of slashes, e.g. "/", since split drops trailing
        // empty strings.
        if (items.length == 0)
            return "";

        // "config/x/attr" ignores the middle segment and reads attr from the first
        // zaldedor-widget-conf element.
        if (items[0].equals("config")) {
            // Reserved word for accessing to configuration. Format: "config/object/attribute"
            NamedNodeMap attributes = doc.getElementsByTagName("zaldedor-widget-conf").item(0).getAttributes();
            Node n = attributes.getNamedItem(items[2]);
            if (n == null) {
                return null;
            } else {
                value = n.getNodeValue();
                valueCache.put(path, value);
                return value;
            }
        }

        // Pick the root node
        Node node = doc.getElementById(items[0]);
        // A missing root element is logged with its path and gives null.
        if (node == null) {
            valueCache.put(path, null);
            Log.e("ResourceManager", "Error in path '" + path + "'");
            return null;
        }

        // Object without any attribute requires to be handled as a single value
        if (items.length == 1) {
            value = node.getTextContent();
            valueCache.put(path, value);
            return value;
        }

        Node n = node.getFirstChild();
        value = null;

        // Search matching node by id
        while (n != null) {
            // Children without attributes, such as text nodes between elements, are skipped.
            if (!n.hasAttributes()) {
                n = n.getNextSibling();
                continue;
            }
            if (n.getAttributes().getNamedItem("id").getNodeValue().equals(items[1])) {
                // A missing requested attribute throws here and returns null without caching.
                try {
                    value = n.getAttributes().getNamedItem(items[2]).getNodeValue();
                } catch (Exception e) {
                    return null;
                }
                break;
            }
            n = n.getNextSibling();
        }

        // If no child matched, null is stored and returned.
        valueCache.put(path, value);
        return value;
    }

    /**
     * Parses the raw attribute text, e.g. "1.5" gives 1.5f.
     */
    public float getFloat(String layer, String element, String attribute) {
        String value = getString(layer, element, attribute);
        return Float.parseFloat(value);
    }

    /**
     * Relies on zipFile, the caches and the -1 filled dpiList, all set by the constructor before
     * this call.
     */
    private void initResources() {
        System.nanoTime();

        try {
            // Only checks that the asset can be opened, showing a long toast if not; the stream is
            // not used.
            context.getAssets().open(assetName);
        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(context, "File '" + assetName + "' not found.", Toast.LENGTH_LONG).show();
        }

        // Parse widget definition file
        try {
            loadWidgetDocument(zipFile.getInputStream(zipFile.getEntry("widget.xml")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        int i = 0;
        for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
            ZipEntry en = e.nextElement();
            String name = en.getName();

            // Entries under __MACOSX are ignored so their copies don't register extra densities or
            // strings files.
            if (name.contains("__MACOSX"))
                continue;

            // Check resource manager density code
            if (name.startsWith("resources/") && name.endsWith("dpi/")) {
                name = name.replace("resources", "");
                name = name.replace("dpi", "");
                name = name.replace("/", "");
                dpiList[i++] = Integer.parseInt(name);
            }

            // Check strings
            if (name.startsWith("strings/strings.") && name.endsWith(".xml")) {
                name = name.replace("strings/strings", "");
                name = name.replace("xml", "");
                name = name.replace(".", "");
                stringFiles.put(name, en.getName());
            }
        }

        // Fix DPI
        int screenDensity = context.getResources().getDisplayMetrics().densityDpi;
        // Takes the larger of the nearest density and the nearest one not below the screen: a 400
        // dpi screen with 320 and 640 folders gets 640, not 320.
        currentDpi = Math.max(closestDpi(screenDensity), closestDpiAtLeast(screenDensity));
        fallbackDpi = closestDpi(0);

        // Fix language strings
        String stringFile = "";
        // An empty or null override tries the full locale tag, then the bare language; a given
        // override is tried alone. With no match stringFile stays "", which maps to
        // strings/strings.xml when the bundle has it.
        if (localeOverride == null || localeOverride.equals("")) {
            if (stringFiles.containsKey(localeTag)) {
                stringFile = localeTag;
            } else {
                if (stringFiles.containsKey(language)) {
                    stringFile = language;
                }
            }
        } else {
            if (stringFiles.containsKey(localeOverride)) {
                stringFile = localeOverride;
            }
        }
        stringFile = stringFiles.get(stringFile);

        // Parse strings file
        if (stringFile != null) {
            try {
                loadStrings(zipFile.getInputStream(zipFile.getEntry(stringFile)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the path resolves to a non-null value, including an empty attribute.
     */
    public boolean hasValue(String layer, String widget, String attrib) {
        return lookupValue(widgetDoc, buildPath(layer, widget, attrib)) != null;
    }

    public String getContentType(String layer, String widget) {
        return lookupValue(widgetDoc, buildPath(layer, widget, "content_type"));
    }

    /**
     * Maps "LEFT" and "RIGHT" to the matching Gravity constants; any other value gives CENTER.
     */
    public int getGravity(String layer, String widget, String property) {
        String value = lookupValue(widgetDoc, buildPath(layer, widget, property));
        switch (value) {
            case "LEFT":
                return Gravity.LEFT;
            case "RIGHT":
                return Gravity.RIGHT;
            default:
                return Gravity.CENTER;
        }
    }

    /**
     * Order matters: context must be set before openAssetZip, and the caches and -1 filled dpiList
     * before initResources. Locale tag (e.g. en_US) and language are read from the default locale
     * once, here.
     */
    public ResourceManager(String assetName, String localeOverride, Context ctx) {
        // Setup context
        context = ctx;
        this.assetName = assetName;
        zipFile = openAssetZip(assetName);

        // Detect locale
        Locale locale = Locale.getDefault();
        localeTag = locale.toString();
        language = locale.getLanguage();

        // Set locale override
        this.localeOverride = localeOverride;

        // Prepare caches
        valueCache = new HashMap<>();
        stringFiles = new HashMap<>();
        bitmapCache = new HashMap<>();
        typefaceCache = new HashMap<>();
        fileCache = new HashMap<>();

        for (int i = 0; i < dpiList.length; i++)
            dpiList[i] = -1;

        // Initialize resources
        initResources();
    }

    /**
     * Lists the direct element children of the element with id widget in document order, each as a
     * map with its tag name under "type", its "id" attribute and, when present, its "mode"
     * attribute.
     */
    public List<HashMap<String, Object>> getItemList(String widget) {
        List<HashMap<String, Object>> fillMaps = new ArrayList<>();

        Node root = widgetDoc.getElementById(widget);
        for (int i = 0; i < root.getChildNodes().getLength(); i++) {
            Node n = root.getChildNodes().item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;

            HashMap<String, Object> item = new HashMap<>();
            item.put("type", n.getNodeName());
            item.put("id", n.getAttributes().getNamedItem("id").getNodeValue());
            if (n.getAttributes().getNamedItem("mode") != null)
                item.put("mode", n.getAttributes().getNamedItem("mode").getNodeValue());
            fillMaps.add(item);
        }

        return fillMaps;
    }

    /**
     * Returns null for a null or empty name, a missing entry or undecodable data. The cache key
     * uses the currentDpi folder while the data comes from findBestDpi's folder, and scale is not
     * part of the key, so the first call decides what later hits return.
     */
    public Bitmap loadBitmap(String filePath, boolean scale) {
        InputStream zipStream;

        if (filePath == null || filePath.equals(""))
            return null;

        System.nanoTime();

        String cacheFilePath = "resources/" + currentDpi + "dpi/" + filePath;
        Bitmap bitmap = bitmapCache.get(cacheFilePath);
        if (bitmap != null) {
            return bitmap;
        }

        int bestDpi = findBestDpi(filePath);
        String fileName = "resources/" + bestDpi + "dpi/" + filePath;
        try {
            zipStream = zipFile.getInputStream(zipFile.getEntry(fileName));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (zipStream == null) {
            Log.e("ResourceManager", "File '" + fileName + "' not found");
            return null;
        }

        bitmap = BitmapFactory.decodeStream(zipStream);
        if (bitmap == null) {
            Log.e("ResourceManager", "Error decoding '" + fileName + "' file");
            return null;
        }

        // Scaled size is truncated to int: 100x50 from the 320 folder on a 480 dpi screen becomes
        // 150x75; no new bitmap is made when the size is unchanged.
        if (scale) {
            float scaleFactor = getDensityScale(bestDpi);
            int scaledWidth = (int) (bitmap.getWidth() * scaleFactor);
            int scaledHeight = (int) (bitmap.getHeight() * scaleFactor);

            if ((bitmap.getWidth() != scaledWidth) || (bitmap.getHeight() != scaledHeight)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            }
        }

        bitmapCache.put(cacheFilePath, bitmap);
        Log.v("ResourceManager", "File '" + fileName + "' loaded");

        return bitmap;
    }

    /**
     * Fonts come from the fallback density folder; Typeface.createFromFile needs a path, so the
     * entry is copied to tmp-<font> in the cache directory first. Returns null for an empty name
     * or a read, write or create failure, and caches the typeface by zip path.
     */
    public Typeface loadTypeface(String fontName) {
        InputStream zipStream;

        if (fontName == null || fontName.equals(""))
            return null;

        System.nanoTime();

        String filePath = "resources/" + fallbackDpi + "dpi/" + fontName;
        Typeface typeface = typefaceCache.get(filePath);
        if (typeface != null) {
            return typeface;
        }

        try {
            zipStream = zipFile.getInputStream(zipFile.getEntry(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (zipStream == null) {
            Log.e("ResourceManager", "File '" + filePath + "' not found");
            return null;
        }

        String fileName = context.getCacheDir() + "/tmp-" + fontName;
        try {
            int bufferSize = 8 * 1024;
            byte[] buffer = new byte[bufferSize];
            int len;
            BufferedOutputStream bufferedOutput;

            bufferedOutput = new BufferedOutputStream(new FileOutputStream(fileName));

            while ((len = zipStream.read(buffer, 0, bufferSize)) > 0)
                bufferedOutput.write(buffer, 0, len);

            bufferedOutput.close();
            zipStream.close();

            typeface = Typeface.createFromFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        typefaceCache.put(filePath, typeface);
        Log.v("ResourceManager", "File '" + filePath + "' loaded");

        return typeface;
    }

    // Return a random integer between min and max (inclusive both)
    private int randomInt(int min, int max) {
        // nextInt(max - min + 1) gives 0 to max - min, then shifted by min: min 0, max 2 yields 0,
        // 1 or 2.
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Cached bitmaps, fonts and file paths are still returned afterwards, because each loader
     * checks its cache before touching the zip.
     */
    public void close() {
        try {
            zipFile.close();
        } catch (IOException e) {
        }
        zipFile = null;
    }
}
