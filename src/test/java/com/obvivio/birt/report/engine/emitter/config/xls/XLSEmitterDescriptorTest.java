/*
 * Tests of the XLS emitter descriptor, all reached the way BIRT reaches it. The platform is
 * started once, and the configuration manager from its factory is kept in a static field that
 * every test shares. Most tests take their own option observer from the descriptor. The tests
 * check the descriptor's identity and texts, and the order, types, defaults and texts of its
 * options against the messages bundle. They also check that a RenderDefaults.cfg file overrides
 * the coded defaults, how update couples the pivot and auto-fit options, and the render option
 * built from the values.
 */
package com.obvivio.birt.report.engine.emitter.config.xls;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.ResourceBundle;

import com.obvivio.birt.report.engine.api.XlsRenderOption;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOption;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOption.DataType;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOption.DisplayType;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOptionObserver;
import org.eclipse.birt.report.engine.emitter.config.IEmitterConfigurationManager;
import org.eclipse.birt.report.engine.emitter.config.IEmitterConfigurationManagerFactory;
import org.eclipse.birt.report.engine.emitter.config.IEmitterDescriptor;
import org.eclipse.birt.report.engine.emitter.config.IOptionValue;
import org.eclipse.birt.report.engine.emitter.config.OptionValue;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the XLS emitter descriptor, each run through BIRT's emitter configuration manager.
 */
public class XLSEmitterDescriptorTest
{

    /**
     * ID is the emitter ID the manager is asked for; PIVOT and AUTO_FIT name the two options whose
     * values update ties together.
     */
    private static final String ID = "com.obvivio.birt.report.engine.emitter.xls"; //$NON-NLS-1$
    private static final String PIVOT = "excelRenderOption.EnablePivotTable"; //$NON-NLS-1$
    private static final String AUTO_FIT = "excelRenderOption.AutoFitPivotTable"; //$NON-NLS-1$

    /**
     * Set only in startPlatform, which JUnit runs before any test, so every test can use it.
     */
    private static IEmitterConfigurationManager manager;

    @BeforeClass
    public static void startPlatform( ) throws Exception
    {
        // The platform must be running before createFactoryObject can find the factory extension.
        Platform.startup( );
        manager = ( (IEmitterConfigurationManagerFactory) Platform
                .createFactoryObject( IEmitterConfigurationManagerFactory.FACTORY_EXTENSION_ID ) ).createManager( );
    }

    private static IConfigurableOptionObserver observer( )
    {
        // English is used so the option texts match the English bundle that
        // optionsInOrderWithTheirTexts reads.
        return manager.getEmitterDescriptor( ID, Locale.ENGLISH ).createOptionObserver( );
    }

    @Test
    public void foundByBirt( )
    {
        IEmitterDescriptor lDescriptor = manager.getEmitterDescriptor( ID, Locale.ENGLISH );
        assertTrue( lDescriptor instanceof XLSEmitterDescriptor );
        assertEquals( ID, lDescriptor.getID( ) );
    }

    @Test
    public void nameAndDescriptionFromMessages( )
    {
        IEmitterDescriptor lDescriptor = manager.getEmitterDescriptor( ID, Locale.ENGLISH );
        assertEquals( "Excel (XLS)", lDescriptor.getDisplayName( ) ); //$NON-NLS-1$
        assertEquals( "Renders the report as an Excel workbook.", lDescriptor.getDescription( ) ); //$NON-NLS-1$
        // Handed out without a locale, the descriptor speaks the default one.
        assertEquals( "Excel (XLS)", manager.getEmitterDescriptor( ID ).getDisplayName( ) ); //$NON-NLS-1$
    }

    @Test
    public void optionsInOrderWithTheirTexts( )
    {
        // lNames, lKeys and lDefaults are parallel by option position; each lKeys entry is the
        // suffix of the bundle keys for that option's texts.
        String[] lNames = { "excelRenderOption.wrappingText", PIVOT, AUTO_FIT, "ChartDpi", //$NON-NLS-1$ //$NON-NLS-2$
                "excelRenderOption.ExportChartsAsImages", "excelRenderOption.EnableLiveFormula", //$NON-NLS-1$ //$NON-NLS-2$
                "excelRenderOption.hideGridlines", "excelRenderOption.multipleSheet", //$NON-NLS-1$ //$NON-NLS-2$
                "excelRenderOption.hideDataSheets" }; //$NON-NLS-1$
        String[] lKeys = { "WrappingText", "EnablePivotTable", "AutoFitPivotTable", "ChartDpi", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "ExportChartsAsImages", "EnableLiveFormula", "HideGridlines", "MultipleSheet", "HideDataSheet" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        // These are autoboxed to Boolean and Integer, so the defaults must come back as those
        // types; 192 returned as a Long or a String would fail.
        Object[] lDefaults = { true, true, true, 192, false, true, false, true, true };
        ResourceBundle lMessages = ResourceBundle.getBundle(
                "com.obvivio.birt.report.engine.emitter.config.xls.i18n.messages", Locale.ENGLISH ); //$NON-NLS-1$

        IConfigurableOption[] lOptions = observer( ).getOptions( );
        assertEquals( 9, lOptions.length );
        for ( int i = 0; i < lOptions.length; i++ )
        {
            // Index 3, ChartDpi, is the only integer option and the only one shown as a text
            // field; every other option is a boolean checkbox.
            boolean lIsDpi = i == 3;
            assertEquals( lNames[i], lOptions[i].getName( ) );
            assertEquals( lIsDpi ? DataType.INTEGER : DataType.BOOLEAN, lOptions[i].getDataType( ) );
            assertEquals( lIsDpi ? DisplayType.TEXT : DisplayType.CHECKBOX, lOptions[i].getDisplayType( ) );
            // The option name serves as the failure message, so a wrong default points to its
            // option.
            assertEquals( lNames[i], lDefaults[i], lOptions[i].getDefaultValue( ) );
            assertEquals( lMessages.getString( "OptionDisplayValue." + lKeys[i] ), lOptions[i].getDisplayName( ) ); //$NON-NLS-1$
            assertEquals( lMessages.getString( "OptionDescription." + lKeys[i] ), lOptions[i].getDescription( ) ); //$NON-NLS-1$
            // Only ChartDpi has a tooltip; every other option must return null.
            assertEquals( lIsDpi ? lMessages.getString( "Tooltip.ChartDpi" ) : null, lOptions[i].getToolTip( ) ); //$NON-NLS-1$
        }
    }

    @Test
    public void configuredDefaultsReplaceTheCodes( ) throws Exception
    {
        // The file is placed at the location the descriptor class was loaded from, and it is
        // written before the observer is created.
        File lConfig = new File( new File( XLSEmitterDescriptor.class.getProtectionDomain( ).getCodeSource( )
                .getLocation( ).toURI( ) ), "RenderDefaults.cfg" ); //$NON-NLS-1$
        // ChartDpi goes from 192 to 300 and hideGridlines from false to true; index 4 is not
        // listed and must keep its coded false.
        Files.write( lConfig.toPath( ), "ChartDpi=300\nexcelRenderOption.hideGridlines=true\n".getBytes( "UTF-8" ) ); //$NON-NLS-1$ //$NON-NLS-2$
        try
        {
            IConfigurableOption[] lOptions = observer( ).getOptions( );
            assertEquals( 300, lOptions[3].getDefaultValue( ) );
            assertEquals( Boolean.TRUE, lOptions[6].getDefaultValue( ) );
            assertEquals( Boolean.FALSE, lOptions[4].getDefaultValue( ) );
        }
        finally
        {
            // Deleted in finally so the overridden defaults cannot reach other tests, whose order
            // JUnit does not fix.
            lConfig.delete( );
        }
    }

    @Test
    public void pivotOffTurnsAutoFitOffInTheCallersValue( )
    {
        IConfigurableOptionObserver lObserver = observer( );
        // Kept in a variable because the test checks that the caller's own object is changed.
        OptionValue lAutoFit = new OptionValue( Boolean.TRUE, AUTO_FIT );
        // The null at index 0 checks that update skips null entries and finds the options in any
        // position.
        IOptionValue[] lValues = { null, new OptionValue( Boolean.FALSE, PIVOT ), lAutoFit };
        // True means the observer changed a value: pivot off forces auto-fit from true to false.
        assertTrue( lObserver.update( lValues ) );
        assertEquals( Boolean.FALSE, lAutoFit.getValue( ) );
        // The observer keeps the very array it was given.
        assertSame( lValues, lObserver.getOptionValues( ) );
    }

    @Test
    public void everyOtherUpdateReturnsFalse( )
    {
        IConfigurableOptionObserver lObserver = observer( );
        OptionValue lAutoFit = new OptionValue( Boolean.TRUE, AUTO_FIT );
        // Pivot option missing, then on: auto-fit stays as given.
        assertFalse( lObserver.update( lAutoFit ) );
        // With pivot on, auto-fit is left as given and update returns false.
        assertFalse( lObserver.update( new OptionValue( Boolean.TRUE, PIVOT ), lAutoFit ) );
        assertEquals( Boolean.TRUE, lAutoFit.getValue( ) );
        // Pivot off, with auto-fit already off or missing.
        assertFalse( lObserver.update( new OptionValue( Boolean.FALSE, PIVOT ), new OptionValue( Boolean.FALSE, AUTO_FIT ) ) );
        assertFalse( lObserver.update( new OptionValue( Boolean.FALSE, PIVOT ) ) );
        // No values still replace the previous ones.
        assertFalse( lObserver.update( ) );
        assertEquals( 0, lObserver.getOptionValues( ).length );
        // The cast passes null as the array itself rather than as one null element.
        assertFalse( lObserver.update( (IOptionValue[]) null ) );
        assertNull( lObserver.getOptionValues( ) );
    }

    @Test
    public void preferredRenderOptionCarriesTheValues( )
    {
        IConfigurableOptionObserver lObserver = observer( );
        // The null in the middle must be skipped when the render option is built.
        lObserver.update( new OptionValue( 300, "ChartDpi" ), null, new OptionValue( Boolean.TRUE, PIVOT ) ); //$NON-NLS-1$
        IRenderOption lOption = lObserver.getPreferredRenderOption( );
        assertTrue( lOption instanceof XlsRenderOption );
        assertEquals( ID, lOption.getEmitterID( ) );
        assertEquals( "xls", lOption.getOutputFormat( ) ); //$NON-NLS-1$
        assertEquals( 300, lOption.getOption( "ChartDpi" ) ); //$NON-NLS-1$
        assertEquals( Boolean.TRUE, lOption.getOption( PIVOT ) );
        // 4 is the two values plus the emitter ID and the output format, which RenderOption keeps
        // in the same options map.
        assertEquals( 4, lOption.getOptions( ).size( ) );
        // Each call builds a new render option.
        assertNotSame( lOption, lObserver.getPreferredRenderOption( ) );
    }

    @Test
    public void preferredRenderOptionWithoutValuesHoldsOnlyIdAndFormat( )
    {
        IConfigurableOptionObserver lObserver = observer( );
        // Built by BIRT's own RenderOption, so the expected map holds whatever keys setEmitterID
        // and setOutputFormat store, without naming them.
        RenderOption lExpected = new RenderOption( );
        lExpected.setEmitterID( ID );
        lExpected.setOutputFormat( "xls" ); //$NON-NLS-1$
        assertEquals( lExpected.getOptions( ), lObserver.getPreferredRenderOption( ).getOptions( ) );
        // After an empty update, the map must still hold only the ID and the format.
        lObserver.update( );
        assertEquals( lExpected.getOptions( ), lObserver.getPreferredRenderOption( ).getOptions( ) );
    }
}
