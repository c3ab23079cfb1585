package net.youmi.android;

/**
 * Outcome callbacks for ad work; failures and errors carry a code and a message.
 */
interface AdEventListener
{

    public abstract void onSuccess();

    public abstract void onFailure(int i, String s);

    public abstract void onError(int i, String s);

    public abstract void onMessage(String s);
}
