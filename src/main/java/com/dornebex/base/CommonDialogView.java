/*
 * Adds nothing to DialogView; BaseDialog implements it as its view type.
 */
package com.dornebex.base;

public interface CommonDialogView extends DialogView {
}
