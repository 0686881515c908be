package lazy;

public enum BackendState {
    /**
     * Held by BackendHolder.value until the value is first built.
     */
    UNINITIALIZED
}
