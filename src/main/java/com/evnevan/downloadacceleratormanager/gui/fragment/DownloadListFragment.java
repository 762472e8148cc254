package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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
import com.evnevan.downloadacceleratormanager.gui.adapter.FinishedAdapter;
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

//Fragment used to display a list of Download Tasks based on the type of Filter
public class DownloadListFragment extends Fragment implements FinishedAdapter.ItemActionListener {

    private static final String TAG = DownloadListFragment.class.getSimpleName();

    //reference to the View with the list of downloads
    private RecyclerView recyclerView;
    //adapter class for the RecyclerView
    private FinishedAdapter adapter;

    //current Contextual Action Bar
    private ActionMode actionMode;
    //callback function for the Contextual Action Bar
    private DownloadListFragment.ActionModeCallback actionModeCallback;
    //source of download tasks
    private DownloadDatabase repository;
    //current list of download tasks
    private List<DownloadTask> downloads;
    //list of items contained in the RecyclerView
    private List<Object> items = new ArrayList<>();
    //class that receives intents published by the DownloadService
    private DownloadListFragment.DownloadCompleteReceiver receiver;
    //current filtering mode
    private int filterMode = 0;
    //width in dp of the ads shown in the list
    int adWidth = 320;

    /**
     * Inserting a placeholder ad for every eighth element in the items list.
     * These placeholders tell the adapter where to show an ad.
     */
    private void insertAdPlaceholders() {
        // Placeholders go at indexes 0, 8, 16 and so on. Each insert grows the list, and the bound
        // is checked against the new size, so seven tasks sit between two ads. With 10 tasks the
        // result is: ad, 7 tasks, ad, 3 tasks. An empty list still gets one ad at index 0, and 7
        // tasks end with a trailing ad at index 8.
        for (int i = 0; i <= items.size(); i += 8) {
            NativeExpressAdView adView = new NativeExpressAdView(getContext());
            items.add(i, adView);
        }
    }

    /**
     * Load the Native Express ads in the items list.
     */
    private void loadAds() {
        // Visits the same indexes as insertAdPlaceholders, so it must run right after it on an
        // unchanged list. Every index visited is below the size, so set never goes out of range.
        // Each placeholder is replaced by a new object rather than reused.
        for (int i = 0; i <= items.size(); i += 8) {
            final NativeExpressAdView adView = new NativeExpressAdView(getContext());
            // The second argument stays 150 while the first follows adWidth, so adWidth must be
            // set before the list is first built.
            adView.setAdSize(new AdSize(adWidth, 150));
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.loadAd(new AdRequest.Builder().build());

            items.set(i, adView);
        }
    }

    /**
     * Displays a dialog asking for confirmation of deleting all download tasks
     */
    private void confirmRemoveAll() {
        //display the dialog
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert_title_remove)
                //cancel buttons
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //closes the dialog and does nothing
                    }
                })
                //remove only the task
                .setNeutralButton(R.string.alert_remove_in_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //remove every task
                        for (int i = downloads.size() - 1; i >= 0; i--) {
                            DownloadTask task = downloads.get(i);
                            repository.deleteTask(task.getId());
                        }
                        downloads.clear();
                        //update the RecyclerView
                        reloadItems();
                        adapter.notifyDataSetChanged();
                        //inform the services that a task changed its state/has been removed
                        Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                        getActivity().sendBroadcast(intent);
                    }
                })//remove the task and associated file
                .setPositiveButton(R.string.alert_remove_with_file, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //delete the file and remove every task
                        for (int i = downloads.size() - 1; i >= 0; i--) {
                            DownloadTask task = downloads.get(i);
                            //remove file
                            File file = new File(task.getSaveAddress(), task.getName());
                            // A missing file is skipped and the task is still deleted.
                            if (file.exists()) {
                                file.delete();
                            }
                            //remove task from db
                            repository.deleteTask(task.getId());
                        }
                        downloads.clear();
                        //update the RecyclerView
                        reloadItems();
                        adapter.notifyDataSetChanged();
                        //inform the services that a task changed its state/has been removed
                        Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                        getActivity().sendBroadcast(intent);

                    }
                }).show();
    }


    /**
     * Returns the list's inner width in dp, or 320 when getView() returns null. For example, 1080 px
     * wide with 16 px padding on each side at density 3.0 gives (1080 - 32) / 3 = 349 dp. The cast
     * truncates.
     */
    private int computeAdWidth() {
        //Get the screen's density scale
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        // Compute the ad width.
        int adWidth = 320;
        if (getView() != null) {
            View outerView = getView().findViewById(R.id.list_item_fragment);
            float widthPixels = outerView.getWidth() - outerView.getPaddingLeft() - outerView.getPaddingRight();
            adWidth = (int) (widthPixels / scale);
        }
        return adWidth;

    }

    /**
     * Displays a dialog asking for confirmation of deleting all selected download tasks
     */
    private void confirmRemoveSelected() {
        //display the dialog
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert_title_remove)
                //cancel button
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //close dialog and exit ActionMode
                        if (actionMode != null)
                            actionMode.finish();
                    }
                })
                //remove only the task option
                .setNeutralButton(R.string.alert_remove_in_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //remove all selected items
                        adapter.endSelection();
                        List<Integer> selectedItemsCopy = adapter.getSelectedItems();
                        // The selected positions index into items. removeItem does not change
                        // items, so the positions stay valid for the whole loop, and items is
                        // rebuilt only afterwards by reloadItems. Each position must hold a
                        // DownloadTask, because removeItem casts it.
                        for (int i = selectedItemsCopy.size() - 1; i >= 0; i--) {
                            removeItem(selectedItemsCopy.get(i));
                        }
                        //update the RecyclerView
                        reloadItems();
                        adapter.clearFlippedPosition();
                        adapter.notifyDataSetChanged();

                        //inform the services that a task changed its state/has been removed
                        Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                        getActivity().sendBroadcast(intent);

                        //close dialog and exit ActionMode
                        if (actionMode != null)
                            actionMode.finish();
                    }
                })//remove the tasks and associated files
                .setPositiveButton(R.string.alert_remove_with_file, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //remove all selected items and associated file
                        adapter.endSelection();
                        List<Integer> selectedItemsCopy = adapter.getSelectedItems();
                        // As in the option above, positions stay valid because items is rebuilt
                        // only after the loop. An ad position would fail the cast in
                        // deleteItemAndFile.
                        for (int i = selectedItemsCopy.size() - 1; i >= 0; i--) {
                            deleteItemAndFile(selectedItemsCopy.get(i));
                        }
                        //update the RecyclerView
                        reloadItems();
                        adapter.clearFlippedPosition();
                        adapter.notifyDataSetChanged();

                        //inform the services that a task changed its state/has been removed
                        Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                        getActivity().sendBroadcast(intent);

                        //close dialog and exit ActionMode
                        if (actionMode != null)
                            actionMode.finish();
                    }
                }).show();
    }

    /**
     * Displays a dialog with date filtering options
     * upon selection filters the adapter
     */
    private void showHistoryDialog() {
        //display the dialog
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.action_history))
                .setView(R.layout.dialog_history)
                .show();

        // Codes passed to filterByDate are 1 today, 2 this week, 3 this month and 4 all time. Any
        // view missing from the layout is skipped.
        View view = dialog.findViewById(R.id.history_today);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByDate(1);
                    dialog.dismiss();
                }
            });
        }
        view = dialog.findViewById(R.id.history_this_week);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByDate(2);
                    dialog.dismiss();
                }
            });
        }
        view = dialog.findViewById(R.id.history_this_month);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByDate(3);
                    dialog.dismiss();
                }
            });
        }
        view = dialog.findViewById(R.id.history_all_time);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByDate(4);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Displays a dialog with sorting options
     * upon selection sorts the downloads and re-assign the list to the adapter
     */
    private void showSortDialog() {
        //display the dialog
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.sorting_options))
                .setView(R.layout.dialog_sort)
                .show();

        //set click listeners
        dialog.findViewById(R.id.sort_date_de).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date buttons pass 6 and 5, which sortDownloads maps to NameDescComparator and
                // NameAscComparator. The name buttons pass 1 and 2, which use the Path
                // comparators. These lookups have no null check, so dialog_sort must contain all
                // six ids.
                sortDownloads(6);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.sort_date_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDownloads(5);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.sort_name_de).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDownloads(2);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.sort_name_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDownloads(1);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.sort_size_de).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDownloads(4);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.sort_size_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDownloads(3);
                dialog.dismiss();
            }
        });
    }

    //Register the class that receives intent published by the DownloadService
    private void registerDownloadReceiver() {
        // Each call puts a new receiver in the field, and onDestroyView() unregisters whichever receiver the
        // field holds at that time.
        receiver = new DownloadListFragment.DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //set which intents to listen
        intentFilter.addAction("com.evnevan.downloadacceleratormanager.utils.constant.update.service");
        intentFilter.addAction("com.evnevan.downloadacceleratormanager.utils.constant.add");
        //register the receiver
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Rebuilds the items list from all downloads and adds the ads
     */
    private void reloadItems() {
        //Load the items given a list of DownloadTasks
        items.clear();
        // Always shows every task in downloads and drops any active category, date or name filter.
        // Callers that want a filter rebuild items themselves.
        for (DownloadTask download : downloads)
            items.add(download);
        // Placeholders are inserted after all tasks, because their indexes depend on the final
        // count.
        insertAdPlaceholders();
        //finally loads all the Ad Views
        loadAds();

    }

    /**
     * Loads ads one after another starting at index i. Both listener callbacks continue with i +
     * 8, so a failed load does not stop the chain. The chain ends once the index reaches the list
     * size. Every visited index must hold an ad entry, otherwise a ClassCastException is thrown.
     */
    private void loadNextAd(final int i)
    {
        if(i<items.size())
        {
            Object item= items.get(i);
            if (!(item instanceof NativeExpressAdView)) {
                throw new ClassCastException("Expected item at index "+i+" to be a Native Express ad.");
            }

            final NativeExpressAdView adView = (NativeExpressAdView)item;

            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    // The previous Native express ad loaded successfully, call this method again to
                    // load the next ad in the items list.
                    super.onAdLoaded();
                    loadNextAd(i+8);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The previous Native Express ad failed to load. Call this method again to load
                    // the next ad in the items list.
                    Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                            + " load the next Native Express ad in the items list.");
                    loadNextAd(i+8);
                }
            });

            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Displays a confirmation dialog when removing/deleting Item
     *
     * @param position position of the selected item
     */
    private void confirmRemoveItem(final int position) {
        // The task is captured when the dialog opens. The position must hold a DownloadTask, not
        // an ad entry, or the cast throws.
        final DownloadTask task;
        //get the associated task
        task = (DownloadTask) items.get(position);

        //display a dialog asking for confirmation
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert_title_remove)
                //cancel button
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //does nothing
                    }
                })
                //remove task but not file
                .setNeutralButton(R.string.alert_remove_in_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //remove task from db
                        repository.deleteTask(task.getId());
                        // downloads is updated together with the database, so reloadItems below no
                        // longer shows the task.
                        downloads.remove(task);
                        reloadItems();
                        //update the RecyclerView
                        adapter.notifyDataSetChanged();
                        //inform the services that a task changed its state/has been removed
                        Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                        getActivity().sendBroadcast(intent);
                    }
                })
                //remove task and file
                .setPositiveButton(R.string.alert_remove_with_file, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //remove file
                        File file = new File(task.getSaveAddress(), task.getName());
                        if (file.exists()) {
                            file.delete();
                        }
                        //remove task from db
                        repository.deleteTask(task.getId());
                        // Same as the option above, after the file has been removed if it existed.
                        downloads.remove(task);
                        reloadItems();
                        //update the RecyclerView
                        adapter.notifyDataSetChanged();
                        //inform the services that a task changed its state/has been removed
                        Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.update.service.delete");
                        getActivity().sendBroadcast(intent);
                    }
                }).show();
    }

    /**
     * Restarts a download and removes it from the current list
     *
     * @param position position of the selected item
     */
    private void restartDownload(final int position) {
        //get the associated DownloadTask
        DownloadTask task = (DownloadTask) items.get(position);
        //check network connection
        if (!GeneralUtils.isNetworkAvailable(getContext())) {
            // The checks run in this order: network, then mounted storage, then free bytes against
            // the task size. Only the first failing check shows a toast, and nothing is reset in
            // that case.
            ToastUtils.showToast(getActivity(), R.string.dialog_msg_no_internet_connection);
        } else if (!DamStorage.isExternalStorageMounted()) {
            //check external storage
            ToastUtils.showToast(getActivity(), R.string.toast_sd_card_not_written);
        } else if (DamStorage.getAvailableBytes() < task.getSizeFormat()) {
            //check external storage
            ToastUtils.showToast(getActivity(), R.string.msg_low_storage_capacity);
        } else {
            //restart the download
            task.setState(0);
            //reset all the task properties to 0
            task.setTotalTimeSpended(0);
            task.setCurrentSize(0L);
            task.setPercent(0);
            task.setSpeed(0);
            task.setTimeRest(0);
            // reset all the chunks
            List<DownloadChunk> chunks = repository.getChunksForTask(task.getId());
            // Chunk progress is zeroed and saved before the task itself is updated.
            for (int i = 0; i < chunks.size(); i++) {
                chunks.get(i).setCurrentSize(0L);
                repository.updateChunk(chunks.get(i));
            }
            // reset the task
            repository.updateTask(task);
            // The state is no longer 7, the only state this list loads, so the task leaves this
            // list.
            downloads.remove(task);
            reloadItems();
            adapter.notifyDataSetChanged();
            // broadcast to start as new download
            startDownloadService(task.getId());
            // The service is started first, then the same add action is broadcast with the id for
            // other listeners.
            broadcastAdded(task.getId());
        }
    }

    private void startDownloadService(int id) {
        // The service intent and the broadcast share the add action and carry the task id under
        // "id".
        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.setAction("com.evnevan.downloadacceleratormanager.utils.constant.add");
        intent.putExtra("id", id);
        getActivity().startService(intent);
    }

    private void broadcastAdded(int id) {
        Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.add");
        intent.putExtra("id", id);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Displays a dialog showing detailed properties of a DownloadTask
     *
     * @param position position of the selected item
     */
    private void showProperties(final int position) {
        //get the associated DownloadTask
        DownloadTask task = (DownloadTask) items.get(position);

        // display dialog with download's properties
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_property_title)
                .setView(R.layout.m_dialog_property)
                .setPositiveButton(R.string.alert_btn_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //does nothing
                    }
                })
                .show();

        // Any of these views may be missing from the layout; missing ones are skipped.
        TextView name = (TextView) dialog.findViewById(R.id.dialog_property_name);
        TextView url = (TextView) dialog.findViewById(R.id.dialog_property_url);
        TextView path = (TextView) dialog.findViewById(R.id.dialog_property_path);
        TextView size = (TextView) dialog.findViewById(R.id.dialog_property_size);
        TextView date = (TextView) dialog.findViewById(R.id.dialog_property_date);
        if (name != null) name.setText(task.getName());
        if (url != null) url.setText(task.getUrl());
        if (path != null) path.setText(task.getSaveAddress());
        if (date != null) date.setText(task.getDate());
        if (size != null) size.setText(DamStorage.formatSize(task.getSizeFormat()));
    }

    /**
     * Renames a finished download task - opens dialog asking for the new name
     *
     * @param position position of the selected item
     */
    private void renameItem(final int position) {
        //get the associated download task
        final DownloadTask task = (DownloadTask) items.get(position);
        //open dialog to get new name
        final EditText editText = new EditText(getContext());
        editText.setText(task.getName());
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        new AlertDialog.Builder(getContext())
                .setView(editText)
                .setTitle(R.string.action_rename)
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //does nothing
                    }
                })//on confirm rename
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A failed rename leaves the task as it was. The task name changes to the
                        // typed text when the rename succeeds, and also when no file exists.
                        String newName = editText.getText().toString();
                        //rename the file
                        File file = new File(task.getSaveAddress(), task.getName());
                        File newFile = new File(task.getSaveAddress(), newName);
                        if (file.exists() && !file.renameTo(newFile)) {
                            return;
                        }
                        //update the task in the db
                        task.setName(newName);
                        repository.updateTask(task);
                        //set the new item
                        items.set(position, task);
                        //update the RecyclerView
                        adapter.notifyDataSetChanged();
                    }
                }).show();

    }

    /**
     * Inflates the list layout and sets up the RecyclerView with its adapter.
     *
     * @return the View for the fragment's UI, or null when there is no container
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a container no view is made. Because this return comes first, no receiver is
        // registered in that case.
        if (container == null)
            return null;

        registerDownloadReceiver();

        View view = inflater.inflate(R.layout.m_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list_item_fragment);

        // Must run before reloadItems, because loadAds reads adWidth.
        adWidth = computeAdWidth();

        // items is filled before the adapter is built, so the first layout already has content.
        reloadItems();

        //create the adapter passing the items list
        adapter = new FinishedAdapter(getActivity(), items, this);
        // set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // set adapter
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Enables the options menu and loads the finished download tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable for our custom menu
        setHasOptionsMenu(true);
        //get the list of tasks to show
        if (getActivity().getApplicationContext() instanceof BrowserApp) {
            //get the singleton instance for the Application Object
            repository = ((BrowserApp) getActivity().getApplicationContext()).getDownloadManager();
        }
        // repository is set only when the application object is a BrowserApp; otherwise it is null
        // here. State 7 is the one the receiver below treats as finished, and only tasks in that
        // state load into this list.
        downloads = repository.getTasksByState(7);
        //create contextual action bar callback
        actionModeCallback = new DownloadListFragment.ActionModeCallback();
    }

    /**
     * Inflates the options menu and sets up the search view.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //show menu items with search and options and searchable
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
        //initialize expandable SearchView
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        //register listener for search query changes
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //when the user presses enter key
                filterByName(query);
                //returns false if SearchView should perform the default action of showing any suggestions if available
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //each time the user types a character
                filterByName(newText);
                // Returning true marks each text change as handled here, while submit returns
                // false.
                return true;
            }
        });
    }

    /**
     * Add a completed DownloadTask to the list of currently shown downloads
     *
     * @param task task to add
     */
    public void addTask(DownloadTask task) {
        //add to the sources
        downloads.add(task);
        // Re-applies the saved category filter, so the new task shows only if it matches. Any name
        // or date filter is replaced.
        filterByCategory(filterMode);
    }

    /**
     * Handles the sort, history and delete-all menu items.
     *
     * @param item The menu item that was selected.
     * @return boolean Return true to finish processing of selected menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_sort:
                //show dialog with sorting options
                showSortDialog();
                break;

            case R.id.action_history:
                //show dialog with date filtering options
                showHistoryDialog();
                break;
            case R.id.action_delete_all:
                //show dialog confirming removal of all tasks
                confirmRemoveAll();
                break;
            default:
                handled = false;
                break;
        }

        // Items not handled in the switch are passed to super.
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * Opens the downloaded file of the clicked item, or offers to download it
     * again when the file is missing.
     *
     * @param position   The position of the clicked item.
     */
    @Override
    public void onItemClick(int position) {
        //get associated DownloadTask
        DownloadTask task = (DownloadTask) items.get(position);
        //attempt to open the file in another app
        final PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(task.getSaveAddress() + "/" + task.getName());
        if (file.exists()) {
            // The extension is the text after the last dot: "clip.mp4" gives "mp4". A name without
            // a dot gives the whole name, and an unknown extension gives a null type.
            String ext = task.getName().substring(task.getName().lastIndexOf(".") + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            intent.setDataAndType(Uri.fromFile(file), type);

            // When no app matches the intent, nothing is shown.
            if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
                LogUtils.logDebug(TAG, "some apps can handle this file");
                //open the intent
                getActivity().startActivity(Intent.createChooser(intent, getActivity()
                        .getResources().getString(R.string.alert_title_choice)));
            }

        } else {
            LogUtils.logDebug(TAG, "missing files");
            //show dialog with a 'redownload' option
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.alert_title_missing_file)
                    .setMessage(R.string.alert_content_missing_file)
                    .setNegativeButton(R.string.alert_btn_close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ToastUtils.showToast(getActivity(), R.string.alert_content_choice);
                        }
                    })
                    .setPositiveButton(R.string.menu_bottom_restart, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //restart the download
                            restartDownload(position);
                        }
                    }).show();
        }
    }

    /**
     * Shows a bottom sheet with the actions available for the long-clicked item.
     *
     * @param position   The position of the item in the list
     */
    @Override
    public void onItemLongClick(final int position) {
        //get associated DownloadTask
        final DownloadTask task = (DownloadTask) items.get(position);
        //show bottom sheet dialog for COMPLETED files
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
        //set the layout and show
        mBottomSheetDialog.setContentView(R.layout.bottom_sheet_finish);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setCancelable(true);
        //add click events to each command
        final BottomSheetDialog finalBottomSheetDialog = mBottomSheetDialog;
        //open file
        LinearLayout openItem = (LinearLayout) mBottomSheetDialog.findViewById(R.id.open_file);
        if (openItem != null) {
            // Unlike the other actions, opening the file leaves the sheet open.
            openItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //open the file
                    onItemClick(position);
                }
            });
        }
        //rename file
        LinearLayout renameItem = (LinearLayout) mBottomSheetDialog.findViewById(R.id.rename_file);
        if (renameItem != null) {
            renameItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //rename the file
                    renameItem(position);
                    //close the BottomSheet
                    finalBottomSheetDialog.dismiss();
                }
            });
        }
        //show properties dialog
        LinearLayout propertyItem = (LinearLayout) mBottomSheetDialog.findViewById(R.id.property_file);
        if (propertyItem != null) {
            propertyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //call for the generation of a properties dialog
                    showProperties(position);
                    //close the BottomSheet
                    finalBottomSheetDialog.dismiss();
                }
            });
        }
        //remove the task
        LinearLayout removeItem = (LinearLayout) mBottomSheetDialog.findViewById(R.id.remove_file);
        if (removeItem != null) {
            removeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //call for dialog asking for the user confirmation before removing the file
                    confirmRemoveItem(position);
                    //close the BottomSheet
                    finalBottomSheetDialog.dismiss();
                }
            });
        }
        //restart the task
        LinearLayout restartItem = (LinearLayout) mBottomSheetDialog.findViewById(R.id.restart_file);
        if (restartItem != null) {
            restartItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //restart the download
                    restartDownload(position);
                    //close the BottomSheet
                    finalBottomSheetDialog.dismiss();
                }
            });
        }

        //share the task
        LinearLayout shareItem = (LinearLayout) mBottomSheetDialog.findViewById(R.id.share_file);
        if (shareItem != null) {
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //share the URL
                    String url = task.getUrl();
                    // Shares the task's URL as text, not the file.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.file_sharing));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                    getActivity().startActivity(Intent.createChooser(sharingIntent, "Share"));
                    //close dialog
                    finalBottomSheetDialog.dismiss();
                }
            });
        }
    }

    /**
     * Called when the query text is changed by the user.
     *
     * @param query the query text to search for
     */
    public void filterByName(String query) {
        // A null or empty query shows all tasks.
        if (query == null || query.equals("")) {
            reloadItems();
        } else {
            //filters the downloads that match with the search term
            items.clear();
            // Matching is a case-sensitive substring test on the name over all of downloads,
            // ignoring filterMode. "Video" does not match "video.mp4".
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).getName().contains(query))
                    items.add(downloads.get(i));
            }
            insertAdPlaceholders();
            //finally loads all the Ad Views
            loadAds();
        }

        //update the adapter
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Set the filtering mode to the one specified
     *
     * @param mode file type to filter by, 0 for all
     */
    public void setFilterMode(int mode) {
        // filterByCategory uses the argument, so saving filterMode afterwards does not change the
        // result. addTask reads the saved value later.
        filterByCategory(mode);

        filterMode = mode;

    }

    /**
     * Unregisters the BroadcastReceiver
     */
    @Override
    public void onDestroyView() {
        // Pairs with registerDownloadReceiver, which runs when the view is created.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Filters list based on file type
     *
     * @param fileType file type to filter by, 0 for all
     */
    public void filterByCategory(int fileType) {
        // 0 means every task; other values are compared with getTypeFile.
        if (fileType == 0) {
            //reload everything from source
            reloadItems();
        } else {
            //filters the downloads which are of fileType type
            items.clear();
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).getTypeFile() == fileType)
                    items.add(downloads.get(i));
            }
            insertAdPlaceholders();
            //finally loads all the Ad Views
            loadAds();
        }
        //update the adapter
        adapter.notifyDataSetChanged();
    }

    /**
     * Filters list based on date
     *
     * @param from 1 today, 2 this week, 3 this month, 4 all time
     */
    public void filterByDate(int from) {
        //filters the downloads by date
        items.clear();

        // Dates are compared as strings, ignoring case. getDate and formatPeriodStart must
        // therefore share a format whose text order matches time order, such as year-first
        // fixed-width fields. Tasks with a null date are left out.
        switch (from) {
            case 1:
                for (int i = 0; i < downloads.size(); i++) {
                    //check that date is not null
                    if (downloads.get(i).getDate() != null &&
                            downloads.get(i).getDate().compareToIgnoreCase(GeneralUtils.formatPeriodStart(1)) >= 0)
                        items.add(downloads.get(i));
                }
                break;
            case 2:
                //comparison should pass when (date > startOfWeek)
                for (int i = 0; i < downloads.size(); i++) {
                    //check that date is not null
                    if (downloads.get(i).getDate() != null &&
                            downloads.get(i).getDate().compareToIgnoreCase(GeneralUtils.formatPeriodStart(2))
                                    >= 0)
                        items.add(downloads.get(i));
                }
                break;
            case 3:
                for (int i = 0; i < downloads.size(); i++) {
                    //check that date is not null
                    if (downloads.get(i).getDate() != null
                            && downloads.get(i).getDate().compareToIgnoreCase(GeneralUtils.formatPeriodStart(3))
                                    >= 0)
                        items.add(downloads.get(i));
                }
                break;
            case 4:
                //simply del all the filters
                reloadItems();
                adapter.notifyDataSetChanged();
                // Returns early because reloadItems has already inserted and loaded ads; falling
                // through would insert a second set.
                return;
            // An unknown code leaves items with no tasks and only the single ad at index 0.
            default:
                break;
        }
        insertAdPlaceholders();
        //finally loads all the Ad Views
        loadAds();
        //update the adapter
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts downloads list based on sorting criteria
     *
     * @param criteria 1-2 name, 3-4 size, 5-6 date
     */
    public void sortDownloads(int criteria) {
        // Sorts downloads in place, so the order stays for later reloads and filters. The shown
        // list is then reset to all tasks. An unknown criteria value skips sorting but still
        // reloads.
        switch (criteria) {
            case 1:
                Collections.sort(downloads, new GeneralUtils.PathAscComparator());
                break;
            case 2:
                Collections.sort(downloads, new GeneralUtils.PathDescComparator());
                break;
            case 3:
                Collections.sort(downloads, new GeneralUtils.SizeAscComparator());
                break;
            case 4:
                Collections.sort(downloads, new GeneralUtils.SizeDescComparator());
                break;
            // Codes 5 and 6 use the Name comparators, 5 ascending and 6 descending.
            case 5:
                Collections.sort(downloads, new GeneralUtils.NameAscComparator());
                break;
            case 6:
                Collections.sort(downloads, new GeneralUtils.NameDescComparator());
                break;
            default:
                break;
        }
        //update the list
        reloadItems();
        //update the adapter
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes a DownloadTask
     *
     * @param position position of the element in the items list
     */
    public void removeItem(int position) {
        //get the associated download task
        DownloadTask task = (DownloadTask) items.get(position);
        //remove the entry from db
        repository.deleteTask(task.getId());
        // items is left unchanged so that other selected positions stay valid. The caller must
        // call reloadItems afterwards.
        downloads.remove(task);
    }

    /**
     * Removes a DownloadTask and the associated file
     *
     * @param position position of the element in the items list
     */
    public void deleteItemAndFile(int position) {
        //get the associated download task
        DownloadTask task = (DownloadTask) items.get(position);
        //remove the actual file - don't bother if already missing
        File file = new File(task.getSaveAddress(), task.getName());
        if (file.exists()) {
            file.delete();
        }
        //remove the entry from db
        repository.deleteTask(task.getId());
        // As in removeItem, items keeps its positions until the caller reloads.
        downloads.remove(task);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * inner class extending BroadcastReceiver - for handling the intent published by the DownloadService
     */

    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int state, id;
            // Only the update action with state 7 adds a task. The -1 default means a missing
            // state is never treated as 7.
            if (intent != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.update.service")) {
                //get state and process
                state = intent.getIntExtra("state", -1);
                if (state == 7) {
                    //get the id of the finished Task
                    id = intent.getIntExtra("id", 0);
                    // A missing id extra defaults to 0, which is looked up as is.
                    DownloadTask task = repository.getTaskById(id);
                    addTask(task);
                }
            }
        }
    }

      /*
      * This ActionModeCallback handles the contextual action bar used to delete selected items
      * */
    /**
     * The first selected row starts the action mode, and unselecting the last one ends it.
     */
    @Override
    public void onIconClick(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedItems().size();
        if (actionMode == null && count > 0) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        } else if (actionMode != null && count == 0) {
            actionMode.finish();
        }
    }


    private class ActionModeCallback implements ActionMode.Callback {

        /**
         * Called when Contextual Action Mode is first launched
         *
         * @param mode
         * @param menu
         * @return true if successful
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
            return true;
        }

        /**
         * Called each time action is refreshed
         *
         * @param mode
         * @param menu
         * @return
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is not changed on refresh.
            return false;
        }

        /**
         * Called when an action item is clicked
         *
         * @param mode
         * @param item
         * @return true if own functionality was performed
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = false;
            switch (item.getItemId()) {
                case R.id.action_delete:
                    confirmRemoveSelected();
                    handled = true;
                    break;
            }
            return handled;
        }

        /**
         * Called when the action mode is dismissed
         *
         * @param mode
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //clear the selected items
            adapter.startSelection();
            // Cleared so that the cancel path in confirmRemoveSelected does not call finish() on a mode
            // that has ended.
            actionMode = null;
            // The selection update is posted to run after the current UI pass, not inside this
            // callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.endSelection();
                }
            });

        }
    }
}
