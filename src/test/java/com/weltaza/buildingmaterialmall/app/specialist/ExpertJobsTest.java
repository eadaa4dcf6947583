/*
 * Robolectric tests of the expert Q&A tab, the fourth tab of MainActivity, and of the two screens
 * that ask an expert, run against the test backend. The call log is emptied before each test, so
 * lastCall and the null checks only see that test's requests. qaTab waits until the index list
 * holds its 8 rows; the tab tests then check header texts, the row view types, the badge and the
 * intent each entry starts, read with started. Other tests check the index rows kept after a
 * refused reload, the quick quote row, a question with two uploaded photos and the
 * AskExpertActivity form. A test that swaps in a failing handler puts the steward handlers back in
 * finally.
 */
package com.weltaza.buildingmaterialmall.app.specialist;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tmall.ultraviewpager.UltraViewPager;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorateQuoteDetailActivity;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.message_center.MessageCenterActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardHomeActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import javax.imageio.ImageIO;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Upload;
import mallserver.handlers.HomeHandlers;
import mallserver.handlers.StewardHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.openTab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.row;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The expert Q&A tab (SpecialistAskFragment) and asking an expert. */
@RunWith(RobolectricTestRunner.class)
public class ExpertJobsTest {

    /**
     * Needed because several tests assert that no request of a kind was made, which would fail on
     * calls left over from an earlier test.
     */
    @Before
    public void freshCallLog() {
        Backend.clearCalls();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the Q&A tab once the index has been shown. */
    private static View qaTab(MainActivity main) {
        // Index 3 selects the Q&A tab, whose fragment view holds the list.
        View v = tab(main, 3).getView();
        RecyclerView list = v.findViewById(R.id.rcl_qa);
        // 8 rows is the full index as served; until then the sections are not filled in.
        waitFor("the Q&A list", () -> list.getAdapter().getItemCount() == 8);
        return v;
    }

    @Test
    public void qaTabShowsTheIndexAndItsEntriesOpenTheirScreens() {
        AccountSteps.login();
        // One hundred unread messages are more than the badge can show, so it must cap its text at
        // "99+".
        for (int i = 0; i < 100; i++) {
            HomeHandlers.sendMessage(Backend.server(), AccountSteps.userId(), "消息" + i);
        }
        MainActivity main = openTab(3);
        View v = qaTab(main);
        assertEquals("已经解答8120个问题 帮助用户6021位", text(v, R.id.tv_problem_solve));
        assertEquals("提问广场", text(v, R.id.tv_question_square));
        assertEquals("装修基金", text(v, R.id.tv_decoration_fund));
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_question_square_right).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.iv_zj_list_right).getVisibility());
        waitFor("the unread badge", () -> "99+".equals(text(v, R.id.tv_msg_num)));
        // The unread count is asked for with the logged-in user's id.
        assertEquals(AccountSteps.userId(), Backend.lastCall("message_count").param("uid"));

        // one row per server type: one picture, several pictures, quick quote, topic, video, advert, experts
        RecyclerView list = v.findViewById(R.id.rcl_qa);
        int[] types = {1, 2, 5, 3, 3, 4, 6};
        for (int i = 0; i < types.length; i++) {
            // Rows are taken from index 1 on, after the list's first row, and each row's view type
            // must match the server type in the array.
            row(list, i + 1);
            assertEquals(types[i], list.getAdapter().getItemViewType(i + 1));
        }
        // The second child of the row's inner list is the second topic tag.
        assertEquals("#老房翻新#", text(((RecyclerView) row(list, 2).findViewById(R.id.rcl_topic_tags)).getChildAt(1), R.id.tv_topic_tag));
        // The second child of row 7's inner list is the second expert's name.
        assertEquals("李设计师", text(((RecyclerView) row(list, 7).findViewById(R.id.rcl_zj_list)).getChildAt(1), R.id.tv_zjrl_list_name));

        // the banner: a type-0 banner opens the expert page
        ViewPager banner = ((UltraViewPager) v.findViewById(R.id.vp_ask_banner1)).getViewPager();
        // The banner's pager has two pages, and the first is the type-0 banner that opens
        // StewardWebActivity.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        // started takes the next started intent, so each entry's check below sees only the intent
        // of its own click.
        assertEquals(StewardWebActivity.class.getName(), started(main).getComponent().getClassName());

        v.findViewById(R.id.arl_question_square).performClick();
        Intent common = started(main);
        assertEquals(CommonActivity.class.getName(), common.getComponent().getClassName());
        // The question square opens CommonActivity on a page of the backend, with the user's id as
        // a query parameter.
        assertEquals(Backend.baseUrl() + "h5/zjwd/square?userId=" + AccountSteps.userId(), common.getStringExtra("url"));
        v.findViewById(R.id.arl_zj_list).performClick();
        Intent expert = started(main);
        assertEquals(StewardWebActivity.class.getName(), expert.getComponent().getClassName());
        // The expert list appends the user's id to Constant.URL_ZJZX with "&", so that URL already
        // has a query.
        assertEquals(Constant.URL_ZJZX + "&userId=" + AccountSteps.userId(), expert.getStringExtra("url"));
        v.findViewById(R.id.arl_hot_service).performClick();
        assertEquals(StewardHomeActivity.class.getName(), started(main).getComponent().getClassName());
        v.findViewById(R.id.all_ask_expert).performClick();
        Intent ask = started(main);
        assertEquals(SpecialistAskActivity.class.getName(), ask.getComponent().getClassName());
        // Asking from the tab starts SpecialistAskActivity with pid "0", as openAsk does.
        assertEquals("0", ask.getStringExtra("pid"));
        v.findViewById(R.id.arl_msg).performClick();
        assertEquals(MessageCenterActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void cachedSectionsShowWhileTheServerIsAway() {
        // The first opening loads the index normally, before the handler is swapped.
        qaTab(openTab(3));
        MallServer server = Backend.server();
        // Every later index request is refused.
        server.register("expert_problem_index", (params, uploads) -> Reply.fail("维护中"));
        try {
            MainActivity again = openTab(3);
            View v = tab(again, 3).getView();
            // Two calls: the one from the first opening, since the log was emptied before the
            // test, plus the refused one.
            waitFor("the refused index", () -> Backend.server().calls("expert_problem_index").size() == 2);
            // Lets the refused reply be handled before the sections are read.
            idle();
            assertEquals("专家列表", text(v, R.id.tv_zj_list));
            // The header, the 8 rows and the first row's title are still those of the first load,
            // although the reload was refused.
            assertEquals("已经解答8120个问题 帮助用户6021位", text(v, R.id.tv_problem_solve));
            RecyclerView list = v.findViewById(R.id.rcl_qa);
            assertEquals(8, list.getAdapter().getItemCount());
            assertEquals("卫生间墙面瓷砖空鼓怎么办？", text(row(list, 1), R.id.tv_zjrl_title_one_picture));
        } finally {
            // Puts back the normal steward handlers even if an assertion failed.
            StewardHandlers.register(server);
        }
    }

    @Test
    public void quickQuoteRowAsksForLoginThenQuotesTheRoomsOfTheArea() {
        // No account is logged in here, so the quote row is tried first as a guest.
        MainActivity main = openTab(3);
        RecyclerView list = qaTab(main).findViewById(R.id.rcl_qa);
        View quote = row(list, 3);
        // Without an area the row only shows a toast asking for one.
        quote.findViewById(R.id.tv_zjrl_get_bj).performClick();
        assertEquals("请输入您的住房面积", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.ed_zjrl_hint)).setText("120");
        // With an area but no login, the row starts LoginActivity and sends no quote request.
        quote.findViewById(R.id.tv_zjrl_get_bj).performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertNull(Backend.lastCall("baojia_z_detail_new"));

        AccountSteps.login();
        quote.findViewById(R.id.tv_zjrl_get_bj).performClick();
        // The quote request runs in the background, so the test waits until the result screen is
        // queued.
        waitFor("the quote", () -> shadowOf(main).peekNextStartedActivity() != null);
        MallServer.Call call = Backend.lastCall("baojia_z_detail_new");
        // The params are joined with spaces so one assertion checks all the room counts and the
        // area at once.
        assertEquals("3 2 1 1 1 120", call.param("ws") + " " + call.param("kt") + " " + call.param("cf") + " "
                + call.param("wsj") + " " + call.param("yt") + " " + call.param("area"));
        assertEquals("yzappbjq", call.param("utm_page"));
        Intent result = started(main);
        assertEquals(OverallDecorateQuoteDetailActivity.class.getName(), result.getComponent().getClassName());
        // The ws count is passed on to OverallDecorateQuoteDetailActivity, with the quote data as
        // a Serializable extra.
        assertEquals("3", result.getStringExtra("ws"));
        assertNotNull(result.getSerializableExtra("quote_detail_data"));
        // The area field is emptied once the quote has opened.
        assertEquals("", ((EditText) quote.findViewById(R.id.ed_zjrl_hint)).getText().toString());
    }

    /** opens the ask screen as the Q&A tab's ask button does. */
    private static SpecialistAskActivity openAsk() {
        // setup below takes the activity through create, start and resume, so its views are ready
        // to use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialistAskActivity.class);
        intent.putExtra("pid", "0");
        return Robolectric.buildActivity(SpecialistAskActivity.class, intent).setup().get();
    }

    @Test
    public void questionWithPhotosIsUploadedAndItsPageOpens() throws IOException {
        AccountSteps.login();
        // Two 40 × 30 PNG files are written into the public pictures directory, so the photo album
        // has pictures to pick from.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"wall.png", "floor.png"}) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, name));
        }
        // The storage permission is granted before the screen opens, so picking photos is not
        // stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpecialistAskActivity ask = openAsk();
        ((EditText) ask.findViewById(R.id.et_input)).setText("墙面开裂怎么修？");
        RecyclerView photos = ask.findViewById(R.id.rlv_recycle);
        // Row 0 of the photo list is the add tile, which opens the picker dialog.
        row(photos, 0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tbn_photo_album).performClick();
        // 3 rows: the two picked photos plus the add tile.
        waitFor("the picked photos", () -> photos.getAdapter().getItemCount() == 3);

        ask.findViewById(R.id.tv_submit).performClick();
        waitFor("the answer page", () -> shadowOf(ask).peekNextStartedActivity() != null);
        MallServer.Call call = Backend.lastCall("expert_problem_submit");
        assertEquals("0", call.param("pid"));
        // The content is sent URL-encoded and is decoded here as UTF-8 before comparing.
        assertEquals("墙面开裂怎么修？", URLDecoder.decode(call.param("content"), "UTF-8"));
        // Each photo is one upload, and all of them use the "file[]" field name.
        assertEquals(2, call.uploads.size());
        for (Upload u : call.uploads) {
            assertEquals("file[]", u.field);
        }
        List<com.google.gson.JsonObject> kept = Backend.store().list(StewardHandlers.QUESTIONS, AccountSteps.userId());
        // The newest question kept for the user is the one just sent; its id goes into the answer
        // page URL.
        String id = kept.get(kept.size() - 1).get("id").getAsString();
        Intent page = started(ask);
        assertEquals(StewardWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Backend.baseUrl() + "Ukeeper/ask_detail?id=" + id + "&userId=" + AccountSteps.userId(),
                page.getStringExtra("url"));
        // After a successful submit the text is cleared and the photo list goes back to only the
        // add tile.
        assertEquals("", text(ask.getWindow().getDecorView(), R.id.et_input));
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    @Test
    public void questionNeedsLoginAndSomeText() {
        SpecialistAskActivity ask = openAsk();
        ((EditText) ask.findViewById(R.id.et_input)).setText("   ");
        // The login check comes before the text check: a guest is sent to LoginActivity even with
        // blank text.
        ask.findViewById(R.id.tv_submit).performClick();
        assertEquals(LoginActivity.class.getName(), started(ask).getComponent().getClassName());

        AccountSteps.login();
        ask.findViewById(R.id.tv_submit).performClick();
        idle();
        // Text made only of spaces counts as empty: a toast, and no request is sent.
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastCall("expert_problem_submit"));
    }

    @Test
    public void askFormNeedsAreaAndBudgetThenOpensTheAnswerPage() {
        AccountSteps.login();
        // setup takes the form screen through create, start and resume.
        AskExpertActivity form = Robolectric.buildActivity(AskExpertActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_area)).setText("95");
        // An area without a budget is refused with the budget_not_null string, and nothing is
        // sent.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.budget_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastCall("index_problem_submit"));

        ((EditText) form.findViewById(R.id.et_budget)).setText("20");
        // The start button is sent as plan 2, as the joined parameters below show.
        form.findViewById(R.id.rbtn_start).performClick();
        ((EditText) form.findViewById(R.id.et_content)).setText("旧房改造");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("the answer page", () -> shadowOf(form).peekNextStartedActivity() != null);
        MallServer.Call call = Backend.lastCall("index_problem_submit");
        assertEquals("95 20 2 旧房改造", call.param("area") + " " + call.param("budget") + " "
                + call.param("plan") + " " + call.param("content"));
        Intent page = started(form);
        assertEquals(StewardWebActivity.class.getName(), page.getComponent().getClassName());
        // Only the end of the URL is checked: it must carry the user's id.
        assertTrue(page.getStringExtra("url").endsWith("&userId=" + AccountSteps.userId()));
        // After submit the area field is cleared.
        assertEquals("", text(form.getWindow().getDecorView(), R.id.et_area));
    }
}
