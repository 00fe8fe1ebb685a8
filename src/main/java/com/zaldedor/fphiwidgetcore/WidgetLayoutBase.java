package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zaldedor.sdk.extractor.ExtractorException;

/**
 * Base layout which holds the common configuration structures for widgets
 */
public class WidgetLayoutBase extends RelativeLayout {

    private WidgetOptions configuration;
    private WidgetConfig extractionConfig;

    /**
     * Standard constructor.
     *
     * @param context Application context
     * @param extras  Optional extra bundle
     * @throws ExtractorException
     */
    protected WidgetLayoutBase(final Context context,
                               final Bundle extras) throws ExtractorException {
        super(context);
        // Null extras and a missing "configuration" entry both fall back to default options, so
        // configuration is never null after construction.
        if (extras != null) {
            configuration = extras.getParcelable("configuration");
        }
        if (null == configuration) {
            configuration = new WidgetOptions();
        }

        // The extraction config is derived from the options here. setConfiguration does not
        // rebuild it; setExtractionConfig(WidgetOptions) does.
        extractionConfig = new WidgetConfig(configuration);
        if (null == extractionConfig) {

            throw new WidgetException(getResources().getString(getResourceId(getContext().getPackageName(), "string", "fphiuc_error_extractor_configuration")), new Throwable(String.valueOf(WidgetExceptionType.BadExtractorConfiguration)));
        }


    }

    /**
     * Looks up a resource id by package, type and name.
     *
     * @param authority Package name
     * @param type Type
     * @param name Name
     * @return Resource ID, 0 if not found
     */
    protected int getResourceId(String authority, String type, String name) {
        // Returns 0 when no resource matches the name, type and package.
        return getResources().getIdentifier(name, type, authority);
    }

    /**
     * Returns the current widget configuration
     *
     * @return the current widget configuration
     */
    protected WidgetOptions getConfiguration() {
        return configuration;
    }

    /**
     * Returns the current widget extraction configuration
     *
     * @return the current widget extraction configuration
     */
    protected WidgetConfig getExtractionConfig() {

        return extractionConfig;

    }

    /**
     * Sets the current widget configuration
     *
     * @param configuration
     */
    protected void setConfiguration(WidgetOptions configuration) {
        // Leaves extractionConfig unchanged; pair it with setExtractionConfig if the options
        // affect extraction.
        this.configuration = configuration;
    }

    /**
     * Sets the current widget extraction configuration.
     *
     * @param extractionConfig
     */
    protected void setExtractionConfig(WidgetConfig extractionConfig) {

        this.extractionConfig = extractionConfig;

    }

    /**
     * Sets the current widget extraction configuration from the widget options
     *
     * @param configuration
     */
    protected void setExtractionConfig(WidgetOptions configuration) {
        // Builds a new extraction config from the given options and replaces the current one.
        this.extractionConfig = new WidgetConfig(configuration);
    }


}
