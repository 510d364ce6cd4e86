/*
 * Keeps the album draft in a static field, so every creation step reads and fills the same object.
 * The last step builds the album on a worker thread: it creates an ordinary or grow album, adds
 * share users, and resets the draft. Then, on the UI thread, it dismisses the loading dialog and
 * finishes the steps. A failure from the box shows its message in the loading dialog and leaves
 * the draft as it was, for another try.
 */
package com.nordenix.photo.ui.main.album;

import com.nordenix.BaseActivity;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;

/**
 * A step of album creation. The album being built lives in one AlbumInfo that every step shares;
 * the last step creates it in the box, shared with the chosen users (the single uid "all" stands
 * for every user), and closes the steps.
 */
public class CreateAlbumBaseActivity extends BaseActivity {

    public enum AlbumType {
        normal, kid
    }

    public static class AlbumInfo {
        public AlbumType albumType = AlbumType.normal;
        public String name = "";
        /**
         * The child's birthday, in seconds.
         */
        public long birthday;
        public ArrayList<String> uids = new ArrayList<>();
    }

    /**
     * Static, so it outlives any one step's activity; replaced by a fresh draft only after a
     * successful creation.
     */
    private static AlbumInfo albumInfo = new AlbumInfo();

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public void createNormalAlbum() {
        create(false);
    }

    public void createKidAlbum() {
        create(true);
    }

    private void create(final boolean kid) {
        LoadingDialog.showLoading(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PhotoRepository repository = CoreRegistry.getCurrent().getPhotoRepository();
                    // An empty uid list makes a private album; any uid at all makes it shared.
                    boolean shared = !albumInfo.uids.isEmpty();
                    AlbumBean album = kid ? repository.createGrowAlbum(shared, albumInfo.name, albumInfo.birthday) : repository.createAlbum(shared, albumInfo.name);
                    // For "all", the shared flag alone covers the users and no uids are sent.
                    if (shared && !albumInfo.uids.contains("all")) {
                        repository.addUsersToShare(album.getAid(), albumInfo.uids.toArray(new String[0]), null);
                    }
                    // Reset before the UI callback, so the next creation starts from the defaults.
                    albumInfo = new AlbumInfo();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                            finishBefore();
                        }
                    });
                } catch (final YHSdkException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog stays and shows the error instead of closing.
                            LoadingDialog.showWithMessage(CreateAlbumBaseActivity.this, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
