/*
 * Drives a progress dialog by posting small task objects to a Handler. showProgress stores the
 * handler and context and queues the dialog. Later message, progress, cancel and dismiss calls
 * queue their own tasks on that same handler. A cancelled flag records whether onCancel came after
 * the last onMessage or dismiss, and callers read it through isCancelled. A static xorDecode
 * helper turns hex strings into text.
 */
package net.youmi.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

class ProgressController implements ProgressListener {
    ProgressDialog progressDialog;
    Handler handler;
    Context context;
    boolean cancelled = false;

    static String encodedA = "0b114c44084b4c5412194b0e10555a4f5804411c4744420055";
    static String encodedB = "5d004c140b115e0114501a0a110c58460f5a10074007000212";

    /**
     * Show the progress dialog on the handler loop
     * 
     * @param parentContext
     * @param handler
     * @param title
     * @param buttonText
     */
    void showProgress(Context parentContext, Handler handler, String title,
            String buttonText) {
        try {
            this.handler = handler;
            context = parentContext;
            // show dialog using runnable posted to handler
            handler.post(new ProgressDialogShowTask(this, title, buttonText));
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 198);
        }
    }

    @Override
    public void onMessage(String message) {
        try {
            // onMessage and dismiss clear the cancelled flag; only onCancel sets it.
            cancelled = false;
            // Without a prior showProgress there is no handler yet. new Handler() binds to the
            // calling thread's Looper and throws on a thread without one; that exception is caught
            // and logged with 80.
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(new DialogMessageTask(this, message));
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 80);
        }
    }

    /**
     * Sets the cancelled flag and posts the cancel task
     */
    @Override
    public void onCancel() {
        try {
            // The flag is set before posting, so isCancelled reads true at once, even before the
            // cancel task has run.
            cancelled = true;
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(new DialogCancelTask(this));
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 81);
        }
    }

    /**
     * Clears the cancelled flag and posts the dismiss task
     */
    public void dismiss() {
        try {
            cancelled = false;
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(new DialogDismissTask(this));
        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 83);
        }
    }

    /**
     * Reads the input two hex digits at a time and XORs each byte value with the next character of
     * a key. The key is built by concatenating Md5Hash.md5 of two slices of Md5Hash.md5(key), and
     * it is used cyclically; for example, the third pair uses key character 2. An odd-length input
     * makes charAt(i + 1) throw, and the text decoded so far is returned.
     */
    static String xorDecode(String hex, String key) {
        StringBuffer outBuf = new StringBuffer();
        StringBuffer tmpBuf = new StringBuffer();
        try {
            String md5Full = Md5Hash.md5(key);
            // create secret string from two md5 outputs
            String secret = new StringBuilder()
                    .append(Md5Hash.md5(md5Full.substring(12)))
                    .append(Md5Hash.md5(md5Full.substring(0, 20))).toString();
            int mod = 0;
            int secretLen = secret.length();
            int len = hex.length();
            for (int i = 0; i < len; i += 2) {
                tmpBuf.delete(0, tmpBuf.length());
                tmpBuf.append(hex.charAt(i));
                tmpBuf.append(hex.charAt(i + 1));
                outBuf.append((char) ((char) Integer.valueOf(
                        tmpBuf.toString(), 16).intValue() ^ secret
                        .charAt(mod)));
                mod++;
                mod %= secretLen;
            }
        } catch (Exception e) {
        }
        return outBuf.toString();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onProgress(int progress, String message) {
        try {
            // Values outside 0..100 are dropped silently, before any handler is created; both 0
            // and 100 are accepted.
            if (progress < 0 || progress > 100) {
                return;
            }
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(new ProgressSetTask(this, progress, message));

        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 84);
        }
    }

    @Override
    public void onProgressStep(int step, String message) {
        try {
            // Uses the same 0..100 bound on the step, but queues a ProgressIncrementTask instead
            // of a ProgressSetTask.
            if (step < 0 || step > 100) {
                return;
            }
            if (handler == null) {
                handler = new Handler();
            }

            handler.post(new ProgressIncrementTask(this, step, message));

        } catch (Exception e) {
            AdLog.logErrorCode(e.getMessage(), 196);
        }
    }
}
