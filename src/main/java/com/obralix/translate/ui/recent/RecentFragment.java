/*
 * Shows the list of recent translations in a RecyclerView, with an empty state that loads an ad. A
 * toolbar swaps between a normal layout and a selection layout used for deleting items. The
 * presenter loads items when the view is created and calls back through showItems, refreshItem and
 * onDeleteResult, while row clicks come back from RecentAdapter through onItemClick and
 * onItemLongClick. Selection state lives in the adapter, and the fragment mirrors it in the action
 * toolbar title and the select-all icon. A long click or the delete button starts selection, and
 * back or a replaced item list leaves it.
 */
package com.obralix.translate.ui.recent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.base.BaseView;
import com.obralix.translate.ui.callback.OnItemClickListener;
import com.obralix.translate.ui.fullscreen.FullScreenActivity;
import com.obralix.translate.ui.settings.SettingsFragment;
import com.obralix.translate.utils.TranslateUtils;
import com.utility.MessageUtils;
import com.utility.AppLog;

import java.util.List;

public class RecentFragment extends BaseFragment<RecentPresenter> implements BaseView, OnItemClickListener, RecentView {

    // Toolbar -----------------
    @BindView(R.id.rl_toolbar_normal)
    View mToolbarNormalLayout;

    /**
     * Shown instead of the normal toolbar layout while rows are being selected; updateActionTitle
     * writes the title only while this layout is visible.
     */
    @BindView(R.id.rl_toolbar_action)
    View mToolbarActionLayout;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title_action)
    TextView mTextViewActionToolbar;

    @BindView(R.id.toolbar_title)
    TextView mTextViewToolbar;

    @BindView(R.id.toolbar_toggle_select_action)
    ImageView ivToggleSelectAction;

    // ---

    @BindView(R.id.list_loading)
    ProgressBar pbLoading;

    @BindView(R.id.list_item)
    RecyclerView mRecyclerView;

    @BindView(R.id.list_empty)
    TextView tvEmptyView;

    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyLayout;
    /**
     * Holds the ad shown with the empty state. showItems loads into it only while it has no
     * children, so repeated empty lists don't load it again.
     */
    @BindView(R.id.rl_empty_ad_view)
    ViewGroup mAdHolder;

    /**
     * Null until a non-empty list arrives, and set back to null by an empty one or when the view
     * goes. The next non-empty list then builds and attaches a new adapter.
     */
    private RecentAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected BasePresenter createPresenter() {
        return new RecentPresenterImpl<>(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.log("create view : " + this.hashCode());
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        // Binding must happen before any bound field is touched below. The Unbinder is kept so
        // that onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, view);

        getBaseActivity().setSupportActionBar(mToolbar);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        llEmptyLayout.setOnClickListener(RecentFragment::onEmptyViewClick);
        // Loading starts only after the views are bound, because the presenter reports back
        // through showLoading and showItems.
        presenter.loadItems();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.log("");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("");
    }

    @Override
    public void onDestroyView() {
        AppLog.log("");
        super.onDestroyView();
        unbinder.unbind();
        // Dropping the adapter means the first non-empty list after the view returns attaches a
        // new adapter to the new RecyclerView, rather than updating one tied to the old view.
        adapter = null;
    }

    @Override
    public void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        llEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAds() {
        getBaseActivity().loadAds(mAdHolder);
    }

    private void showActionToolbar() {
        mToolbarActionLayout.setVisibility(View.VISIBLE);
        mToolbarNormalLayout.setVisibility(View.GONE);
    }

    private void showNormalToolbar() {
        mToolbarActionLayout.setVisibility(View.GONE);
        mToolbarNormalLayout.setVisibility(View.VISIBLE);
    }

    private void updateActionTitle() {
        if (mToolbarActionLayout.getVisibility() == View.VISIBLE) {
            // The format string receives the selected count and the total count, for example 2 and
            // 5 when two of five rows are selected.
            String strTitle = getString(R.string.title_action_delete) + " "
                    + getString(R.string.format_action_delete, adapter.getSelectedItems().size(), adapter.getItemCount());
            mTextViewActionToolbar.setText(strTitle);
        }
        updateSelectIcon();
    }

    @Override
    public void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public void showItems(List<TranslationItem> items) {
        // A null list is treated the same as an empty one.
        if (items == null || items.isEmpty()) {
            llEmptyLayout.setVisibility(View.VISIBLE);
            tvEmptyView.setText(R.string.message_no_item);
            mRecyclerView.setVisibility(View.GONE);

            if (mAdHolder.getChildCount() == 0) {
                getBaseActivity().loadAds(mAdHolder);
            }

            // The adapter is dropped along with the list, so the next non-empty list builds a
            // fresh one.
            adapter = null;
            mTextViewToolbar.setText(R.string.lbl_recent);
        } else {
            llEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (adapter == null) {
                adapter = new RecentAdapter(items, this);
                mRecyclerView.setAdapter(adapter);
            } else {
                // Replacing the items of an existing adapter also leaves selection mode, so no
                // selection carries over to the new list.
                adapter.setItems(items);
                exitActionMode();
            }

            // The singular label is used only for exactly one item; for example, 3 rows give the
            // plural label after the count.
            String strTitle =
                    getString(R.string.lbl_recent) + " (" + adapter.getItemCount() + " " + getString(
                            adapter.getItemCount() == 1 ? R.string.lbl_item : R.string.lbl_items) + ")";
            mTextViewToolbar.setText(strTitle);
        }
    }

    @Override
    public void refreshItem(TranslationItem item) {
        if (adapter != null) {
            adapter.updateItem(item);
        }
    }

    /**
     * Starts selection mode at the given row. With no adapter or no rows it only shows a toast,
     * and in the no-rows case it also restores the normal toolbar.
     */
    private void startSelection(int position) {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                adapter.collapseAll();
                adapter.selectItem(position);
                showActionToolbar();
                updateActionTitle();
            } else {
                showNormalToolbar();
                MessageUtils.showToast(context, R.string.message_no_item_to_action);
            }
        } else {
            MessageUtils.showToast(context, R.string.message_no_item_to_action);
        }
    }

    private void updateSelectIcon() {
        // Shows the deselect-all icon when every row is selected, and the select-all icon
        // otherwise.
        @DrawableRes int resIcon =
                adapter.isAllSelected() ? R.drawable.ic_deselect_all_white : R.drawable.ic_select_all_white;
        ivToggleSelectAction.setImageResource(resIcon);
    }

    private boolean isSelectionMode() {
        // False when no adapter exists, so back navigation still works on an empty list.
        return adapter != null && adapter.isSelectionMode();
    }

    private void exitActionMode() {
        showNormalToolbar();
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    private void confirmDelete() {
        if (adapter != null) {
            // The list read here is the one handed to the presenter when the user confirms.
            List<TranslationItem> itemsToDelete = adapter.getSelectedItems();
            if (itemsToDelete.isEmpty()) {
                MessageUtils.showToast(context, R.string.alert_please_select_item_to_delete);
            } else {
                // The message is singular only when exactly one item is selected.
                new AlertDialog.Builder(context).setMessage(
                        itemsToDelete.size() == 1 ? R.string.alert_delete_item : R.string.alert_delete_items)
                                                .setPositiveButton(R.string.action_yes,
                                                        (dialog, which) -> onDeleteConfirmed(itemsToDelete, dialog,
                                                                which))
                                                .setNegativeButton(R.string.action_cancel, null)
                                                .show();
            }
        }
    }

    /**
     * Only starts the deletion; the outcome arrives later through onDeleteResult.
     */
    private void onDeleteConfirmed(List<TranslationItem> items, DialogInterface dialogInterface, int which) {
        presenter.deleteItems(items);
    }

    @Override
    public void onDeleteResult(List<TranslationItem> items, boolean success) {
        // On success the selection is cleared and the normal toolbar returns; on failure selection
        // mode is kept.
        if (success) {
            adapter.clearSelection();
            showNormalToolbar();
            MessageUtils.showToast(context, R.string.message_delete_success);
        } else {
            MessageUtils.showToast(context, R.string.message_delete_failed);
        }
    }

    // Toolbar click ------------------------------
    @OnClick({
            R.id.toolbar_back, R.id.toolbar_config, R.id.toolbar_delete, R.id.toolbar_delete_action,
            R.id.toolbar_toggle_select_action
    })
    @SuppressWarnings("ConstantConditions")
    void onToolbarItemClick(View view) {
        // Returns early when the base class disallows the click.
        if (!isClickAllowed()) {
            return;
        }

        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;

            case R.id.toolbar_config:
                FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), new SettingsFragment(),
                        R.id.container, false, true);
                break;

            case R.id.toolbar_delete:
                // Called with -1 because the toolbar button belongs to no row.
                startSelection(-1);
                break;

            case R.id.toolbar_delete_action:
                confirmDelete();
                break;

            case R.id.toolbar_toggle_select_action:
                // Flips between all and none: if every row is selected, all are cleared; otherwise
                // all are selected.
                if (adapter.isAllSelected()) {
                    adapter.setAllSelected(false);
                } else {
                    adapter.setAllSelected(true);
                }
                updateActionTitle();
                updateSelectIcon();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves selection mode and reports the press as handled; only outside
        // selection mode does it reach the base class.
        if (isSelectionMode()) {
            exitActionMode();
            return true;
        }

        return super.onBackPressed();
    }

    // RecentAdapter Item click
    @Override
    public void onItemClick(View v, int position) {
        if (!isClickAllowed()) {
            return;
        }
        AppLog.log("");
        // In selection mode, any click forwarded from a row toggles that row's selection instead
        // of running an action.
        if (adapter.isSelectionMode()) {
            adapter.toggleSelection(position);
            updateActionTitle();
        } else {
            TranslationItem item = adapter.getItem(position);
            // The view id tells which part of the row was clicked; the row itself matches none of
            // the cases and falls through to default.
            switch (v.getId()) {
                case R.id.iv_action_share:
                    TranslateUtils
                            .shareText(context, item.getSourceLanguage(), item.getTargetLanguage(),
                                    item.getSourceText(),
                                    item.getTargetText());
                    break;

                case R.id.iv_action_full:
                    Intent intent = new Intent(getBaseActivity(), FullScreenActivity.class);
                    intent.putExtra("TEXT", item.getTargetText());
                    startActivity(intent);
                    break;

                case R.id.iv_action_favorite:
                    if (item.isFavourite()) {
                        presenter.removeFavourite(item);
                    } else {
                        presenter.addFavourite(item);
                    }
                    break;

                case R.id.iv_action_copy:
                    MessageUtils.copyToClipboard(context, item.getTargetText());
                    MessageUtils.showToast(context, R.string.message_copy_to_clipboard_success);
                    break;

                case R.id.iv_action_collapse:
                    adapter.toggleExpanded(position);
                    break;

                default:
                    adapter.toggleExpanded(position);
                    // The scroll is posted to the view's queue, so it runs after the expand
                    // toggled above has been handled, which keeps the expanded row in view.
                    mRecyclerView.post(() -> scrollToPosition(position));
                    break;
            }
        }
    }

    private void scrollToPosition(int position) {
        if (mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().scrollToPosition(position);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // A long click in selection mode toggles the row like a short click. Outside selection
        // mode, rows are collapsed and selection begins at this row.
        if (adapter.isSelectionMode()) {
            adapter.collapseAll();
            adapter.toggleSelection(position);
            updateActionTitle();
        } else {
            adapter.collapseAll();
            startSelection(position);
        }
    }

    /**
     * Does nothing, so the empty layout takes clicks without reacting.
     */
    private static void onEmptyViewClick(View view) {

    }
}
