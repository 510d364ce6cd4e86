package com.nordenix.library.sdk.request;

/**
 * State bits of a file as the native SDK reports them (see IYHAPI.fileStateTrue).
 */
public enum FileState {
    ON_CLOUD(1), DOWNLOADING(2), DOWNLOADED(4), UPLOADING(8);

    private final int state;

    FileState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
