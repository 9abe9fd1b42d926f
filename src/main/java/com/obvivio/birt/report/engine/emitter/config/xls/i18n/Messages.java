/*
 * Looks up the XLS emitter configuration's texts in one resource bundle by key and locale.
 */
package com.obvivio.birt.report.engine.emitter.config.xls.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the XLS emitter configuration, read from its messages bundle.
 */
public class Messages
{

    private static final String BUNDLE_NAME = "com.obvivio.birt.report.engine.emitter.config.xls.i18n.messages"; //$NON-NLS-1$

    /**
     * Returns the text of the key in the given locale; a null locale takes the default one.
     */
    public static String getString( String aKey, Locale aLocale )
    {
        Locale lLocale = aLocale == null ? Locale.getDefault( ) : aLocale;
        // An unknown key throws MissingResourceException instead of returning null.
        return ResourceBundle.getBundle( BUNDLE_NAME, lLocale ).getString( aKey );
    }
}
