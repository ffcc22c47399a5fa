/*
 * Shows saved favorite translations in a list driven by a FavoritePresenter: onCreateView binds
 * the views and asks the presenter to load, and the presenter answers through showLoading,
 * hideLoading, showFavorites and onDeleteResult. A FavoriteAdapter holds the items and a selection
 * mode; a long-press or the toolbar delete button enters it and swaps the normal toolbar for an
 * action toolbar with a selected count. The delete action confirms in a dialog before handing the
 * selection to the presenter. Outside selection mode, row buttons copy, share, open full screen,
 * unfavorite, or expand an item.
 */
package com.obralix.translate.ui.favorite;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.utility.AppLog;
import com.utility.MessageUtils;
import com.obralix.translate.pro.R;
import com.obralix.translate.utils.TranslateUtils;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.base.BaseView;
import com.obralix.translate.ui.callback.OnItemClickListener;
import com.obralix.translate.ui.fullscreen.FullScreenActivity;
import com.obralix.translate.ui.settings.SettingsFragment;

import java.util.List;

public class FavoriteFragment extends BaseFragment<FavoritePresenter> implements BaseView, OnItemClickListener, FavoriteView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_toolbar_normal)
    View mToolbarNormalLayout;
    @BindView(R.id.rl_toolbar_action)
    View mToolbarActionLayout;
    @BindView(R.id.toolbar_title_action)
    TextView mTextViewActionToolbar;
    @BindView(R.id.toolbar_title)
    TextView mTextViewToolbar;
    @BindView(R.id.toolbar_toggle_select_action)
    ImageView ivToggleSelectAction;
    @BindView(R.id.list_loading)
    ProgressBar pbLoading;

    @BindView(R.id.list_item)
    RecyclerView mRecyclerView;
    @BindView(R.id.list_empty)
    TextView tvEmptyView;
    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyLayout;

    @BindView(R.id.rl_empty_ad_view)
    ViewGroup mAdHolder;

    /**
     * Created on the first non-empty result and set to null on an empty result or when the view is
     * destroyed; the selection helpers check it for null before use.
     */
    private FavoriteAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected BasePresenter createPresenter() {
        return new FavoritePresenterImpl<>(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        unbinder = ButterKnife.bind(this, v);
        getBaseActivity().setSupportActionBar(mToolbar);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        // Giving the empty layout a listener makes it clickable, so taps on it are consumed;
        // onEmptyClick itself does nothing.
        llEmptyLayout.setOnClickListener(FavoriteFragment::onEmptyClick);

        // Loading starts only after binding and layout setup, because the presenter's answers land
        // in showLoading and showFavorites, which use these views.
        presenter.loadFavorites();

        return v;
    }

    /**
     * Hides both the list and the empty layout; hideLoading only removes the spinner, and
     * showFavorites decides which of the two reappears.
     */
    @Override
    public void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        llEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        AppLog.log("");
        super.onDestroyView();
        // unbind nulls every bound view field, so those fields are null from here on.
        unbinder.unbind();
        // A new view gets a new adapter with the next result.
        adapter = null;
    }

    @Override
    public void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    private static void onEmptyClick(View view) {
        //do nothing
    }

    private void showActionToolbar() {
        mToolbarActionLayout.setVisibility(View.VISIBLE);
        mToolbarNormalLayout.setVisibility(View.GONE);
    }

    private void showNormalToolbar() {
        mToolbarActionLayout.setVisibility(View.GONE);
        mToolbarNormalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Writes only while the action toolbar is visible, so callers must show it first. With 2 of 5
     * items selected the text is title_action_delete, a space, then format_action_delete filled
     * with 2 and 5.
     */
    private void updateActionTitle() {
        if (mToolbarActionLayout.getVisibility() == View.VISIBLE) {
            String message =
                    getString(R.string.title_action_delete) + " " + getString(R.string.format_action_delete, adapter.getSelectedItems().size(), adapter.getItemCount());
            mTextViewActionToolbar.setText(message);
        }
    }

    @Override
    public void showFavorites(List<FavoriteItem> listFavorites) {
        AppLog.log("[listFavorites] : " + (listFavorites == null ? "NULL" : listFavorites.size()));
        if (listFavorites == null || listFavorites.isEmpty()) {
            llEmptyLayout.setVisibility(View.VISIBLE);
            // The ad is requested only while the holder has no child view, so repeated empty
            // results do not request it again once something is there.
            if (mAdHolder.getChildCount() == 0) { // Show Ad if empty
                getBaseActivity().loadAds(mAdHolder);
            }

            tvEmptyView.setText(R.string.message_no_item);
            mRecyclerView.setVisibility(View.GONE);

            // Dropping the adapter makes the next non-empty result build a fresh one and attach it
            // to the RecyclerView.
            adapter = null;
            mTextViewToolbar.setText(R.string.lbl_favorite);
        } else {
            llEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (adapter == null) {
                adapter = new FavoriteAdapter(listFavorites, this);
                mRecyclerView.setAdapter(adapter);
            } else {
                // Replacing the items also leaves selection mode and restores the normal toolbar,
                // so the screen is not left selecting when a new list arrives, for example after a
                // delete.
                adapter.setItems(listFavorites);
                exitActionMode();
            }

            // For 3 items the title reads lbl_favorite, then " (3 ", lbl_items and ")"; exactly
            // one item picks lbl_item instead.
            String title = getString(R.string.lbl_favorite) + " (" +
                    adapter.getItemCount() + " " +
                    getString(adapter.getItemCount() == 1 ? R.string.lbl_item : R.string.lbl_items) + ")";
            mTextViewToolbar.setText(title);
        }
    }

    /**
     * A long-press passes the pressed row and the toolbar delete button passes -1. The adapter
     * enters selection mode before the row is selected, and the action toolbar is shown before
     * updateActionTitle, which writes nothing while that toolbar is hidden.
     */
    private void startSelection(int position) {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                adapter.enterActionMode();
                adapter.selectItem(position);
                showActionToolbar();
                updateActionTitle();
                updateSelectAllIcon();

            } else {
                exitActionMode();
                MessageUtils.showToast(context, R.string.message_no_item_to_action);
            }
        } else {
            MessageUtils.showToast(context, R.string.message_no_item_to_action);
        }
    }

    /**
     * Needs a non-null adapter; shows deselect-all when every item is already selected, select-all
     * otherwise.
     */
    private void updateSelectAllIcon() {
        int res = adapter.isAllSelected() ? R.drawable.ic_deselect_all_white : R.drawable.ic_select_all_white;
        ivToggleSelectAction.setImageResource(res);
    }

    private boolean isActionMode() {
        return adapter != null && adapter.isActionMode();
    }

    /**
     * The normal toolbar comes back even when there is no adapter to reset.
     */
    private void exitActionMode() {
        showNormalToolbar();
        if (adapter != null) {
            adapter.exitActionMode();
        }
    }

    private void confirmDelete() {
        if (adapter != null) {
            List<FavoriteItem> selectedItems = adapter.getSelectedItems();

            if (selectedItems.isEmpty()) {
                MessageUtils.showToast(context, R.string.alert_please_select_item_to_delete);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The selection is non-empty here, so the singular message means exactly one item.
                int messageRes = selectedItems.size() <= 1 ? R.string.alert_delete_item : R.string.alert_delete_items;

                // The Yes handler uses the selection captured when the dialog was built; Cancel
                // has no listener and just closes the dialog.
                builder.setMessage(messageRes)
                        .setPositiveButton(R.string.action_yes, (dialog, which) -> deleteSelected(selectedItems, dialog, which))
                        .setNegativeButton(R.string.action_cancel, null).show();
            }
        }
    }

    /**
     * The presenter reports the outcome through onDeleteResult.
     */
    private void deleteSelected(List<FavoriteItem> selectedItems, DialogInterface dialog, int which) {
        presenter.deleteFavorites(selectedItems);
    }

    @Override
    public void showAd() {
        getBaseActivity().loadAds(mAdHolder);
    }

    @Override
    public void onDeleteResult(List<FavoriteItem> favoriteItems, boolean success) {
        // On success selection mode ends and the normal toolbar returns; on failure the selection
        // and action toolbar stay as they were, so the delete can be confirmed again.
        if (success) {
            adapter.exitActionMode();
            exitActionMode();
            MessageUtils.showToast(context, R.string.message_delete_success);
        } else {
            MessageUtils.showToast(context, R.string.message_delete_failed);
        }
    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_config, R.id.toolbar_delete, R.id.toolbar_toggle_select_action, R.id.toolbar_delete_action})
    void onToolbarItemClick(View view) {
        if (!isClickAllowed()) return;

        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;

            case R.id.toolbar_config:
                FragmentUtils.add(getBaseActivity().getSupportFragmentManager(),
                        new SettingsFragment(),
                        R.id.container, false, true);
                break;

            case R.id.toolbar_delete:
                // Passes -1 because no row was pressed; startSelection shows a toast instead when
                // there is no adapter or it is empty.
                startSelection(-1);
                break;

            case R.id.toolbar_delete_action:
                confirmDelete();
                break;

            case R.id.toolbar_toggle_select_action:
                // Toggles between all and none, then refreshes the count title and the icon to
                // match.
                if (adapter.isAllSelected()) {
                    adapter.selectAll(false);
                } else {
                    adapter.selectAll(true);
                }
                updateActionTitle();
                updateSelectAllIcon();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // In selection mode Back only leaves that mode and reports the event as handled.
        if (isActionMode()) {
            exitActionMode();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!isClickAllowed()) return;

        // In selection mode every tap on a row, including its action buttons, only toggles that
        // row's selection.
        if (adapter.isActionMode()) {
            adapter.toggleSelection(position);
            updateActionTitle();
            updateSelectAllIcon();
            return;
        }

        FavoriteItem favoriteItem = adapter.getItem(position);

        switch (view.getId()) {
            case R.id.iv_action_copy:
                MessageUtils.copyToClipboard(context, favoriteItem.getTranslatedText());
                MessageUtils.showToast(context, R.string.message_copy_to_clipboard_success);
                break;

            case R.id.iv_action_share:
                TranslateUtils.shareText(context, favoriteItem.getSourceLanguage(), favoriteItem.getTargetLanguage(), favoriteItem.getSourceText(), favoriteItem.getTranslatedText());
                break;

            case R.id.iv_action_full:
                Intent intent = new Intent(getBaseActivity(), FullScreenActivity.class);
                intent.putExtra("TEXT", favoriteItem.getTranslatedText());
                startActivity(intent);
                break;

            case R.id.iv_action_favorite:
                adapter.enterActionMode();
                presenter.removeFavorite(favoriteItem);
                break;

            case R.id.iv_action_collapse:
                adapter.toggleItemExpanded(position);
                break;

            // Any other view, such as the row itself, expands or collapses the item and then
            // brings it into view.
            default:
                adapter.toggleItemExpanded(position);
                // Posting defers the scroll until the current event has finished, after the
                // toggle call has run.
                mRecyclerView.post(() -> scrollToPosition(position));
        }
    }

    private void scrollToPosition(int position) {
        if (mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().scrollToPosition(position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (adapter.isActionMode()) {
            adapter.toggleSelection(position);
            updateActionTitle();
            updateSelectAllIcon();
        } else {
            startSelection(position);
        }
    }
}
