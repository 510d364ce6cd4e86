package com.nordenix.intergration.bean.photo;

import com.nordenix.AppConfig;
import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.standin.BoxPhotos;
import com.nordenix.standin.Standins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The album rules the wall and the Share tab rest on, on albums as the box hands them over. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

    @Before
    public void setUp() {
        Standins.fresh();
        AppConfig.uid = "u1";
        AppConfig.clusterId = "c1";
    }

    private static AlbumBean album(long aid) {
        return new AlbumBean(new AppModuleManager().getAlbumById(aid));
    }

    @Test
    public void aMembersSharedKidAlbumIsSharedNotMineAndKeepsTheBirthday() throws Exception {
        long aid = BoxPhotos.createAlbum("u2", "c1", "Mia", BoxPhotos.GROW_UP, BoxPhotos.growUp("Mia", 1500000000L, 2, ""), true).getLong("aid");

        AlbumBean kid = album(aid);

        assertEquals(AlbumBean.AlbumType.GROW_UP, kid.getAlbumType());
        assertTrue(kid.isInShareList());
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
        assertTrue(mine.isInNormalList());
    }
}
