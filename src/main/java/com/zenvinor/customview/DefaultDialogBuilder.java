package com.zenvinor.customview;

/**
 * Builder of the framework's styled dialog (layout dialog_iphone).
 */
public class DefaultDialogBuilder {
}
