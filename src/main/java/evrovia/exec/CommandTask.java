/*
 * A Runnable marker type for command tasks; it declares no members.
 */
package evrovia.exec;

public interface CommandTask extends Runnable {

}
