package com.emc.d2fs.dctm.dialogs;

/**
 * The dialog used for a dialog name that no class implements: it is built from the dialog's XML
 * file and labels, and its validation and cancellation simply succeed.
 */
public class DefaultDialog extends AbstractDialog {
}
