/*
 * Starts the BIRT platform, finds the XLS emitter's descriptor in the default locale, and prints
 * its name, description and each option's type and default. It then turns each name=value argument
 * into an option value typed by that option's data type. These are passed to the observer's
 * update, and the result is printed along with the ID, format and option map of the preferred
 * render option. Finally the platform is shut down.
 */
package com.obvivio.birt.report.engine.emitter.config.xls;

import java.util.Locale;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOption;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOptionObserver;
import org.eclipse.birt.report.engine.emitter.config.IEmitterConfigurationManagerFactory;
import org.eclipse.birt.report.engine.emitter.config.IEmitterDescriptor;
import org.eclipse.birt.report.engine.emitter.config.IOptionValue;
import org.eclipse.birt.report.engine.emitter.config.OptionValue;

/**
 * The start: does BIRT's part of showing the XLS emitter's options, and no more. Each argument is
 * an option value, name=value.
 */
public class XlsOptionsExample
{

    public static void main( String[] aArgs ) throws Exception
    {
        Platform.startup( );
        IEmitterConfigurationManagerFactory lFactory = (IEmitterConfigurationManagerFactory) Platform
                .createFactoryObject( IEmitterConfigurationManagerFactory.FACTORY_EXTENSION_ID );
        IEmitterDescriptor lDescriptor = lFactory.createManager( ).getEmitterDescriptor(
                "com.obvivio.birt.report.engine.emitter.xls", Locale.getDefault( ) ); //$NON-NLS-1$
        System.out.println( lDescriptor.getDisplayName( ) + ": " + lDescriptor.getDescription( ) ); //$NON-NLS-1$

        IConfigurableOptionObserver lObserver = lDescriptor.createOptionObserver( );
        for ( IConfigurableOption lOption : lObserver.getOptions( ) )
        {
            System.out.println( lOption.getName( ) + " (" + lOption.getDisplayName( ) + "): " //$NON-NLS-1$ //$NON-NLS-2$
                    + lOption.getDataType( ) + " = " + lOption.getDefaultValue( ) ); //$NON-NLS-1$
        }

        IOptionValue[] lValues = new IOptionValue[aArgs.length];
        for ( int i = 0; i < aArgs.length; i++ )
        {
            // The limit of 2 keeps any further '=' in the value; an argument without '=' yields
            // one element, so reading lNameValue[1] throws ArrayIndexOutOfBoundsException.
            String[] lNameValue = aArgs[i].split( "=", 2 ); //$NON-NLS-1$
            lValues[i] = new OptionValue( typed( lObserver, lNameValue[0], lNameValue[1] ), lNameValue[0] );
        }
        // Prints true only when the observer changed a value, for example with the arguments
        // excelRenderOption.EnablePivotTable=false and excelRenderOption.AutoFitPivotTable=true.
        System.out.println( "update: " + lObserver.update( lValues ) ); //$NON-NLS-1$

        IRenderOption lRenderOption = lObserver.getPreferredRenderOption( );
        System.out.println( "emitter ID: " + lRenderOption.getEmitterID( ) ); //$NON-NLS-1$
        System.out.println( "output format: " + lRenderOption.getOutputFormat( ) ); //$NON-NLS-1$
        System.out.println( "options: " + lRenderOption.getOptions( ) ); //$NON-NLS-1$
        Platform.shutdown( );
    }

    /**
     * Types the text by the data type of the option of that name, as a render-options dialog does.
     */
    private static Object typed( IConfigurableOptionObserver aObserver, String aName, String aText )
    {
        // A linear search over the observer's options, repeated for every argument.
        for ( IConfigurableOption lOption : aObserver.getOptions( ) )
        {
            if ( lOption.getName( ).equals( aName ) )
            {
                switch ( lOption.getDataType( ) )
                {
                    case BOOLEAN :
                        // True only for "true" in any case; any other text, such as "yes", gives
                        // false.
                        return Boolean.valueOf( aText );
                    case INTEGER :
                        // Throws NumberFormatException for text that is not a number, such as
                        // "high".
                        return Integer.valueOf( aText );
                    default :
                        return aText;
                }
            }
        }
        // A name that matches no option keeps its value as a String.
        return aText;
    }
}
