/*
 * Empty marker type that IUrlFactory.makeReadUrl takes as the content to export.
 */
package com.seldevia.fc.client.acs.internal.acs;

public interface IAcsUrlExportContentInfo
{

}
