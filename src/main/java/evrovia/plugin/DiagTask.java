package evrovia.plugin;

/**
 * Runnable that hands the stored command to the listener when run.
 */
public final class DiagTask implements Runnable {
    public final ChannelDescription.DiagnosisListener listener;
    public final String command;

    public DiagTask(ChannelDescription.DiagnosisListener l, String s) {
        listener = l;
        command = s;
    }

    @Override
    public final void run() {
        ChannelDescription.notifyListener(listener, command);
    }
}
