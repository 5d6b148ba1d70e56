package app.wire;

/** The stages of the signal pipeline. */
public enum SignalStage {
   GMS_SIGNALS,
   BUILD_URL,
   HTTP,
   PRE_PROCESS
}
