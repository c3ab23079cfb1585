/*
 * Callbacks that a detail load drives: in detailLoadStepsTheProgress it calls onProgress with 5,
 * then onProgressStep with 25 and then with 15.
 */
package net.youmi.android;

/**
 * Follows a load on a progress dialog: its message, its value from 0 to 100, and its end.
 */
interface ProgressListener
{

    public abstract void onCancel();

    public abstract void onProgressStep(int step, String message);

    public abstract void onProgress(int progress, String message);

    public abstract void onMessage(String message);
}
