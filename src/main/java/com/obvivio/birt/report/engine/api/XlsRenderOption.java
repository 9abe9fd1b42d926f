package com.obvivio.birt.report.engine.api;

import org.eclipse.birt.report.engine.api.RenderOption;

/**
 * Render option of the XLS emitter.
 */
public class XlsRenderOption extends RenderOption
{
}
