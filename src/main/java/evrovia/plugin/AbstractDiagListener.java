/*
 * Package-private abstract base for diagnosis listeners, adding no members.
 */
package evrovia.plugin;

abstract class AbstractDiagListener implements ChannelDescription.DiagnosisListener {
}
