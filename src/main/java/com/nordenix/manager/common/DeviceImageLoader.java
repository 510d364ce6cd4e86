/*
 * Sets an ImageView's picture for a storage or device model. For the default picture type,
 * setStorageImageByType picks a bundled mipmap by comparing the model name against known
 * ClusterModel names. For any other type it asks the models config for a URL and loads it through
 * ImageLoader. setDefaultImage and setModelImage take the model from AppConfig.currentCluster and
 * do nothing when no cluster is set.
 */
package com.nordenix.manager.common;

import android.widget.ImageView;

import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.common.bean.config.ModelsConfig;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.lenovo.lsf.lenovoid.util.Logger2;

public class DeviceImageLoader {

    public static void setDefaultImage(ImageView imageView) {
        setModelImage(imageView, ModelsConfig.Model.PicType.PIC_DEFAULT);
    }

    public static void setModelImage(ImageView imageView, ModelsConfig.Model.PicType picType) {
        if (AppConfig.currentCluster == null) {
            return;
        }
        setStorageImageByType(imageView, AppConfig.currentCluster.getModel().name, picType);
    }

    public static void setStorageImage(ImageView imageView, String modelName) {
        Logger2.debug("reqStorageImgDefault ");
        setStorageImageByType(imageView, modelName, ModelsConfig.Model.PicType.PIC_DEFAULT);
    }

    /**
     * modelName must be non-null, because equals is called on it in the default branch.
     */
    public static void setStorageImageByType(final ImageView imageView, final String modelName, ModelsConfig.Model.PicType picType) {
        Logger2.debug("reqStorageImgByType " + modelName);
        // Several models share artwork: LENOVO uses the SS1 image, L1 the M1 image and
        // L1PRO_INTERNATIONAL the L1PRO image; a name matching none of them leaves the view
        // unchanged.
        if (picType == ModelsConfig.Model.PicType.PIC_DEFAULT) {
            if (modelName.equals(ClusterInfo.ClusterModel.MODEL_L1PRO.name)) {
                imageView.setImageResource(R.mipmap.ic_l1pro_id);
            } else if (modelName.equals(ClusterInfo.ClusterModel.MODEL_SS1.name)) {
                imageView.setImageResource(R.mipmap.ic_ss1_id);
            } else if (modelName.equals(ClusterInfo.ClusterModel.MODEL_LENOVO.name)) {
                imageView.setImageResource(R.mipmap.ic_ss1_id);
            } else if (modelName.equals(ClusterInfo.ClusterModel.MODEL_L1.name)) {
                imageView.setImageResource(R.mipmap.icon_m1_id);
            } else if (modelName.equals(ClusterInfo.ClusterModel.MODEL_M1.name)) {
                imageView.setImageResource(R.mipmap.icon_m1_id);
            } else if (modelName.equals(ClusterInfo.ClusterModel.MODEL_L1PRO_INTERNATIONAL.name)) {
                imageView.setImageResource(R.mipmap.ic_l1pro_id);
            }
        } else {
            // Non-default types are always fetched remotely, from the URL the models config gives
            // for this model and picture type.
            String url = ModuleMgr.getConfigMgr().modelsConfig.getModelImgByType(modelName, picType);
            ImageLoader.load(imageView, url, -1, false, false);
        }
    }

    public static void setDeviceImage(final ImageView imageView, final String modelName) {
        Logger2.debug("reqDeviceImgByType ");
        // Device images use devicesConfig instead of modelsConfig, take no picture type and are
        // always loaded from a URL.
        String url = ModuleMgr.getConfigMgr().devicesConfig.getDevImgByType(modelName);
        ImageLoader.load(imageView, url, -1, false, false);
    }

}
