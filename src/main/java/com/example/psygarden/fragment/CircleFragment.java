/*
 * Hosts the circle screen: four text tabs over one container, each tab showing one child list
 * fragment. Children are created lazily on a tab's first click and afterwards only hidden or
 * shown, so each keeps its view and loaded data while other tabs are up. Every switch runs one
 * transaction that hides all known children and then adds or shows the chosen one, while
 * updateTabStyles separately repaints the four tabs. Fixed tags let loadData find children the
 * framework kept when the view is rebuilt, instead of adding them again.
 */
package com.example.psygarden.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.psygarden.utils.DisplayUtils;
import com.zhongyizonghe.R;

/**
 * @description: 圈子的主 Fragment
 */

public class CircleFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CircleFragment.class.getSimpleName();
    /**
     * Each child is added under its tag so findFragmentByTag can find it again; changing a tag
     * breaks that lookup.
     */
    private static final String TAG_CIRCLE = "circleCircleFragment";
    private static final String TAG_KAO = "circleKaoFragment";
    private static final String TAG_CHANCE = "circleChanceFragment";
    private static final String TAG_LIFE = "circleLifeFragment";

    private View rootView;
    private CircleCircleFragment circleFragment;
    private CircleKaoFragment kaoFragment;
    private CircleChanceFragment chanceFragment;
    private CircleLifeFragment lifeFragment;
    private BaseFragment currentFragment;

    private TextView tabQuanzi;
    private TextView tabYan;
    private TextView tabChance;
    private TextView tabLife;
    private TextView currentTab;
    /**
     * Base tab size in sp, set once in initViews and reused by every restyle.
     */
    private float tabTextSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle, container, false);
        initViews();
        loadData();
        initListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        rootView.findViewById(R.id.include_btn_left).setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.include_title_center)).setText("圈子");
        tabQuanzi = (TextView) rootView.findViewById(R.id.tv_quanzi_quanzi);
        tabYan = (TextView) rootView.findViewById(R.id.tv_quanzi_yan);
        tabChance = (TextView) rootView.findViewById(R.id.tv_quanzi_chance);
        tabLife = (TextView) rootView.findViewById(R.id.tv_quanzi_life);
        // The first tab starts highlighted, matching the child that loadData shows.
        currentTab = tabQuanzi;

        // The base size is read from the life tab's current text size and converted by
        // DisplayUtils.pxToSp. The selected tab is drawn two units larger than the rest.
        tabTextSize = DisplayUtils.pxToSp(getActivity(), tabLife.getTextSize());
        currentTab.setTextColor(getResources().getColor(R.color.color_red));
        // With a base of 14, the selected tab is drawn at 16 and updateTabStyles resets the others
        // to 14; setTextSize(float) takes sp.
        currentTab.setTextSize(tabTextSize + 2);
    }

    private void showTabs(View rootView) {
    }

    @Override
    protected void loadData() {
        // Children the framework restored with a recreated view are taken up again by their tags,
        // and the first tab, which is the one highlighted, is shown among them.
        FragmentManager fm = getFragmentManager();
        // All four lookups run before the check, so hideAllFragments can hide any restored child,
        // not only the first.
        circleFragment = (CircleCircleFragment) fm.findFragmentByTag(TAG_CIRCLE);
        kaoFragment = (CircleKaoFragment) fm.findFragmentByTag(TAG_KAO);
        chanceFragment = (CircleChanceFragment) fm.findFragmentByTag(TAG_CHANCE);
        lifeFragment = (CircleLifeFragment) fm.findFragmentByTag(TAG_LIFE);
        // Only the first tab's child decides the restored path; the other fields keep whatever
        // their lookups returned, possibly null, and a null one is created on its tab's first
        // click.
        if (circleFragment != null) {
            showFragmentForTab(tabQuanzi);
            return;
        }
        // Fresh start: only the first child is added; the other three fields stay null until their
        // tabs are clicked.
        circleFragment = new CircleCircleFragment();
        currentFragment = circleFragment;
        // commit() schedules the transaction, so the child's onCreateView, and with it its first
        // request, runs later.
        fm.beginTransaction().add(R.id.ll_circle_fragment, currentFragment, TAG_CIRCLE).commit();
    }

    @Override
    protected void initListeners() {
        tabQuanzi.setOnClickListener(this);
        tabYan.setOnClickListener(this);
        tabChance.setOnClickListener(this);
        tabLife.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four tabs get this listener, so every click id matches a case in both switches;
        // styling and switching do not depend on each other's order.
        updateTabStyles(v);
        showFragmentForTab(v);
    }

    private void showFragmentForTab(View v) {
        // Uses the manager this fragment belongs to, the same one loadData searched, so lookups
        // and adds meet the same children.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Everything is hidden first; the chosen child, if it already exists, is then shown in the
        // same transaction, so exactly one child is visible after commit.
        hideAllFragments(ft);

        switch (v.getId()) {
            case R.id.tv_quanzi_quanzi:
                // A null field means the tab was never opened nor restored, so the child is
                // created and added instead of shown.
                if (circleFragment == null) {
                    circleFragment = new CircleCircleFragment();
                    ft.add(R.id.ll_circle_fragment, circleFragment, TAG_CIRCLE);
                }else {
                    ft.show(circleFragment);
                }
                currentFragment = circleFragment;
                break;
            case R.id.tv_quanzi_yan:
                if (kaoFragment == null) {
                    kaoFragment = new CircleKaoFragment();
                    ft.add(R.id.ll_circle_fragment, kaoFragment, TAG_KAO);
                }else {
                    ft.show(kaoFragment);
                }
                currentFragment = kaoFragment;
                break;
            case R.id.tv_quanzi_chance:
                if (chanceFragment == null) {
                    chanceFragment = new CircleChanceFragment();
                    ft.add(R.id.ll_circle_fragment, chanceFragment, TAG_CHANCE);
                }else {
                    ft.show(chanceFragment);
                }
                currentFragment = chanceFragment;
                break;
            case R.id.tv_quanzi_life:
                if (lifeFragment == null) {
                    lifeFragment = new CircleLifeFragment();
                    ft.add(R.id.ll_circle_fragment, lifeFragment, TAG_LIFE);
                }else {
                    ft.show(lifeFragment);
                }
                currentFragment = lifeFragment;
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Skips null fields, so children never created are left alone.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (circleFragment != null) {
            ft.hide(circleFragment);
        }
        if (kaoFragment != null) {
            ft.hide(kaoFragment);
        }
        if (chanceFragment != null) {
            ft.hide(chanceFragment);
        }
        if (lifeFragment != null) {
            ft.hide(lifeFragment);
        }
    }

    /**
     * Picks currentTab from the clicked id, resets all four tabs to the plain color and base size,
     * then gives the chosen one red and base + 2; the default case keeps the previous tab
     * highlighted.
     */
    private void updateTabStyles(View v) {
        switch (v.getId()) {
            case R.id.tv_quanzi_quanzi:
                currentTab = tabQuanzi;
                break;
            case R.id.tv_quanzi_yan:
                currentTab = tabYan;
                break;
            case R.id.tv_quanzi_chance:
                currentTab = tabChance;
                break;
            case R.id.tv_quanzi_life:
                currentTab = tabLife;
                break;
            default:
                break;
        }
        tabQuanzi.setTextColor(getResources().getColor(R.color.text_quanzi_title));
        tabYan.setTextColor(getResources().getColor(R.color.text_quanzi_title));
        tabChance.setTextColor(getResources().getColor(R.color.text_quanzi_title));
        tabLife.setTextColor(getResources().getColor(R.color.text_quanzi_title));

        tabQuanzi.setTextSize(tabTextSize);
        tabYan.setTextSize(tabTextSize);
        tabChance.setTextSize(tabTextSize);
        tabLife.setTextSize(tabTextSize);

        currentTab.setTextColor(getResources().getColor(R.color.color_red));
        currentTab.setTextSize(tabTextSize + 2);
    }
}
