/*
 * Every tab switch goes through setShowingFragment. Tab taps reach it through the RadioGroup
 * listener. Start-up, onNewIntent, restored state and the login result call it with fromTabBar
 * false, so the matching radio button gets checked as well. showingIndex is the single record of
 * the visible tab: it is saved across recreation and blocks repeat transactions for the same tab.
 * Switching to 我的 while logged out launches LoginActivity for a result and moves the tab bar back;
 * onActivityResult then tries the switch again.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_fragment.ActivityCommonFragment;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.update.UpdateManager;
import com.weltaza.swissgearlibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: 底部标签栏切换五个标签页
 * 0 首页(IndexFragment)、1 优管家(ManagerFragment)、2 服务(ServiceFragment)、
 * 3 专家问答(SpecialistAskFragment)、4 我的(MeFragment)。
 * <p>
 * 标签页第一次显示时才创建并 add 到 fl_main_content(tag 为 "tab" + 序号)，之后只 hide/show。
 * 打开时的 extra：
 * "checkFragmentPosition"(int) 显示该序号的标签页(清单中为 singleTask，已打开时经 onNewIntent)；
 * "source"(int) 为 1221 时(一元购推送，见 BuildingMaterialReceiver)再打开一元购页面。
 */
public class MainActivity extends BaseActivity {
    /**
     * 一元购推送打开主页时的 source
     */
    private static final int SOURCE_ONE_YUAN_BUY = 1221;
    private static final String STATE_SHOWING_INDEX = "showingIndex";
    private static final int TAB_ME = 4;
    private static final int REQUEST_ME_LOGIN = 4001;

    private RadioGroup rgMainTab;
    /**
     * 已加入的标签，按序号排列
     */
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * 当前显示的标签序号，-1 为还没有显示
     */
    private int showingIndex = -1;

    /**
     * 标签列表：每个标签一行(序号, 名称, 创建 Fragment)。
     * 序号即 setShowingFragment / "checkFragmentPosition" 用的位置，未加入的标签不显示，切换到它时不做任何事。
     */
    private void initTabs() {
        // Tabs are looked up by their index field, not by their place in the list, so the order
        // here only sets the button order in the bar.
        tabs.add(new Tab(0, R.string.main_tab_index, IndexFragment::newInstance));
        tabs.add(new Tab(1, R.string.main_tab_manager, ManagerFragment::newInstance));
        tabs.add(new Tab(2, R.string.main_tab_service, ServiceFragment::newInstance));
        tabs.add(new Tab(3, R.string.main_tab_specialist, com.weltaza.buildingmaterialmall.app.specialist.ui.SpecialistAskFragment::newInstance));
        tabs.add(new Tab(4, R.string.main_tab_me, com.weltaza.buildingmaterialmall.app.me.MeFragment::newInstance));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        rgMainTab = (RadioGroup) findViewById(R.id.rg_main_tab);
        initTabs();
        for (Tab tab : tabs) {
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.item_main_tab, rgMainTab, false);
            // A generated id lets the listener map a checked button back to its Tab through
            // buttonId.
            button.setId(View.generateViewId());
            button.setText(tab.label);
            tab.buttonId = button.getId();
            rgMainTab.addView(button);
        }
        rgMainTab.setOnCheckedChangeListener((group, checkedId) -> {
            // RadioGroup.check() 也为被取消选中的旧标签回调一次, 只处理选中的那个
            if (!((RadioButton) group.findViewById(checkedId)).isChecked()) {
                return;
            }
            for (Tab tab : tabs) {
                if (tab.buttonId == checkedId) {
                    setShowingFragment(tab.index, true);
                    break;
                }
            }
        });

        if (savedInstanceState != null) {
            // 重建时 FragmentManager 已恢复各标签页，只需再显示原来的那个
            setShowingFragment(savedInstanceState.getInt(STATE_SHOWING_INDEX, 0), false);
        } else {
            // A missing extra falls back to 0, the 首页 tab.
            setShowingFragment(getIntent().getIntExtra("checkFragmentPosition", 0), false);
            openFromSource(getIntent());
            // 版本更新检查
            UpdateManager.getInstance(this).checkUpdate();
        }
    }

    @Override
    public void initToolBar() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest extras.
        setIntent(intent);
        // Switches only when the extra is present, so a plain relaunch keeps the current tab.
        if (intent.hasExtra("checkFragmentPosition")) {
            setShowingFragment(intent.getIntExtra("checkFragmentPosition", 0), false);
        }
        openFromSource(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ME_LOGIN && resultCode == RESULT_OK) {
            // Retries the switch that was put off for login. If isNeedLogin is still true, the
            // login screen opens again.
            setShowingFragment(TAB_ME, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the index as it is, including -1 when no tab has been shown yet.
        outState.putInt(STATE_SHOWING_INDEX, showingIndex);
    }

    /**
     * 一元购推送打开时，进入主页后打开一元购页面
     */
    private void openFromSource(Intent intent) {
        // Only the value 1221 triggers this; a missing extra reads as 0 and does nothing.
        if (intent.getIntExtra("source", 0) == SOURCE_ONE_YUAN_BUY) {
            Intent oneYuanBuy = new Intent(this, ActivityCommonFragment.class);
            oneYuanBuy.putExtra("show", "showOneYuanBuy");
            startActivity(oneYuanBuy);
        }
    }

    /**
     * 显示第 index 个标签页，隐藏其余的
     *
     * @param index      标签序号 0 首页、1 优管家、2 服务、3 专家问答、4 我的
     * @param fromTabBar 是否由点击底部标签引起；为 false 时(代码切换)同时选中对应的标签
     */
    public void setShowingFragment(int index, boolean fromTabBar) {
        Tab target = null;
        for (Tab tab : tabs) {
            if (tab.index == index) {
                target = tab;
                break;
            }
        }
        // Unknown indexes and the tab already showing are ignored. This also absorbs the listener
        // callback raised by rgMainTab.check further down.
        if (target == null || index == showingIndex) {
            return;
        }
        if (index == TAB_ME && BuildingMaterialApp.getInstance().isNeedLogin()) {
            // "我的"需要登录: 先登录, 登录成功后再显示; 底部标签仍选中当前页(还没有时为首页)
            if (showingIndex < 0) {
                setShowingFragment(0, false);
            }
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_ME_LOGIN);
            // Re-checks the current tab's button. When the user tapped 我的, this clears its checked
            // state, and the listener call that follows hits the same-index guard and returns.
            for (Tab tab : tabs) {
                if (tab.index == showingIndex) {
                    rgMainTab.check(tab.buttonId);
                }
            }
            return;
        }
        // Set before the transaction, so a re-entrant call from the check listener sees this tab
        // as already showing.
        showingIndex = index;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Tab tab : tabs) {
            // Fragments are found by tag, so fragments that FragmentManager restored after
            // recreation are reused instead of added twice.
            Fragment fragment = fragmentManager.findFragmentByTag(tab.tag());
            if (fragment != null && tab != target) {
                // 退出登录后不留"我的"(它每次 onResume 都按当前用户取数据), 再次点它时先登录
                if (tab.index == TAB_ME && BuildingMaterialApp.getInstance().isNeedLogin()) {
                    transaction.remove(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(target.tag());
        if (fragment == null) {
            // On the first visit the factory creates the fragment, which is added under the tag
            // "tab" + index, for example "tab2" for 服务.
            transaction.add(R.id.fl_main_content, target.factory.create(), target.tag());
        } else {
            transaction.show(fragment);
        }
        // 从其他页面返回后切换(如 MeFragment.onActivityResult)时状态可能已保存
        transaction.commitAllowingStateLoss();

        if (!fromTabBar) {
            // Switches made in code update the tab bar to match. The listener call this triggers
            // finds index == showingIndex and stops.
            rgMainTab.check(target.buttonId);
        }
    }

    /**
     * 创建标签页 Fragment
     */
    interface FragmentFactory {
        Fragment create();
    }

    /**
     * 底部标签：序号、名称和它的 Fragment
     */
    private static class Tab {
        final int index;
        @StringRes
        final int label;
        final FragmentFactory factory;
        /**
         * Set once in initViews after the button gets its generated id; it is 0 until then.
         */
        int buttonId;

        Tab(int index, @StringRes int label, FragmentFactory factory) {
            this.index = index;
            this.label = label;
            this.factory = factory;
        }

        String tag() {
            return "tab" + index;
        }
    }
}
