/*
 * Defines the XLS emitter's user-settable export options, with localized labels, and supplies an
 * observer that turns the chosen values into a render option. initOptions loads configured
 * defaults, builds nine options into the inherited options array and then calls
 * applyDefaultValues. The inner observer reads that same array and keeps the last values given to
 * update. update switches pivot auto-fit off when pivot tables are disabled, and
 * getPreferredRenderOption copies every non-null value into a new XlsRenderOption under its option
 * name.
 */
package com.obvivio.birt.report.engine.emitter.config.xls;

import com.obvivio.birt.report.engine.api.XlsRenderOption;
import com.obvivio.birt.report.engine.emitter.config.xls.i18n.Messages;

import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.emitter.config.AbstractConfigurableOptionObserver;
import org.eclipse.birt.report.engine.emitter.config.AbstractEmitterDescriptor;
import org.eclipse.birt.report.engine.emitter.config.ConfigurableOption;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOption;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOptionObserver;
import org.eclipse.birt.report.engine.emitter.config.IOptionValue;
import org.eclipse.birt.report.engine.emitter.config.OptionValue;

/**
 * XLS emitter extension descriptor.
 */
public class XLSEmitterDescriptor extends AbstractEmitterDescriptor {

	/**
	 * Initialize all the options, the actual options.
	 */
    protected void initOptions()
    {
        //Load the configured default values for this emitter before building the options.
        loadDefaultValues( "com.obvivio.birt.report.engine.emitter.config.xls" ); //$NON-NLS-1$

        // Each option name is the key its chosen value is stored under in the render option, so
        // renaming one changes the key the emitter receives.
        ConfigurableOption lWrappingText = new ConfigurableOption( "excelRenderOption.wrappingText" ); //$NON-NLS-1$
        lWrappingText.setDisplayName( getMessage("OptionDisplayValue.WrappingText") ); //$NON-NLS-1$
        lWrappingText.setDataType( IConfigurableOption.DataType.BOOLEAN );
        lWrappingText.setDisplayType( IConfigurableOption.DisplayType.CHECKBOX );
        lWrappingText.setDefaultValue( Boolean.TRUE );
        // Only the chart DPI option sets a tooltip; the checkbox options leave it null.
        lWrappingText.setToolTip( null );
        lWrappingText.setDescription(getMessage("OptionDescription.WrappingText") ); //$NON-NLS-1$

        // update looks this name and the auto-fit name up by exact string, so both literals must
        // stay in step with it.
        ConfigurableOption lEnablePivotTable = new ConfigurableOption( "excelRenderOption.EnablePivotTable" ); //$NON-NLS-1$
        lEnablePivotTable.setDisplayName( getMessage("OptionDisplayValue.EnablePivotTable") ); //$NON-NLS-1$
        lEnablePivotTable.setDataType( IConfigurableOption.DataType.BOOLEAN );
        lEnablePivotTable.setDisplayType( IConfigurableOption.DisplayType.CHECKBOX );
        lEnablePivotTable.setDefaultValue( Boolean.TRUE );
        lEnablePivotTable.setToolTip( null );
        lEnablePivotTable.setDescription( getMessage("OptionDescription.EnablePivotTable") ); //$NON-NLS-1$

        ConfigurableOption lAutoFitPivotTable = new ConfigurableOption( "excelRenderOption.AutoFitPivotTable" ); //$NON-NLS-1$
        lAutoFitPivotTable.setDisplayName( getMessage("OptionDisplayValue.AutoFitPivotTable") ); //$NON-NLS-1$
        lAutoFitPivotTable.setDataType( IConfigurableOption.DataType.BOOLEAN );
        lAutoFitPivotTable.setDisplayType( IConfigurableOption.DisplayType.CHECKBOX );
        lAutoFitPivotTable.setDefaultValue( Boolean.TRUE );
        lAutoFitPivotTable.setToolTip( null );
        lAutoFitPivotTable.setDescription( getMessage("OptionDescription.AutoFitPivotTable") ); //$NON-NLS-1$

        // Unlike the other options, this name has no "excelRenderOption." prefix, so its value
        // reaches the render option under plain "ChartDpi".
        ConfigurableOption lChartDpi = new ConfigurableOption( "ChartDpi" ); //$NON-NLS-1$
        lChartDpi.setDisplayName( getMessage("OptionDisplayValue.ChartDpi") ); //$NON-NLS-1$
        lChartDpi.setDataType( IConfigurableOption.DataType.INTEGER );
        lChartDpi.setDisplayType( IConfigurableOption.DisplayType.TEXT );
        // An integer entered in a text box, defaulting to 192.
        lChartDpi.setDefaultValue( new Integer( 192 ) );
        lChartDpi.setToolTip( getMessage("Tooltip.ChartDpi") ); //$NON-NLS-1$
        lChartDpi.setDescription( getMessage("OptionDescription.ChartDpi") ); //$NON-NLS-1$

        ConfigurableOption lExportChartsAsImages = new ConfigurableOption( "excelRenderOption.ExportChartsAsImages" ); //$NON-NLS-1$
        lExportChartsAsImages.setDisplayName( getMessage("OptionDisplayValue.ExportChartsAsImages") ); //$NON-NLS-1$
        lExportChartsAsImages.setDataType( IConfigurableOption.DataType.BOOLEAN );
        lExportChartsAsImages.setDisplayType( IConfigurableOption.DisplayType.CHECKBOX );
        lExportChartsAsImages.setDefaultValue( Boolean.FALSE );
        lExportChartsAsImages.setToolTip( null );
        lExportChartsAsImages.setDescription( getMessage("OptionDescription.ExportChartsAsImages") ); //$NON-NLS-1$

        ConfigurableOption lEnableLiveFormula = new ConfigurableOption( "excelRenderOption.EnableLiveFormula" ); //$NON-NLS-1$
        lEnableLiveFormula.setDisplayName( getMessage("OptionDisplayValue.EnableLiveFormula") ); //$NON-NLS-1$
        lEnableLiveFormula.setDataType( IConfigurableOption.DataType.BOOLEAN );
        lEnableLiveFormula.setDisplayType( IConfigurableOption.DisplayType.CHECKBOX );
        lEnableLiveFormula.setDefaultValue( Boolean.TRUE );
        lEnableLiveFormula.setToolTip( null );
        lEnableLiveFormula.setDescription( getMessage("OptionDescription.EnableLiveFormula") ); //$NON-NLS-1$
        
        ConfigurableOption lHideGridlines = new ConfigurableOption( "excelRenderOption.hideGridlines" ); //$NON-NLS-1$
        lHideGridlines.setDisplayName( getMessage("OptionDisplayValue.HideGridlines") ); //$NON-NLS-1$
        lHideGridlines.setDataType( IConfigurableOption.DataType.BOOLEAN );
        lHideGridlines.setDisplayType( IConfigurableOption.DisplayType.CHECKBOX );
        lHideGridlines.setDefaultValue( Boolean.FALSE );
        lHideGridlines.setToolTip( null );
        lHideGridlines.setDescription( getMessage("OptionDescription.HideGridlines") ); //$NON-NLS-1$

        ConfigurableOption lMultipleSheet = new ConfigurableOption( "excelRenderOption.multipleSheet" ); //$NON-NLS-1$
        lMultipleSheet.setDisplayName( getMessage("OptionDisplayValue.MultipleSheet") ); //$NON-NLS-1$
        lMultipleSheet.setDataType( IConfigurableOption.DataType.BOOLEAN );
        lMultipleSheet.setDisplayType( IConfigurableOption.DisplayType.CHECKBOX );
        lMultipleSheet.setDefaultValue( Boolean.TRUE );
        lMultipleSheet.setToolTip( null);
        lMultipleSheet.setDescription( getMessage("OptionDescription.MultipleSheet") ); //$NON-NLS-1$

        ConfigurableOption lHideDataSheet = new ConfigurableOption( "excelRenderOption.hideDataSheets" ); //$NON-NLS-1$
        lHideDataSheet.setDisplayName( getMessage("OptionDisplayValue.HideDataSheet") ); //$NON-NLS-1$
        lHideDataSheet.setDataType( IConfigurableOption.DataType.BOOLEAN );
        lHideDataSheet.setDisplayType( IConfigurableOption.DisplayType.CHECKBOX );
        lHideDataSheet.setDefaultValue( Boolean.TRUE );
        lHideDataSheet.setToolTip( null);
        lHideDataSheet.setDescription( getMessage("OptionDescription.HideDataSheet") ); //$NON-NLS-1$

        // The observer's getOptions returns this array itself, so its nine entries are what the
        // observer exposes; the trailing comma adds no element.
        options = new IConfigurableOption[] {
                                              lWrappingText,
                                              lEnablePivotTable,
                                              lAutoFitPivotTable,
                                              lChartDpi,
                                              lExportChartsAsImages,
                                              lEnableLiveFormula,
                                              lHideGridlines,
                                              lMultipleSheet,
                                              lHideDataSheet,
        };

        // Called only after options is assigned, as the last step of the build.
        applyDefaultValues();
    }

    /**
     * Resolves a bundle key through Messages using the inherited locale field, so every label,
     * description and tooltip follows that locale.
     */
    protected String getMessage( String key )
    {
        return Messages.getString( key, locale );
    }

    /**
     * Each call returns a new observer with no values yet. Being an inner class, it reads this
     * descriptor's options and getID.
     */
    public IConfigurableOptionObserver createOptionObserver( )
    {
        return new XlsOptionObserver( );
    }

	public String getDescription()
	{
		return getMessage( "XlsEmitter.Description" ); //$NON-NLS-1$
	}

	public String getDisplayName()
	{
		return getMessage("XlsEmitter.DisplayName"); //$NON-NLS-1$
	}

	/**
	 * The same constant is stamped as the emitter ID on each render option the observer builds.
	 */
	public String getID( )
	{
		return "com.obvivio.birt.report.engine.emitter.xls"; //$NON-NLS-1$
	}

	/**
	 * Works on the inherited values field, which holds the array most recently passed to update.
	 */
	class XlsOptionObserver extends AbstractConfigurableOptionObserver
    {

       @Override
       public IConfigurableOption[] getOptions( )
       {
           return options;
       }

       public IRenderOption getPreferredRenderOption( )
       {

           // A fresh render option is built on each call, so earlier results are never changed.
           IRenderOption lRenderOption = new XlsRenderOption();

           lRenderOption.setEmitterID( getID() );
           lRenderOption.setOutputFormat( "xls" ); //$NON-NLS-1$

           // With null or empty values the result carries only the emitter ID and the "xls" output
           // format.
           if ( values != null && values.length > 0 )
           {
               for ( IOptionValue lCurrValue : values )
               {
                   // Null entries are skipped. Names are not checked against the option list, so
                   // every non-null value is passed to setOption.
                   if ( lCurrValue != null )
                   {
                       lRenderOption.setOption( lCurrValue.getName(),
                               lCurrValue.getValue( ) );
                   }
               }

           }

           return lRenderOption;
       }

       /**
        * Linear scan of values that returns the first entry whose name matches. If two entries
        * share a name, the later one is never found. Returns null for a null key, for no values,
        * or when nothing matches.
        */
       private IOptionValue findOptionValue( String key )
       {
           if ( key == null )
               return null;

           if ( values != null && values.length > 0 )
           {
               for ( IOptionValue lCurrValue : values )
               {
                   if ( lCurrValue != null
                           && key.equals( lCurrValue.getName( ) ) )
                       return lCurrValue;
               }
           }
           return null;
       }

       // Auto-fit of pivot tables is switched off when pivot tables are disabled.
       public boolean update( IOptionValue... aReportOption )
       {
           // The array is kept as given, not copied, so the setValue below changes the same
           // OptionValue object the caller passed in.
           values = aReportOption;
           if ( values != null && values.length > 0 )
           {
               // The value must be a Boolean, or the cast throws ClassCastException; if the pivot
               // option is absent, nothing is changed.
               IOptionValue lValuePivot = findOptionValue( "excelRenderOption.EnablePivotTable" );
               if ( lValuePivot != null
                       && ((Boolean) lValuePivot.getValue( )) == Boolean.FALSE )
               {
                   // Example: EnablePivotTable false and AutoFitPivotTable true sets auto-fit to
                   // false and returns true; if auto-fit is already false or absent, nothing
                   // changes and the method returns false.
                   IOptionValue lValuePivotFit = findOptionValue( "excelRenderOption.AutoFitPivotTable" );
                   if ( lValuePivotFit != null
                           && ((Boolean) lValuePivotFit.getValue( )) == Boolean.TRUE )
                   {
                       ((OptionValue) lValuePivotFit).setValue( Boolean.FALSE );
                       // true tells the caller that a value was changed by this update.
                       return true;
                   }
               }
           }
           // Reached when nothing was changed, including for null or empty input and whenever
           // pivot tables stay enabled.
           return false;
       }
    }
}
