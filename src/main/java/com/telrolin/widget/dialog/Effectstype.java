package com.telrolin.widget.dialog;

/**
 * Enter animations of {@link NiftyDialogBuilder}.
 */
public enum Effectstype {

    Fadein
}
