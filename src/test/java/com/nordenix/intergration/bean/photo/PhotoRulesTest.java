package com.nordenix.intergration.bean.photo;

import com.nordenix.AppConfig;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.library.appmodule.AppModulePhotoInfo;
import com.nordenix.standin.BoxPhotos;
import com.nordenix.standin.Standins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The album rules the wall and the Share tab rest on, on albums as the box hands them over. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

    @Before
    public void setUp() {
        Standins.fresh();
        // The current user is u1, so an album created by u2 belongs to someone else and one
        // created by u1 is the user's own.
        AppConfig.uid = "u1";
        AppConfig.clusterId = "c1";
    }

    private static AlbumBean album(long aid) {
        // The album is read back from the box by its id, so the bean is parsed from what was
        // stored rather than from the creation arguments.
        return new AlbumBean(new AppModuleManager().getAlbumById(aid));
    }

    /**
     * Base time for the wall tests; the photos below are placed a few seconds after it, or one day
     * (86400 s) before it.
     */
    private static final long MAY_2020 = 1589000000L;

    /**
     * Only the id, name, md5, taken time and place are filled in; the name and md5 are built from
     * pid, so every photo is distinct.
     */
    private static PhotoBean photo(long pid, long taken, String province, String city) {
        AppModulePhotoInfo info = new AppModulePhotoInfo();
        info.pid = pid;
        info.name = pid + ".jpg";
        info.md5 = "md5-" + pid;
        info.create_tm = taken;
        info.province = province;
        info.city = city;
        return new PhotoBean(info);
    }

    @Test
    public void aMembersSharedKidAlbumIsSharedNotMineAndKeepsTheBirthday() throws Exception {
        // Created by u2 in the current cluster c1 with the last flag true; the assertions below
        // show that this places it in the share list.
        long aid = BoxPhotos.createAlbum("u2", "c1", "Mia", BoxPhotos.GROW_UP, BoxPhotos.growUp("Mia", 1500000000L, 2, ""), true).getLong("aid");

        AlbumBean kid = album(aid);

        assertEquals(AlbumBean.AlbumType.GROW_UP, kid.getAlbumType());
        assertTrue(kid.isInShareList());
        // Shared but not the user's own, because the creator u2 differs from AppConfig.uid, so it
        // stays out of the normal list.
        assertFalse(kid.isInNormalList());
        assertEquals(1500000000L, kid.getGrowUp().getBirthday());
        assertEquals("u2", kid.getCreator());
    }

    @Test
    public void myOwnSharedAlbumStaysInMyAlbums() throws Exception {
        long aid = BoxPhotos.createAlbum("u1", "c1", "Trip", BoxPhotos.NORMAL, "", true).getLong("aid");

        AlbumBean mine = album(aid);

        assertEquals(AlbumBean.AlbumType.NORMAL, mine.getAlbumType());
        assertTrue(mine.isInShareList());
        // The same shared flag, but the creator u1 equals AppConfig.uid, so the album appears in
        // both lists.
        assertTrue(mine.isInNormalList());
    }

    @Test
    public void aPhotoOlderThanTheRestOfItsDayIsListedLastOnTheWall() {
        PhotoBean first = photo(1, MAY_2020 + 30, "", "");
        PhotoBean second = photo(2, MAY_2020 + 20, "", "");
        DateSectionListBean wall = new DateSectionListBean();
        wall.init(Arrays.asList(first, second));

        PhotoBean older = photo(3, MAY_2020 + 10, "", "");
        // Added after init with a time 10 s earlier than both photos, so it has to join the same
        // day's section at the end instead of starting a new section.
        wall.add(Collections.singletonList(older));

        // Expected flat order: the one day header, then the photos newest first at +30, +20 and
        // +10 seconds.
        assertEquals(Arrays.asList(wall.getSectionList().get(0), first, second, older), wall.getAllList());
    }

    @Test
    public void aDaysHeaderNamesWhereItsPhotosWereTaken() {
        DateSectionListBean wall = new DateSectionListBean();
        // Photo 2 is 86400 seconds earlier, so it falls on another day and the wall gets two
        // sections; the newer day, with the place, is at index 0.
        wall.init(Arrays.asList(photo(1, MAY_2020, "Zhejiang", "Hangzhou"), photo(2, MAY_2020 - 86400, "", "")));

        String located = wall.getSectionList().get(0).getName();
        String unlocated = wall.getSectionList().get(1).getName();
        // A located header's name ends with a middle dot followed by the province and city
        // separated by a space; an unlocated header has no dot at all.
        assertTrue(located, located.endsWith("·Zhejiang Hangzhou"));
        assertFalse(unlocated, unlocated.contains("·"));
    }
}
