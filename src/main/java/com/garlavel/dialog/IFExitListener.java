/*
 * Reports which of two choices an exit prompt ended with: exit or cancel.
 */
package com.garlavel.dialog;

public interface IFExitListener {
    void onExit();

    void onCancel();
}
