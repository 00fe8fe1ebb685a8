package com.zaldedor.fphiwidgetcore;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Opciones del widget.
 */
@SuppressWarnings("WeakerAccess")
public class WidgetOptions implements Parcelable {
    private WidgetMode mode = WidgetMode.Authenticate;
    private Point previewSize;

	/* Parcelable implementation */

    public static final Parcelable.Creator<WidgetOptions> CREATOR
            = new Parcelable.Creator<WidgetOptions>() {
        // Reads must follow exactly the order written by writeToParcel; any field added to one
        // must be added to the other at the same position.
        public WidgetOptions createFromParcel(Parcel in) {
            WidgetOptions options = new WidgetOptions();
            // Enums travel as ordinals, so reordering WidgetMode or WidgetLivenessMode changes the
            // meaning of parcels.
            options.mode = WidgetMode.values()[in.readInt()];
            // A 0 flag means previewSize was null and no coordinates follow.
            if (in.readInt() != 0) {
                options.previewSize = new Point(in.readInt(), in.readInt());
            }
            options.enabled = in.readInt() == 1;
            options.livenessMode = WidgetLivenessMode.values()[in.readInt()];
            options.showHints = in.readInt() == 1;
            options.frontCamera = in.readInt() == 1;
            options.keepAwake = in.readInt() == 1;
            // readByteArray requires the written length to match buffer's length of 4, otherwise
            // it throws.
            in.readByteArray(options.buffer);
            options.completed = in.readInt() == 1;
            options.autoStart = in.readInt() == 1;
            options.extras = in.readParcelable(WidgetConfig.class.getClassLoader());
            // count is read once before looping; each entry is a key string followed by its value.
            for (int i = 0, count = in.readInt(); i < count; ++i) {
                options.options.put(in.readString(), in.readString());
            }
            options.threshold = in.readFloat();
            options.tag = in.readString();
            return options;
        }

        public WidgetOptions[] newArray(int size) {
            return new WidgetOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mode.ordinal());
        // Presence flag so null previewSize round-trips without coordinates.
        out.writeInt(previewSize == null ? 0 : 1);
        if (previewSize != null) {
            out.writeInt(previewSize.x);
            out.writeInt(previewSize.y);
        }
        out.writeInt(enabled ? 1 : 0);
        out.writeInt(livenessMode.ordinal());
        out.writeInt(showHints ? 1 : 0);
        out.writeInt(frontCamera ? 1 : 0);
        out.writeInt(keepAwake ? 1 : 0);
        out.writeByteArray(buffer);
        out.writeInt(completed ? 1 : 0);
        out.writeInt(autoStart ? 1 : 0);
        out.writeParcelable(extras, flags);
        // Iteration order of the HashMap does not matter, since entries are read back into a map.
        out.writeInt(options.size());
        for (String key : options.keySet()) {
            out.writeString(key);
            out.writeString(options.get(key));
        }
        out.writeFloat(threshold);
        out.writeString(tag);
    }

    /* end */

    private WidgetLivenessMode livenessMode = WidgetLivenessMode.LIVENESS_BLINK;
    private boolean showHints;
    private boolean frontCamera = false;
    private boolean keepAwake = false;
    /**
     * Fixed at 4 bytes; the parcel round-trip depends on this length staying the same.
     */
    private byte[] buffer = new byte[4];
    private boolean enabled = true;
    private float threshold = 0;
    /**
     * Free-form string settings, also backing ResourcesBundlePath, Fullscreen and Locale.
     */
    private HashMap<String, String> options;
    private boolean completed = false;
    private boolean autoStart = true;
    private WidgetConfig extras = new WidgetConfig();
    private String tag = "";

    //region GETTERS BLOCK

    /**
     * @return El {@link WidgetMode modo} de funcionamiento del widget.
     */
    public WidgetMode getMode() {
        return mode;
    }

    /**
     * @return El valor de la opción indicada, o null si no está presente.
     */
    public String getOption(String key) {
        // Returns null when the key is absent.
        return options.get(key);
    }

    /**
     * @return El {@link WidgetLivenessMode modo} de liveness seleccionado.
     */
    public WidgetLivenessMode getLivenessMode() {
        return livenessMode;
    }

    /**
     * @return El <code>path</code> a la carpeta donde se encuentran los ficheros de recursos.
     */
    public String getResourcesBundlePath() {
        return options.get("ResourcesBundlePath");
    }

    /**
     * @return Indica si el widget debe ser mostrado en modo fullscreen.
     */
    public boolean isFullscreen() {
        String fullscreen = options.get("Fullscreen");
        // Only the exact lowercase string "true" enables fullscreen; absent or other values mean
        // false.
        return fullscreen != null && fullscreen.equals("true");
    }

    /**
     * @return 'true' si se debe utilizar la cámara frontal, 'false' si se debe utilizar la cámara posterior.
     */
    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * @return 'true' si el widget está habilitado, 'false' en caso contrario.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return threshold
     */
    public float getThreshold() {
        return threshold;
    }

    /**
     * @return El <code>tag</code> que identifica al widget
     */
    public String getTag() {
        return tag;
    }

    /**
     * @return 'true' si se deben mostrar hints, 'false' en caso contrario.
     */
    public boolean isShowHints() {
        return showHints;
    }

    /**
     * @return Retorna el valor de la opción Locale en caso de estar presente, null en caso contrario
     * */
    public String getLocale() {
        return options.get("Locale");
    }

    /**
     * @return 'true' si la transacción ha concluido, 'false' en caso contrario.
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * @return 'true' si la pantalla debe permanecer encendida, 'false' en caso contrario.
     */
    public boolean isKeepAwake() {
        return keepAwake;
    }

    /*
     * @return Devuelve el buffer de 4 bytes.
     */
    public byte[] getBuffer() {
        // Returns the internal array itself, so writes by the caller change these options.
        return buffer;
    }

    /**
     * @return Una {@link WidgetConfig} con información adicional del widget.
     */
    public WidgetConfig getExtras() {
        return extras;
    }
    //endregion

    //region SETTERS BLOCK
    /**
     * Activa o desactiva el modo keepAwake.
     * @param keepAwake 'true' para activar el modo, 'false' en otro caso.
     */
    public void setKeepAwake(boolean keepAwake) {
        this.keepAwake = keepAwake;
    }

    /**
     * Indica el <code>path</code> a la carpeta de recursos.
     */
    public void setResourcesBundlePath(String resourcesBundlePath) {
        this.options.put("ResourcesBundlePath", resourcesBundlePath);
    }

    /**
     * Define el modo de funcionamiento del widget.
     * @param mode El {@link WidgetMode modo} buscado.
     */
    public void setMode(WidgetMode mode) {
        this.mode = mode;
    }

    /**
     * Establece el modo de liveness para el widget.
     * @param livenessMode El {@link WidgetLivenessMode modo} de liveness buscado.
     */
    public void setLivenessMode(WidgetLivenessMode livenessMode) {
        this.livenessMode = livenessMode;
    }

    /**
     * Añade una opción a la lista.
     * @param key Clave de la opción.
     * @param value Valor de la opción.
     */
    public void putOption(String key, String value) {
        this.options.put(key, value);
    }

    /**
     * Activa o desactiva las pistas (hints) durante el proceso.
     * @param on 'true' si se desea activar los hints, 'false' en otro caso.
     */
    public void setShowHints(boolean on) {
        this.showHints = on;
    }

    //endregion

    public WidgetOptions() {
        options = new HashMap<>();

        // Zeroes the buffer, which Java already does for new arrays.
        for (int i = 0; i < buffer.length; ++i) buffer[i] = 0;
    }

    /**
     * Constructor con el modo y el path de recursos; el resto de parámetros toma valores por defecto.
     *
     * @param mode       El modo de funcionamiento del widget que se utilizará.
     * @param bundlePath El <code>path</code> a la carpeta donde se encuentran los ficheros de
     *                   recursos.
     */
    public WidgetOptions(WidgetMode mode, String bundlePath) {
        // This calls Object's constructor, not WidgetOptions(), so the map is created again below
        // and all other fields keep their field defaults.
        super();
        options = new HashMap<>();

        this.mode = mode;
        setResourcesBundlePath(bundlePath);
    }

}
