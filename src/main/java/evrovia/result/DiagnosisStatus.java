package evrovia.result;

/**
 * The state of a diagnosis or of one hop; the JSON carries its name.
 */
public enum DiagnosisStatus {
    /** The target, or a router on the way, answered. */
    SUCCESS,
    /** Nothing answered in time. */
    TIMEOUT
}
