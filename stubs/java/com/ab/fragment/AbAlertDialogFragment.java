/*
 * Stand-in for AndBase's AbAlertDialogFragment (AndBase is not served by any registry). The app uses
 * only its button listener type; AbDialogUtil.showAlertDialog shows a plain AlertDialog.
 */
package com.ab.fragment;

public final class AbAlertDialogFragment {

    private AbAlertDialogFragment() {
    }

    /** The buttons of AbDialogUtil.showAlertDialog. */
    public interface AbDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
