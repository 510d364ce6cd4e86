/*
 * Presenter with an empty init, plus a view contract whose only method receives an upload count.
 */
package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;

public class PhotoModulePresenter extends BasePresenter {

    public PhotoModulePresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void init() {

    }

    public interface PhotoModuleView {
        void setUploadCount(int count);
    }

}
