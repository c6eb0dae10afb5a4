/*
 * Runnable that, when run, passes its stored listener and command to
 * ChannelDescription.notifyListener on whatever thread runs it.
 */
package evrovia.plugin;

public final class DiagTask implements Runnable {
    public final ChannelDescription.DiagnosisListener listener;
    public final String command;

    public DiagTask(ChannelDescription.DiagnosisListener listener, String command) {
        this.listener = listener;
        this.command = command;
    }

    @Override
    public final void run() {
        ChannelDescription.notifyListener(listener, command);
    }
}
