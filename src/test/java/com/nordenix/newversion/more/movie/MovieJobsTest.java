/*
 * Drives the movie jobs of the More tab through Robolectric, one user job per test. Each test
 * seeds BoxMovies and BackendMore with films, site subjects or downloads, then reaches the screen
 * either by clicks or by opening it with an Intent. It then waits on the views, or on the box's
 * own records, for the outcome. Every test starts from MoreJobsTest's signed-in setup plus one
 * site subject named Interstellar. The shared helpers next and open chain the screens: next gives
 * the Intent a screen started, and open turns that Intent into the screen the test works on, so
 * each screen must be reached before the one after it is looked up.
 */
package com.nordenix.newversion.more.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.file.ui.common.VideoPlayerActivity;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.presenter.MovieBindPresenter;
import com.nordenix.newversion.more.MoreJobsTest;
import com.nordenix.standin.BackendAccount;
import com.nordenix.standin.BackendMore;
import com.nordenix.standin.BoxMovies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;
import java.util.List;

import static com.nordenix.newversion.more.MoreJobsTest.UID;
import static com.nordenix.newversion.more.MoreJobsTest.await;
import static com.nordenix.newversion.more.MoreJobsTest.click;
import static com.nordenix.newversion.more.MoreJobsTest.clickDialogButton;
import static com.nordenix.newversion.more.MoreJobsTest.dialogText;
import static com.nordenix.newversion.more.MoreJobsTest.next;
import static com.nordenix.newversion.more.MoreJobsTest.open;
import static org.junit.Assert.assertEquals;

/**
 * The movie jobs of the More tab (library, detail, adding a film, cloud download, playing), each
 * from the screen the user reaches it by, against the box stand-in's films and downloads and the
 * film site stand-in (the setting nordenix.doubanUrl points at it).
 */
@RunWith(RobolectricTestRunner.class)
public class MovieJobsTest {
    /**
     * The one summary shared by the site subject, the box films and the assertions. The add-film
     * test expects it back in the collected film's info field, and the search-page test looks for
     * its Base64 form.
     */
    private static final String SUMMARY = "A team travels through a wormhole.";

    static {
        // Runs once when the class loads, before any @Before method, so the film-site address is
        // set before the app reads it. It reuses nordenix.serviceUrl, or the loopback address on
        // port 18080 when that property is unset.
        System.setProperty("nordenix.doubanUrl", System.getProperty("nordenix.serviceUrl", "http://127.0.0.1:18080/"));
    }

    @Before
    public void setUp() throws Exception {
        // Reuses MoreJobsTest's setup, so these tests start from the same signed-in user (UID) and
        // box as the More tab's tests.
        new MoreJobsTest().setUp(); // the signed-in user's box, as on the More tab
        // Gives the film site one subject: Interstellar from 2014, with SUMMARY, a poster URL and
        // a 9.3 rating. The name searches and the add-film flow below find this subject.
        BackendMore.addSubject("Interstellar", "2014", SUMMARY, "http://127.0.0.1/poster.jpg", 9.3,
                new String[]{"Matthew"}, new String[]{"Nolan"});
    }

    @After
    public void tearDown() {
        // Runs after each test whether it passed or failed, handing the teardown to
        // MoreJobsTest.closeAll.
        MoreJobsTest.closeAll();
    }

    // ---- the movie library and its detail ----

    @Test
    public void libraryShowsCollectedFilmsAndOpensTheirDetail() throws Exception {
        // A film collected by the signed-in user with an empty file array, so the library grid has
        // exactly one tile to wait for.
        BoxMovies.collect(UID, "1", "Interstellar", "http://127.0.0.1/poster.jpg", SUMMARY, "", "", "2014", 9, 5,
                false, new JSONArray());
        Activity main = MoreJobsTest.moreTab();
        main.findViewById(R.id.part_movie).performClick();
        // next(main) is the Intent the movie entry started; opening it gives the library screen
        // itself.
        Activity list = open(MovieListActivity.class, next(main));
        RecyclerView grid = list.findViewById(R.id.rv_movie);
        // Films load asynchronously, so the test polls until the adapter holds the single film
        // before it touches the grid.
        await(() -> grid.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out. Sizing it as a
        // 1080 by 1920 phone screen gives the tile a view whose text click can find.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        click(list, "Interstellar");
        Intent detail = next(list);
        // The tap must lead to MovieDetailActivity, and that screen must show the site's summary
        // in tv_desc.
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        MovieDetailActivity screen = open(MovieDetailActivity.class, detail);
        assertEquals(SUMMARY, ((TextView) screen.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aLevelOneUserSeesAFilmsFilesInItsDetailAndCanPlayOne() throws Exception {
        // The case under test is a level-one account: it is registered, raised to level 1 and
        // signed in before the film is collected.
        BackendAccount.addAccount("13800000001", "86", "secret123", null);
        BackendAccount.setLevel("13800000001", 1);
        MoreJobsTest.signIn();
        BoxMovies.collect(UID, "1", "Interstellar", "http://127.0.0.1/poster.jpg", SUMMARY, "", "", "2014", 9, 5, false,
                new JSONArray().put(new JSONObject().put("id", "f1").put("name", "film.mp4").put("size", 3)));
        // Opened straight from an Intent whose type extra is NORMAL, without passing through the
        // More tab.
        Activity list = open(MovieListActivity.class, new Intent().putExtra("type", com.nordenix.newversion.more.movie.presenter.MovieListPresenter.Type.NORMAL));
        RecyclerView grid = list.findViewById(R.id.rv_movie);
        await(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        click(list, "Interstellar");
        Activity detail = open(MovieDetailActivity.class, next(list));
        click(detail, "film.mp4"); // the detail's file row
        // Passing means a dialog whose text includes the movie_play string appeared after the file
        // row was tapped.
        await(() -> dialogText().contains(detail.getString(R.string.movie_play)));
    }

    @Test
    public void aFilmWithFilesButNoCoverIsListedAmongTheUncovered() throws Exception {
        // A film with an empty poster URL but one file is the uncovered case. Its year and summary
        // are blank and both numbers are zero.
        BoxMovies.collect(UID, "1", "Home video", "", "", "", "", "", 0, 0, false,
                new JSONArray().put(new JSONObject().put("id", "f1").put("name", "home.mp4").put("size", 3)));
        Activity list = open(MovieListActivity.class, new Intent().putExtra("type", com.nordenix.newversion.more.movie.presenter.MovieListPresenter.Type.NORMAL));
        // Waiting for a click listener on the uncovered entry, instead of clicking at once, lets
        // the list finish loading first.
        await(() -> list.findViewById(R.id.ll_uncovered).hasOnClickListeners());
        list.findViewById(R.id.ll_uncovered).performClick();
        Activity uncovered = open(UncoveredMovieActivity.class, next(list));
        RecyclerView films = uncovered.findViewById(R.id.rv_movie);
        // The uncovered screen's grid must hold the one film that has no cover.
        await(() -> films.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anEmptyLibraryShowsTheNoMovieTip() {
        Activity list = open(MovieListActivity.class, new Intent().putExtra("type", com.nordenix.newversion.more.movie.presenter.MovieListPresenter.Type.NORMAL));
        // No film is seeded, so the list settles on the common empty view. That view's info text
        // must be the no-movie tip.
        await(() -> list.findViewById(R.id.common_empty).isShown());
        assertEquals(list.getString(R.string.more_movie_tip_noMovie), ((TextView) list.findViewById(R.id.v3_common_empty_info)).getText().toString());
    }

    @Test
    public void aFamilyMembersSharedFilmIsCollectedFromItsDetail() throws Exception {
        // The film belongs to uid 20000, not UID, and has its boolean set to true. The list is
        // opened with type SHARE, and it must show this film.
        BoxMovies.collect("20000", "1", "Interstellar", "http://127.0.0.1/poster.jpg", SUMMARY, "", "", "2014", 9, 5,
                true, new JSONArray());
        Activity list = open(MovieListActivity.class, new Intent().putExtra("type", com.nordenix.newversion.more.movie.presenter.MovieListPresenter.Type.SHARE));
        RecyclerView grid = list.findViewById(R.id.rv_movie);
        await(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        click(list, "Interstellar");
        Activity detail = open(MovieDetailActivity.class, next(list));
        // Collecting from the detail must copy the film into the signed-in user's own films.
        detail.findViewById(R.id.btn_collect).performClick();
        await(() -> {
            // BoxMovies.films throws checked exceptions. A failure counts as not done yet, so
            // await keeps polling instead of ending the test.
            try {
                List<JSONObject> mine = BoxMovies.films(UID, false);
                return mine.size() == 1 && "Interstellar".equals(mine.get(0).optString("name"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void addingAFilmFindsItByNameAndCollectsItWithItsSummary() throws Exception {
        // The add-film screen comes from the NORMAL library's add button, through the addition
        // helper below.
        Activity add = addition();
        EditText edit = add.findViewById(R.id.v3_video_addition_edit);
        edit.setText("Interstellar");
        // Fires the editor action the keyboard's search key sends, as a user pressing search
        // would.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = add.findViewById(R.id.v3_video_addition_list);
        // The results adapter can still be null before the first search answers, hence the null
        // check before counting.
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        // The iv_func button of the first and only result row collects that film.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_func).performClick();
        await(() -> {
            try {
                List<JSONObject> films = BoxMovies.films(UID, false);
                // The collected film's info must be SUMMARY, the summary the film site holds for
                // Interstellar since setUp.
                return films.size() == 1 && SUMMARY.equals(films.get(0).optString("info"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void searchingAnUnknownNameShowsTheEmptyView() {
        Activity add = addition();
        EditText edit = add.findViewById(R.id.v3_video_addition_edit);
        // No site subject has this name, so the search must end on the empty view.
        edit.setText("Nothing like it");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> add.findViewById(R.id.v3_video_addition_empty).isShown());
    }

    @Test
    public void aNameTypedInTheOldLibrarysAddDialogIsSearchedOnTheAddScreen() {
        // The older movie library screen, opened with no Intent. Its add button asks for a name in
        // a dialog.
        Activity library = open(com.nordenix.movie.ui.NewMainActivityMovie.class, null);
        library.findViewById(R.id.fab_add).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("Interstellar");
        // The name typed into the dialog's R.id.text field is confirmed with the all_makesure
        // button. That must start ActivityMovieAddition, whose list ends with the one site match
        // for Interstellar.
        clickDialogButton(library.getString(R.string.all_makesure));
        Activity add = open(com.nordenix.intergration.module.movie.ActivityMovieAddition.class, next(library));
        RecyclerView results = add.findViewById(R.id.v2_movie_list_view);
        await(() -> results.getAdapter().getItemCount() == 1);
    }

    // ---- cloud download ----

    @Test
    public void aLinkBecomesABoxDownloadThatTheListShows() throws Exception {
        Activity addTask = addTask();
        ((EditText) addTask.findViewById(R.id.edit_search)).setText("magnet:?xt=urn:btih:0123456789abcdef&dn=Interstellar.mkv");
        // A magnet link in the search box makes the add button create a box download task.
        addTask.findViewById(R.id.btn_add_task).performClick();
        await(() -> {
            try {
                // Asks the box for its count of tasks in the DOWNLOADING state. The raw answer
                // must contain num 1. An exception counts as not yet.
                return BoxMovies.sdk("film", "downs2/DownListNum", new JSONObject().put("tp", BoxMovies.DOWNLOADING)).contains("\"num\":1");
            } catch (Exception e) {
                return false;
            }
        });
        // The cloud download list is opened afresh, after the task exists on the box, and must
        // show more than two rows once it loads.
        Activity list = open(ActivityMovieDownloadList.class, null);
        await(() -> ((RecyclerView) list.findViewById(R.id.rv_task_list)).getAdapter().getItemCount() > 2);
    }

    @Test
    public void addTaskWithNoWordAsksForOne() {
        // With the search box left empty, the add button must answer with a dialog asking for a
        // word, matched by its exact prompt text.
        Activity addTask = addTask();
        addTask.findViewById(R.id.btn_add_task).performClick();
        await(() -> dialogText().contains("请输入搜索关键字"));
    }

    @Test
    public void searchPageInjectsTheFilmSitesSummary() throws Exception {
        // Publishes version 1 through BackendMore. The box download below takes its URL from
        // app/Download?ver=1 on the same service.
        BackendMore.publish(1, "1.0", "", false, "video bytes");
        BoxMovies.sdk("film", "downs/Create", new JSONObject().put("url", System.getProperty("nordenix.serviceUrl") + "app/Download?ver=1")
                .put("name", "Interstellar.mkv"));
        // a word, not a link, in the add-task box searches the web for it
        Activity addTask = addTask();
        ((EditText) addTask.findViewById(R.id.edit_search)).setText("Interstellar");
        addTask.findViewById(R.id.btn_add_task).performClick();
        SearchDownloadSourceActivity search = open(SearchDownloadSourceActivity.class, next(addTask));
        // The expected text is SUMMARY's bytes Base64-encoded. The summary is plain ASCII, so the
        // platform charset used by getBytes gives the same bytes everywhere.
        String summary = Base64.getEncoder().encodeToString(SUMMARY.getBytes());
        // mAddElement is private, so reflection reads it. The test polls until its string form
        // contains the encoded summary, which needs the film site's answer for the searched name.
        java.lang.reflect.Field injected = SearchDownloadSourceActivity.class.getDeclaredField("mAddElement");
        injected.setAccessible(true);
        // the element the search page gets once loaded: the film site's summary of the searched name
        await(() -> {
            try {
                return String.valueOf(injected.get(search)).contains(summary);
            } catch (IllegalAccessException e) {
                return false;
            }
        });
    }

    @Test
    public void aFailedSourceBindingTakesItsLoadingDialogDown() {
        // A loaded library screen serves as the BaseActivity the presenter needs.
        Activity host = open(MovieListActivity.class, new Intent().putExtra("type", com.nordenix.newversion.more.movie.presenter.MovieListPresenter.Type.NORMAL));
        FileBean file = new FileBean();
        file.setFid("film.mp4");
        // no film 99 on the box, so the binding fails
        new MovieBindPresenter((BaseActivity) host, null, 99).bindMovie(file);
        // Taken straight after bindMovie, the latest dialog is the loading one. The test passes
        // once the failed binding has dismissed it.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
    }

    /** The add-film screen, from the library's add button. */
    private static Activity addition() {
        // Both tests of the add-film screen start here: fab_add on the NORMAL library starts
        // ActivityVideoAddition.
        Activity list = open(MovieListActivity.class, new Intent().putExtra("type", com.nordenix.newversion.more.movie.presenter.MovieListPresenter.Type.NORMAL));
        list.findViewById(R.id.fab_add).performClick();
        return open(ActivityVideoAddition.class, next(list));
    }

    /** The add-task screen: More tab, its cloud download entry, the list's add button. */
    private static Activity addTask() {
        // Each step opens the screen from the Intent the previous screen started, so the three
        // steps must run in this order.
        Activity main = MoreJobsTest.moreTab();
        main.findViewById(R.id.ll_cloud_download).performClick();
        Activity list = open(ActivityMovieDownloadList.class, next(main));
        list.findViewById(R.id.btn_add_task).performClick();
        return open(ActivityMovieAddTask.class, next(list));
    }

    // ---- play a video in the app's player ----

    @Test
    public void playerChooserOpensTheInAppPlayer() {
        Activity host = open(MovieListActivity.class, new Intent().putExtra("type", com.nordenix.newversion.more.movie.presenter.MovieListPresenter.Type.NORMAL));
        String url = System.getProperty("nordenix.serviceUrl") + "app/Download?ver=1";
        // Shows the player chooser for a box file whose playable URL is url. Picking the in-app
        // player must start VideoPlayerActivity with that same URL in its localPath extra.
        DialogHelper.playVideoByFid(host, "download/film.mkv", url, "film.mkv", 0, true);
        clickDialogButton(host.getString(R.string.video_play_yh_type));
        Intent player = next(host);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(url, player.getStringExtra("localPath"));
    }

    @Test
    public void aFinishedDownloadWhoseFileWasDeletedCanBeTappedWithoutACrash() throws Exception {
        // A box download named notes.txt, fetched from the published version's URL.
        BackendMore.publish(1, "1.0", "", false, "meeting notes");
        BoxMovies.sdk("film", "downs/Create", new JSONObject().put("url", System.getProperty("nordenix.serviceUrl") + "app/Download?ver=1")
                .put("name", "notes.txt"));
        // the user has since deleted the downloaded file from the box
        org.junit.Assert.assertTrue(new java.io.File(com.nordenix.standin.Box.root(), "files/download/notes.txt").delete());
        // The assertTrue above also proves the download had finished into files/download. The list
        // is then reached through the More tab's cloud download entry, as a user would after the
        // file is gone.
        Activity main = MoreJobsTest.moreTab();
        main.findViewById(R.id.ll_cloud_download).performClick();
        Activity list = open(ActivityMovieDownloadList.class, next(main));
        RecyclerView tasks = list.findViewById(R.id.rv_task_list);
        // The list loads asynchronously. Its rows are laid out as a phone screen so that the
        // task's row exists to be tapped by its name.
        await(() -> tasks.getAdapter().getItemCount() > 2);
        tasks.measure(0, 0);
        tasks.layout(0, 0, 1080, 1920);
        click(list, "notes.txt");
        // Tapping the row of the vanished file must neither throw nor start any screen.
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
    }
}
