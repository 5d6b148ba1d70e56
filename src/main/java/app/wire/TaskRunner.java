package app.wire;

/** Runs the services' tasks; the parent component hands it in. */
public final class TaskRunner {
}
