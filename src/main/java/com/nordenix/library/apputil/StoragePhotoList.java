/*
 * Holds a list of StoragePhoto records in its single field.
 */
package com.nordenix.library.apputil;

import java.util.ArrayList;

public class StoragePhotoList {
    public ArrayList<StoragePhoto> photos;
}
