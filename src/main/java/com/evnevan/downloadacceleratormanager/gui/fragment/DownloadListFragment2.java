/*
 * Shows a download queue as a RecyclerView whose rows mix download tasks with native express ad
 * views, and lets the user search, filter by category or date, sort, rename, share, remove, pause,
 * resume and restart entries. The tasks loaded from downloadDao live in mainList, and filtering,
 * searching, sorting and removal rebuild displayItems from it, adding an ad slot at every eighth
 * position before the adapter is notified. Commands go to DownloadService as intents, while
 * DownloadStateReceiver applies broadcasts with the update.service and add actions to the task
 * objects in mainList. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, and downloadDao has to be assigned in onCreate before any of this runs.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.database.DownloadChunk;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.gui.adapter.QueueAdapter;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.utils.ToastUtils;
import com.evnevan.downloadacceleratormanager.storage.DownloadDatabase;
import com.evnevan.downloadacceleratormanager.util.DamStorage;
import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the adapter's row callbacks. Each position passed to them indexes displayItems, so it
 * has to name a task row and not an ad slot (0, 8, 16, …) for the DownloadTask casts to hold.
 */
public class DownloadListFragment2 extends Fragment implements QueueAdapter.QueueActionListener {
    private static final String TAG = DownloadListFragment2.class.getSimpleName();

    /**
     * One callback instance serves every selection action mode started by onIconClick.
     */
    private ActionModeCallback actionModeCallback;
    /**
     * Non-null only while the selection action mode is showing; onDestroyActionMode sets it back
     * to null, which lets onIconClick start a new one.
     */
    private ActionMode actionMode;
    private RecyclerView recyclerView;
    private QueueAdapter adapter;
    /**
     * Category last passed to setFilterMode, with 0 meaning no filter; addDownload reapplies it so
     * newly added tasks respect the active category.
     */
    private int filterMode = 0;
    private DownloadStateReceiver receiver;
    private DownloadDatabase downloadDao;
    /**
     * Tasks known to this fragment, at first the unfinished ones from downloadDao. The receiver
     * mutates these objects and removes or appends entries, and displayItems is rebuilt from this
     * list.
     */
    private List<DownloadTask> mainList;
    /**
     * Rows handed to QueueAdapter: DownloadTask objects interleaved with NativeExpressAdView
     * objects. The same list object is cleared and refilled rather than replaced, because the
     * adapter was built with this reference.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Ad width in density-independent pixels used by loadAds; stays 320 until onCreateView stores
     * computeAdWidth's result.
     */
    int adWidth = 320;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the options menu so onCreateOptionsMenu can add the search, sort, history and
        // delete-all items.
        setHasOptionsMenu(true);

        // downloadDao is assigned only when the application object is a BrowserApp; the
        // getUnfinishedTasks call below depends on it.
        if (getActivity().getApplicationContext() instanceof BrowserApp) {
            downloadDao = ((BrowserApp) getActivity().getApplicationContext()).getDownloadManager();

        }
        // mainList is filled here, before onCreateView builds the first display list from it.
        mainList = downloadDao.getUnfinishedTasks();
        actionModeCallback = new ActionModeCallback();

    }

    private void refreshList() {
        displayItems.clear();
        displayItems.addAll(mainList);
        insertAds();
        loadAds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (container == null) {
            // Without a container no view is built and the receiver is not registered either.
            return null;
        }
        // Registered here and unregistered in onDestroyView, so state broadcasts only reach the
        // list while its view exists.
        registerDownloadReceiver();
        View rootView =
                inflater.inflate(R.layout.m_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_item_fragment);

        // getView() still returns null at this point because the view has not been returned yet,
        // so computeAdWidth yields its default of 320 here.
        adWidth = computeAdWidth();
        // displayItems is filled before the adapter is created, so the first layout pass already
        // sees the tasks and ad slots.
        refreshList();
        // The adapter gets displayItems itself; later methods change that list in place and then
        // call notifyDataSetChanged.
        adapter = new QueueAdapter(getActivity(), displayItems,
                this);

        LogUtils.logDebug(TAG, "onCreateView" + mainList.size());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Inserts a plain NativeExpressAdView at index 0 and at every eighth index after it,
     * re-reading the size on each pass because every insertion grows the list. Example: 10 tasks
     * give size 11 after index 0 and size 12 after index 8, and the loop stops at 16 > 12, leaving
     * 7 tasks between the two ads. An empty list still gets one ad at index 0.
     */
    private void insertAds() {
        for (int i = 0; i <= displayItems.size(); i += 8) {
            NativeExpressAdView adView = new NativeExpressAdView(getContext());
            displayItems.add(i, adView);
        }
    }

    /**
     * Converts the list's inner width, excluding left and right padding, from pixels to dp;
     * returns 320 when there is no view yet.
     */
    private int computeAdWidth() {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int adWidth = 320;

        // Determine the list width (less padding) to use for the ad width.
        // If the view hasn't been created yet, keep the default of 320.
        if (getView() != null) {
            View outerLayout = getView().findViewById(R.id.list_item_fragment);
            int outerWidthPx = outerLayout.getWidth();

            int outerPaddingPx = outerLayout.getPaddingLeft() + outerLayout.getPaddingRight();
            int widthPx = outerWidthPx - outerPaddingPx;
            // Example: a width of 1080 px with 16 px padding on each side and density 3 gives
            // (1080 − 32) / 3 = 349 dp.
            adWidth = (int) (widthPx / scale);

        }
        return adWidth;
    }

    /**
     * Walks the same positions insertAds filled (0, 8, 16, … while within size) and replaces each
     * placeholder with a new view that has a size and ad unit set. It has to run right after
     * insertAds, since on its own the set call would overwrite task rows at those positions.
     */
    private void loadAds() {
        LogUtils.logDebug(TAG, "janedoe" + adWidth);
        for (int i = 0; i <= displayItems.size(); i += 8) {

            NativeExpressAdView adView = new NativeExpressAdView(getContext());
            // Height is fixed at 150 dp; width follows adWidth.
            adView.setAdSize(new AdSize(adWidth, 150));
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            displayItems.set(i, adView);

            // Each slot requests its ad immediately, so every rebuild of the list creates and
            // loads fresh ad views.
            adView.loadAd(new AdRequest.Builder().build());
        }

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view is expected to be a support SearchView; the searchable
        // configuration comes from the hosting activity's component.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Every keystroke filters through search, and an empty query restores the full list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newV) {
                //simple search
                search(newV);
                // Returning true marks the text change as handled.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newV) {
                search(newV);
                // Returning false after filtering lets the SearchView also run its default submit
                // action for the searchable configuration set above.
                return false;
            }
        });

    }

    /**
     * Appends to mainList and rebuilds the display with the stored category, so a task whose type
     * does not match filterMode is kept but not shown. A search typed earlier is not reapplied.
     */
    public void addDownload(DownloadTask task) {

        mainList.add(task);
        filterByCategory(filterMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sort) {

            showSortDialog();
            return true;

        } else if (id == R.id.action_history) {

            showHistoryDialog();
            return true;

        } else if (id == R.id.action_delete_all) {

            confirmDeleteAll();
            return true;
        }

        // Items this fragment does not handle fall through to the superclass, which returns false.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(final int position) {
        DownloadTask task = (DownloadTask) displayItems.get(position);
        Intent inResume = new Intent(getContext(), DownloadService.class);
        inResume.setAction("com.evnevan.downloadacceleratormanager.utils.constant.update.interface");
        inResume.putExtra("type", 3);
        inResume.putExtra("id", task.getId());
        getActivity().startService(inResume);
        task.setState(2);
        adapter.notifyDataSetChanged();

    }

    /**
     * Matching is a case-sensitive substring test on the task name over all of mainList, so the
     * category filter is not combined with it. Example: "Song" matches "MySong.mp3" but not
     * "mysong.mp3". A null or empty query restores the full list through refreshList.
     */
    public void search(String newV) {
        if (newV != null && !newV.equals("")) {
            // displayItems reflects the items in the list
            displayItems.clear();
            //do a linear search now
            for (int i = 0; i < mainList.size(); i++) {

                if (((DownloadTask) mainList.get(i)).getName().contains(newV)) {
                    displayItems.add(mainList.get(i));

                }

            }
            // Ad slots are added after filtering so they land at 0, 8, 16 of the filtered rows.
            insertAds();
            loadAds();

        } else {
            refreshList();

        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRestart(final int position) {

        if (!GeneralUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getActivity(), R.string.dialog_msg_no_internet_connection);
            return;
        }

        if (!DamStorage.isExternalStorageMounted()) {

            ToastUtils.showToast(getActivity(), R.string.toast_sd_card_not_written);
            return;
        }
        // Example: 500 bytes free against a getSizeFormat() of 800 shows the low-storage toast and
        // leaves the task unchanged.
        long availableBytes = DamStorage.getAvailableBytes();

        DownloadTask task = (DownloadTask) displayItems.get(position);

        if (availableBytes < task.getSizeFormat()) {
            ToastUtils.showToast(getActivity(), R.string.msg_low_storage_capacity);
            return;
        }

        /* refresh task and chunks */
        task.setState(0);
        task.setTotalTimeSpended(0);
        task.setCurrentSize(0L);
        task.setPercent(0);
        task.setSpeed(0);
        task.setTimeRest(0);

        // Every chunk's current size is reset and written back, so the service finds no partial
        // progress for this task.
        List<DownloadChunk> chunks = downloadDao.getChunksForTask(task.getId());

        for (int i = 0; i < chunks.size(); i++) {
            chunks.get(i).setCurrentSize(0L);
            downloadDao.updateChunk(chunks.get(i));
        }
        downloadDao.updateTask(task);
        // The task leaves mainList here and returns at the end through broadcastAdd: this
        // fragment's own receiver handles the add action by reloading the task from downloadDao
        // and calling addDownload. Without this removal the list would show the task twice.
        mainList.remove(task);
        refreshList();
        adapter.notifyDataSetChanged();
        // The service is told to download this id; the broadcast below carries the same id to
        // registered receivers.
        startDownloadService(task.getId());
        broadcastAdd(task.getId());


    }

    /**
     * Start download service with the add action
     *
     * @param taskId task to download
     */
    private void startDownloadService(int taskId) {
        // Explicit intent, so only DownloadService receives it, even though broadcastAdd uses the
        // same action string.
        Intent inAdd = new Intent(getContext(),
                DownloadService.class);
        inAdd.setAction("com.evnevan.downloadacceleratormanager.utils.constant.add");
        inAdd.putExtra("id", taskId);
        getActivity().startService(inAdd);
    }

    /**
     * send broadcast that a task was added
     *
     * @param newTaskId added task id
     */
    private void broadcastAdd(int newTaskId) {
        // Implicit broadcast with the add action; registerDownloadReceiver registers for it, so
        // this fragment's receiver appends the task again.
        Intent inAdd = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.add");
        inAdd.putExtra("id", newTaskId);
        getActivity().sendBroadcast(inAdd);
    }

    /**
     * Receives download state updates and added tasks
     * and keeps the list in sync with them
     */
    public class DownloadStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.update.service")) {


                // A missing state extra reads as -1 and falls to the default branch; a missing id
                // reads as 0.
                int state = intent.getIntExtra("state", -1);
                int id = intent.getIntExtra("id", 0);
                // Updates change the DownloadTask objects in mainList; displayItems holds the same
                // references after refreshList, so notifyDataSetChanged alone redraws them without
                // rebuilding the rows.
                switch (state) {
                    case 1:
                        // Only the first task with a matching id is changed before the loop
                        // breaks.
                        for (int i = 0; i < mainList.size(); i++) {
                            if (id == ((DownloadTask) mainList.get(i)).getId()) {
                                ((DownloadTask) mainList.get(i)).setState(1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:

                        // Each progress field defaults to 0 when its extra is missing.
                        long currentSize = intent.getLongExtra("current_size", 0L);
                        int timeRest = intent.getIntExtra("time_rest", 0);
                        int percent = intent.getIntExtra("percent", 0);
                        int totalTimeSpended = intent.getIntExtra("total_time_spended", 0);
                        int speed = intent.getIntExtra("speed", 0);
                        // Unlike the other states this loop has no break, so every task with the
                        // id receives the progress values.
                        for (int i = 0; i < mainList.size(); i++) {
                            if (id == ((DownloadTask) mainList.get(i)).getId()) {
                                ((DownloadTask) mainList.get(i)).setState(3);
                                ((DownloadTask) mainList.get(i)).setCurrentSize(currentSize);
                                ((DownloadTask) mainList.get(i)).setTimeRest(timeRest);
                                ((DownloadTask) mainList.get(i)).setPercent(percent);
                                ((DownloadTask) mainList.get(i)).setSpeed(speed);
                                ((DownloadTask) mainList.get(i)).setTotalTimeSpended(totalTimeSpended);
                            }
                        }
                        LogUtils.logDebug(TAG, "update" + mainList.size());
                        adapter.notifyDataSetChanged();
                        break;
                    case 4:
                        for (int i = 0; i < mainList.size(); i++) {
                            if (id == ((DownloadTask) mainList.get(i)).getId()) {
                                ((DownloadTask) mainList.get(i)).setState(4);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 5:
                        for (int i = 0; i < mainList.size(); i++) {
                            if (id == ((DownloadTask) mainList.get(i)).getId()) {
                                ((DownloadTask) mainList.get(i)).setState(5);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 6:
                        for (int i = 0; i < mainList.size(); i++) {
                            if (id == ((DownloadTask) mainList.get(i)).getId()) {
                                ((DownloadTask) mainList.get(i)).setState(6);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 7:
                        // removeById rebuilds the display and notifies the adapter itself, so no
                        // notify follows here.
                        removeById(id);

                        break;
                    default:
                        break;

                }
            }
            //a task was added
            else if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.add")) {
                // The task is reloaded from downloadDao by id and appended through addDownload,
                // which reapplies the stored category.
                int id = intent.getIntExtra("id", 0);
                LogUtils.logDebug(TAG, "ACTION_ADD" + id);
                DownloadTask task = downloadDao.getTaskById(id);
                addDownload(task);
            }
            //task reported through the interface action
            else if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.update.interface")) {
                // Handled the same way as the add branch: reload by id and append.
                int id = intent.getIntExtra("id", 0);
                DownloadTask task = downloadDao.getTaskById(id);
                addDownload(task);
            }
        }
    }

    /**
     * The first selected row starts the action mode, and unselecting the last one ends it.
     */
    @Override
    public void onIconClick(int position) {
        adapter.toggleSelection(position);
        // The count is read after toggling, so the first selection gives 1 and starts the mode,
        // and clearing the last selection gives 0 and finishes it.
        int count = adapter.getSelectedItems().size();
        if (actionMode == null && count > 0) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        } else if (actionMode != null && count == 0) {
            // Finishing the mode runs onDestroyActionMode, which resets actionMode to null.
            actionMode.finish();
        }
    }


    /**
     * Drives the contextual bar shown while rows are selected; its delete item opens
     * confirmDeleteSelected.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so it is not
            // refreshed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    confirmDeleteSelected();
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // startSelection runs at once, while endSelection is posted to the RecyclerView's
            // message queue and runs only after this callback returns. Clearing actionMode lets
            // the next onIconClick start a new mode.
            adapter.startSelection();
            actionMode = null;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.endSelection();
                }
            });

        }
    }


    //delete all
    private void confirmDeleteAll() {

        // Three choices: cancel does nothing, the neutral button deletes every task in mainList
        // from downloadDao, and the positive button also deletes each task's file first.
        new AlertDialog.Builder(
                getContext()).setTitle(R.string.alert_title_remove)

                .setNegativeButton(R.string.action_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        })

                .setNeutralButton(R.string.alert_remove_in_list,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // mainList is not modified inside the loop and is cleared only
                                // afterwards, so each task is read once whatever the iteration
                                // order.
                                for (int i = mainList.size() - 1; i >= 0; i--) {
                                    DownloadTask task = mainList.get(i);
                                    downloadDao.deleteTask(task.getId());
                                }
                                mainList.clear();
                                // After clearing, refreshList leaves a single ad row, because
                                // insertAds puts one ad into an empty list.
                                refreshList();
                                adapter.notifyDataSetChanged();
                                // The delete broadcast carries no extras, so receivers learn only
                                // that tasks were removed, not which.
                                Intent inDelete = new Intent(
                                        "com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                                getActivity().sendBroadcast(inDelete);

                            }
                        })

                .setPositiveButton(R.string.alert_remove_with_file,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                for (int i = mainList.size() - 1; i >= 0; i--) {
                                    DownloadTask task = mainList.get(i);
                                    // The file is looked up by the task name inside its save
                                    // directory; a missing file is skipped and the database row is
                                    // deleted anyway.
                                    File file = new File(task.getSaveAddress(), task.getName());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    downloadDao.deleteTask(task.getId());
                                }
                                mainList.clear();

                                refreshList();
                                adapter.notifyDataSetChanged();
                                Intent inDelete = new Intent(
                                        "com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");

                                getActivity().sendBroadcast(inDelete);

                            }
                        })

                .show();
    }

    private void confirmDeleteSelected() {

        new AlertDialog.Builder(
                getContext()).setTitle(R.string.alert_title_remove)

                .setNegativeButton(R.string.action_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // Finishing the mode clears the selection through
                                // onDestroyActionMode.
                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                            }
                        })

                .setNeutralButton(R.string.alert_remove_in_list,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                adapter.endSelection();
                                // Selected positions index displayItems. removeItem only removes
                                // from mainList, so displayItems and all these positions stay
                                // unchanged until refreshList rebuilds the rows after the loop.
                                List<Integer> selectedItemsCopy = adapter.getSelectedItems();
                                for (int i = selectedItemsCopy.size() - 1; i >= 0; i--) {
                                    removeItem(selectedItemsCopy.get(i));
                                }
                                // The adapter is notified only once, after every selected task has
                                // been removed.
                                refreshList();
                                adapter.clearFlippedPosition();
                                adapter.notifyDataSetChanged();
                                Intent inDelete = new Intent(
                                        "com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                                getActivity().sendBroadcast(inDelete);
                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                            }
                        })

                .setPositiveButton(R.string.alert_remove_with_file,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                adapter.endSelection();
                                List<Integer> selectedItemsCopy = adapter.getSelectedItems();
                                for (int i = selectedItemsCopy.size() - 1; i >= 0; i--) {
                                    // Same flow as the neutral button, except each task's file is
                                    // deleted before its row.
                                    deleteItemWithFile(selectedItemsCopy.get(i));
                                }
                                refreshList();
                                adapter.clearFlippedPosition();
                                adapter.notifyDataSetChanged();
                                Intent inDelete = new Intent(
                                        "com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                                getActivity().sendBroadcast(inDelete);
                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                            }
                        })

                .show();
    }

    @Override
    public void onItemLongClick(final int position) {

        // State 3 tasks get no bottom sheet at all; the method returns before building one.
        final DownloadTask task = (DownloadTask) displayItems.get(position);
        if (task.getState() == 3) {
            return;
        }

        final BottomSheetDialog mErrorBottomSheet = new BottomSheetDialog(getContext());
        mErrorBottomSheet.setContentView(R.layout.bottom_sheet_queue);
        mErrorBottomSheet.show();
        mErrorBottomSheet.setCancelable(true);
        // Visible items depend on the state: 5 shows pause and remove, 6 shows remove, restart,
        // pause and rename, and any other state shows pause and remove. Listeners are attached to
        // every item regardless of visibility.
        switch (task.getState()) {
            case 5:
                mErrorBottomSheet.findViewById(R.id.pause_file).setVisibility(View.VISIBLE);
                mErrorBottomSheet.findViewById(R.id.remove_file).setVisibility(View.VISIBLE);
                break;
            case 6:
                mErrorBottomSheet.findViewById(R.id.remove_file).setVisibility(View.VISIBLE);
                mErrorBottomSheet.findViewById(R.id.restart_file).setVisibility(View.VISIBLE);
                mErrorBottomSheet.findViewById(R.id.pause_file).setVisibility(View.VISIBLE);
                mErrorBottomSheet.findViewById(R.id.rename_file).setVisibility(View.VISIBLE);
                break;
            case 3:
                mErrorBottomSheet.findViewById(R.id.resume_file).setVisibility(View.VISIBLE);
                break;
            default:
                mErrorBottomSheet.findViewById(R.id.pause_file).setVisibility(View.VISIBLE);
                mErrorBottomSheet.findViewById(R.id.remove_file).setVisibility(View.VISIBLE);
                break;
        }

        ((LinearLayout) mErrorBottomSheet.findViewById(R.id.rename_file)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(position);

                mErrorBottomSheet.dismiss();
            }
        });
        ((LinearLayout) mErrorBottomSheet.findViewById(R.id.property_file)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProperties(position);

                mErrorBottomSheet.dismiss();
            }
        });
        ((LinearLayout) mErrorBottomSheet.findViewById(R.id.remove_file)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmRemove captures the task object itself, so the dialog acts on that task
                // even if rows shift before the user answers.
                confirmRemove(position);
                mErrorBottomSheet.dismiss();
            }
        });
        ((LinearLayout) mErrorBottomSheet.findViewById(R.id.restart_file)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartDownload(position);

                mErrorBottomSheet.dismiss();
            }
        });
        ((LinearLayout) mErrorBottomSheet.findViewById(R.id.pause_file)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause_file item calls onStart(position) and resume_file calls
                // onPause(position), so the service receives type 3 and type 2 respectively.
                onStart(position);

                mErrorBottomSheet.dismiss();
            }
        });
        ((LinearLayout) mErrorBottomSheet.findViewById(R.id.resume_file)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPause(position);

                mErrorBottomSheet.dismiss();
            }
        });
        ((LinearLayout) mErrorBottomSheet.findViewById(R.id.share_file)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the task's URL is shared, as plain text through the system chooser.
                String message = task.getUrl();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.file_sharing));
                intent.putExtra(Intent.EXTRA_TEXT, message);
                getActivity().startActivity(Intent.createChooser(intent, "Share")); //Bạn có thể đổi tiêu đề hộp thoại ở đây
                mErrorBottomSheet.dismiss();
            }
        });


    }

    /**
     * Called when the resume item is clicked; asks for confirmation first
     * when the task can't be resumed
     *
     * @param position position of the task in the list
     */
    @Override
    public void onPause(final int position) {
        final DownloadTask task = (DownloadTask) displayItems.get(position);
        // A task that is not resumable needs a confirmation first; both paths send the same intent
        // with the interface action, type 2 and the task id.
        if (!task.isResumable()) {


            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dialog_title_warning)
                    .setMessage(
                            R.string.dialog_delete_title_sub1)

                    .setPositiveButton(R.string.alert_btn_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    // Sent only after OK; the No button leaves the task untouched.
                                    Intent inPause = new Intent(getContext(),
                                            DownloadService.class);
                                    inPause.setAction("com.evnevan.downloadacceleratormanager.utils.constant.update.interface");
                                    inPause.putExtra("type", 2);
                                    inPause.putExtra("id", task.getId());
                                    getActivity().startService(inPause);
                                }

                            })

                    .setNegativeButton(R.string.alert_btn_no,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {

                                }
                            }).show();
        } else {

            Intent inPause = new Intent(getContext(),
                    DownloadService.class);
            inPause.setAction("com.evnevan.downloadacceleratormanager.utils.constant.update.interface");
            inPause.putExtra("type", 2);
            inPause.putExtra("id", task.getId());
            getActivity().startService(inPause);
        }
    }

    private void confirmRemove(final int position) {
        // The task object is taken when the dialog opens, and mainList.remove(task) removes by
        // object, so the choice applies to that task even if the list was rebuilt meanwhile.
        final DownloadTask task = (DownloadTask) displayItems.get(position);

        new AlertDialog.Builder(
                getContext()).setTitle(R.string.alert_title_remove)

                .setNegativeButton(R.string.action_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        })

                .setNeutralButton(R.string.alert_remove_in_list,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Keeps the downloaded file; only the database row and the list
                                // entry go.
                                downloadDao.deleteTask(task.getId());
                                mainList.remove(task);
                                refreshList();

                                adapter.notifyDataSetChanged();
                                Intent inDelete = new Intent(
                                        "com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                                getActivity().sendBroadcast(inDelete);

                            }
                        })

                .setPositiveButton(R.string.alert_remove_with_file,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // The file is deleted first, from the task name in its save
                                // directory; a missing file is skipped.
                                File file = new File(task.getSaveAddress(), task.getName());
                                if (file.exists()) {
                                    file.delete();
                                }

                                downloadDao.deleteTask(task.getId());
                                mainList.remove(task);
                                refreshList();

                                adapter.notifyDataSetChanged();
                                Intent inDelete = new Intent(
                                        "com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");

                                getActivity().sendBroadcast(inDelete);

                            }
                        })

                .show();

    }

    private void restartDownload(final int position) {
        // Same checks and reset as onRestart, but the task is read before the network and storage
        // checks.
        DownloadTask task = (DownloadTask) displayItems.get(position);

        if (!GeneralUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getActivity(), R.string.dialog_msg_no_internet_connection);
            return;
        }

        if (!DamStorage.isExternalStorageMounted()) {

            ToastUtils.showToast(getActivity(), R.string.toast_sd_card_not_written);
            return;
        }
        long availableBytes = DamStorage.getAvailableBytes();


        if (availableBytes < task.getSizeFormat()) {
            ToastUtils.showToast(getActivity(), R.string.msg_low_storage_capacity);
            return;
        }

        /* refresh task and chunks */
        task.setState(0);
        task.setTotalTimeSpended(0);
        task.setCurrentSize(0L);
        task.setPercent(0);
        task.setSpeed(0);
        task.setTimeRest(0);

        List<DownloadChunk> chunks = downloadDao.getChunksForTask(task.getId());

        for (int i = 0; i < chunks.size(); i++) {
            chunks.get(i).setCurrentSize(0L);
            downloadDao.updateChunk(chunks.get(i));
        }
        downloadDao.updateTask(task);
        // Removed here and appended again when this fragment's receiver handles the add broadcast
        // sent below.
        mainList.remove(task);
        refreshList();
        adapter.notifyDataSetChanged();
        startDownloadService(task.getId());
        broadcastAdd(task.getId());

    }
    private void showProperties(int pos) {
        DownloadTask task = (DownloadTask) displayItems.get(pos);


        AlertDialog dialog = new AlertDialog.Builder(
                getContext()).setTitle(R.string.dialog_property_title)
                .setView(R.layout.m_dialog_property)

                .setPositiveButton(R.string.alert_btn_close,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        })
                .show();
        // Views are looked up after show(), since the dialog's layout is inflated when it is first
        // shown; each is null-checked in case the layout lacks that id.
        TextView txt_name = (TextView) dialog.findViewById(R.id.dialog_property_name);
        TextView txt_url = (TextView) dialog.findViewById(R.id.dialog_property_url);
        TextView txt_path = (TextView) dialog.findViewById(R.id.dialog_property_path);
        TextView txt_size = (TextView) dialog.findViewById(R.id.dialog_property_size);
        TextView txt_date = (TextView) dialog.findViewById(R.id.dialog_property_date);

        if (txt_name != null) {
            txt_name.setText(task.getName());
        }
        if (txt_url != null) {
            txt_url.setText(task.getUrl());
        }
        if (txt_path != null) {
            txt_path.setText(task.getSaveAddress());
        }
        if (txt_date != null) {
            txt_date.setText(task.getDate());

        }
        if (txt_size != null) {
            // The stored size goes through DamStorage.formatSize for display.
            txt_size.setText(DamStorage.formatSize(task.getSizeFormat()));
        }


    }


    private void showRenameDialog(final int pos) {
        final DownloadTask task = (DownloadTask) displayItems.get(pos);
        final EditText input = new EditText(getContext());
        // The field starts with the current name so the user can edit it.
        input.setText(task.getName());
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(getContext())
                .setView(input)
                .setTitle(R.string.action_rename)

                .setNegativeButton(R.string.action_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {


                            }
                        })

                .setPositiveButton(R.string.action_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String newFileName = input.getText().toString();
                                File oldFile = new File(task.getSaveAddress(), task.getName());
                                // Old and new files share saveAddress, so this only renames within
                                // the same directory.
                                File newFile = new File(task.getSaveAddress(), newFileName);
                                // If the file exists and renameTo fails, the dialog returns and
                                // neither the name nor the database changes. If the file does not
                                // exist, only the stored name changes.
                                if (oldFile.exists() && !oldFile.renameTo(newFile)) {
                                    return;
                                }

                                task.setName(newFileName);
                                downloadDao.updateTask(task);
                                // displayItems already holds this task object at pos, so the set
                                // keeps the row and the notify redraws it with the new name.
                                displayItems.set(pos, task);
                                adapter.notifyDataSetChanged();

                            }
                        }).show();

    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onDestroyView() {
        //Don't forget to clean up
        getActivity().unregisterReceiver(receiver);
        // Pairs with registerDownloadReceiver in onCreateView, so no broadcast reaches the list
        // after its view is gone.
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void registerDownloadReceiver() {
        // Use an intent filter to get the broadcast message
        receiver = new DownloadStateReceiver();
        // A new receiver instance is created on each call; the filter covers service state updates
        // and add broadcasts such as those from broadcastAdd.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evnevan.downloadacceleratormanager.utils.constant.update.service");
        filter.addAction("com.evnevan.downloadacceleratormanager.utils.constant.add");
        // Register for the particular broadcast based on ACTION string
        getActivity().registerReceiver(receiver, filter);

    }

    public void setFilterMode(int modeFilter) {
        // Filters first, then stores the mode that addDownload reuses.
        filterByCategory(modeFilter);
        this.filterMode = modeFilter;
    }

    /*
    filter by file type, 0 shows everything
     */
    public void filterByCategory(int cat) {
        if (cat == 0) {
            refreshList();
        } else {
            displayItems.clear();
            for (int i = 0; i < mainList.size(); i++) {
                // Tasks whose getTypeFile equals cat are kept in mainList order; ad slots are
                // inserted afterwards, so positions 0, 8, 16 stay ads.
                if (((DownloadTask) mainList.get(i)).getTypeFile() == cat) {
                    displayItems.add(mainList.get(i));
                }

            }
            insertAds();
            loadAds();
        }

        adapter.notifyDataSetChanged();
    }

    /*
   filter by today, this week, this month or all time
   */
    public void filterByDate(int dateType) {
        displayItems.clear();
        switch (dateType) {
            case 1:

                for (int i = 0; i < mainList.size(); i++) {
                    if (((DownloadTask) mainList.get(i)).getDate() != null) {
                        // Dates compare as text, ignoring case, against the period start from
                        // GeneralUtils; a task is kept when its date string sorts at or after that
                        // start, which matches time order only when both strings share one
                        // most-significant-first layout. Tasks without a date are left out.
                        if (((DownloadTask) mainList.get(i)).getDate().compareToIgnoreCase((GeneralUtils.formatPeriodStart(1))) >= 0) {
                            displayItems.add(mainList.get(i));
                        }
                    }
                }
                break;
            case 2:
                for (int i = 0; i < mainList.size(); i++) {
                    if (((DownloadTask) mainList.get(i)).getDate() != null) {
                        if (((DownloadTask) mainList.get(i)).getDate().compareToIgnoreCase((GeneralUtils.formatPeriodStart(2))) >= 0) {
                            displayItems.add(mainList.get(i));
                        }
                    }

                }
                break;
            case 3:

                for (int i = 0; i < mainList.size(); i++) {
                    if (((DownloadTask) mainList.get(i)).getDate() != null) {
                        if (((DownloadTask) mainList.get(i)).getDate().compareToIgnoreCase((GeneralUtils.formatPeriodStart(3))) >= 0) {
                            displayItems.add(mainList.get(i));
                        }
                    }
                }
                break;
            case 4:

                // All-time view rebuilds through refreshList and returns early, so ads are not
                // inserted a second time.
                refreshList();
                adapter.notifyDataSetChanged();
                return;
            default:
                break;
        }
        // An unknown dateType leaves displayItems empty here, so only the single ad that insertAds
        // adds to an empty list is shown.
        insertAds();
        loadAds();
        adapter.notifyDataSetChanged();
    }

    /*
    sort by name, size or date
     */
    public void sortBy(int sortType) {

        // Sorts mainList in place, so later rebuilds keep this order. Codes 1–6 pick the path,
        // size and name comparators from GeneralUtils, ascending then descending; any other code
        // leaves the order as it is.
        switch (sortType) {
            case 1:

                Collections.sort(mainList, new GeneralUtils.PathAscComparator());
                break;
            case 2:

                Collections.sort(mainList, new GeneralUtils.PathDescComparator());
                break;
            case 3:

                Collections.sort(mainList, new GeneralUtils.SizeAscComparator());
                break;
            case 4:

                Collections.sort(mainList, new GeneralUtils.SizeDescComparator());
                break;
            case 5:

                Collections.sort(mainList, new GeneralUtils.NameAscComparator());
                break;
            case 6:

                Collections.sort(mainList, new GeneralUtils.NameDescComparator());
                break;

            default:
                break;

        }
        // refreshList drops any active filter or search and shows every task in the new order.
        refreshList();
        adapter.notifyDataSetChanged();

    }

    /**
     * Deletes the task's database row and drops it from mainList but leaves displayItems and the
     * adapter untouched; callers have to run refreshList and notifyDataSetChanged afterwards, as
     * confirmDeleteSelected does after its loop.
     */
    public void removeItem(int position) {

        DownloadTask task = (DownloadTask) displayItems.get(position);

        downloadDao.deleteTask(task.getId());
        mainList.remove(task);

    }


    /**
     * Like removeItem, but first deletes the downloaded file named after the task in its save
     * directory when that file exists.
     */
    public void deleteItemWithFile(int position) {

        DownloadTask task = (DownloadTask) displayItems.get(position);

        File file = new File(task.getSaveAddress(), task.getName());
        if (file.exists()) {
            file.delete();
        }

        downloadDao.deleteTask(task.getId());
        mainList.remove(task);
    }

    private void removeById(int id) {

        for (DownloadTask task : mainList) {
            if (task.getId() == id) {
                // The break right after removal is needed: continuing a for-each over mainList
                // after remove would throw ConcurrentModificationException. If no task has the id,
                // nothing changes and the adapter is not notified.
                mainList.remove(task);
                refreshList();
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Loads ads one after another from index: each ad's listener, on success or on failure, calls
     * loadAd for the slot eight positions later, and the chain ends at the first index at or
     * beyond displayItems' size. Example: with 12 rows, 0 then 8 load and 16 stops. A non-ad item
     * at index throws ClassCastException.
     */
    private void loadAd(final int index) {

        if (index < displayItems.size()) {
            Object item = displayItems.get(index);
            if (!(item instanceof NativeExpressAdView)) {
                throw new ClassCastException("Expected item at index " + index + " to be a Native"
                        + " Express ad.");
            }

            final NativeExpressAdView adView = (NativeExpressAdView) item;

            // Chain the loading: once this ad's listener fires, load the next ad
            // in the items list.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    loadAd(index + 8);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The previous Native Express ad failed to load. Call this method again to load
                    // the next ad in the items list.
                    Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                            + " load the next Native Express ad in the items list.");
                    loadAd(index + 8);
                }
            });


            // Load the Native Express ad.

            adView.loadAd(new AdRequest.Builder().
                    build());
        }
    }

    private void showSortDialog() {


        // Rows are looked up after show(), when the layout exists; sort_name_in/de map to codes
        // 1/2, sort_size_in/de to 3/4 and sort_date_in/de to 5/6.
        AlertDialog dialog = new AlertDialog.Builder(
                getContext()).setTitle(getString(R.string.sorting_options))
                .setView(R.layout.dialog_sort)

                .show();
        dialog.findViewById(R.id.sort_name_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy(1);
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.sort_name_de).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy(2);
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.sort_size_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy(3);
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.sort_size_de).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy(4);
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.sort_date_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy(5);
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.sort_date_de).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy(6);
                dialog.dismiss();

            }
        });
    }

    private void showHistoryDialog() {

        // Each row is null-checked, so a layout lacking one simply omits it; today, this week,
        // this month and all time map to filterByDate 1 to 4.
        AlertDialog dialog = new AlertDialog.Builder(
                getContext()).setTitle(getString(R.string.action_history))
                .setView(R.layout.dialog_history)

                .show();
        View today = dialog.findViewById(R.id.history_today);
        if (today != null) {
            today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByDate(1);
                    dialog.dismiss();

                }
            });
        }
        View thisWeek = dialog.findViewById(R.id.history_this_week);
        if (thisWeek != null) {
            thisWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByDate(2);
                    dialog.dismiss();
                }
            });
        }
        View thisMonth = dialog.findViewById(R.id.history_this_month);
        if (thisMonth != null) {
            thisMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByDate(3);
                    dialog.dismiss();
                }
            });
        }
        View allTime = dialog.findViewById(R.id.history_all_time);
        if (allTime != null) {
            allTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByDate(4);
                    dialog.dismiss();
                }
            });
        }
    }
}
