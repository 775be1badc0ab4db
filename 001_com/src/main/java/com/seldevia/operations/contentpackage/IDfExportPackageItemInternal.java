package com.seldevia.operations.contentpackage;

/**
  * Internal extension of the export package item carrying the peer link patching flag.
  */
public interface IDfExportPackageItemInternal
        extends IDfExportPackageItem {

    boolean getPatchPeerLink();

    void    setPatchPeerLink(boolean b);
}
