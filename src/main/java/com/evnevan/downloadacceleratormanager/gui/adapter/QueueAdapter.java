/*
 * Feeds a RecyclerView with download tasks that show live progress, mixed with ad views, and turns
 * taps into calls on a QueueActionListener. getItemViewType picks the row kind from the index, and
 * createItemHolder inflates the matching layout. bindItem fills a download row from its
 * DownloadTask: its figures, a progress bar tinted by category, and a state button and message
 * chosen by the task's state code. Tap handlers read the holder's current position before calling
 * the listener, and rows in state 6 or 4 open a resume dialog. Selection works through
 * selectedItems, pendingFlips and flippedPosition, which toggleSelection sets and updateFlip reads
 * on the next bind.
 */
package com.evnevan.downloadacceleratormanager.gui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.util.DamStorage;
import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;
import com.evnevan.downloadacceleratormanager.widgets.FlipAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for queued and running downloads. Indexes 0, 8, 16 and so on must hold an ad view of
 * type NativeExpressAdView and all others a DownloadTask, or the casts in bindItem and updateFlip throw
 * ClassCastException.
 */
public class QueueAdapter extends RecyclerView.Adapter
{
    private static final String logTag = QueueAdapter.class.getSimpleName();

    /**
     * Holds the caller's list itself, not a copy, so any later change by the caller shows after a
     * notify call. A null list gives a count of zero.
     */
    private List<Object> items;
    private Context context;
    /**
     * Keys are adapter positions of selected rows. Only true is ever stored, so a key being
     * present means the row is selected.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Filled and emptied together with selectedItems in toggleSelection, but only endSelection
     * clears it as a whole.
     */
    private SparseBooleanArray pendingFlips;

    /**
     * Row to animate on its next bind, or -1 for none. Because the field is static, every instance
     * of this adapter shares it.
     */
    private static int flippedPosition = -1;

    private QueueActionListener listener;
    /**
     * Read only by updateFlip, where it lets pendingFlips trigger the flip back to the type icon.
     */
    private boolean selectionMode = false;

    public QueueAdapter(final Context context, final List<Object> items, final QueueActionListener listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;

        selectedItems = new SparseBooleanArray();
        pendingFlips = new SparseBooleanArray();
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast works for ad rows too because QueueAdHolder extends QueueItemHolder.
        bindItem((QueueItemHolder) holder, position);
    }

    public class QueueAdHolder extends QueueItemHolder
    {
        QueueAdHolder(View view)
        {
            super(view);
        }
    }

    class QueueItemHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconType;
        private ImageView checkedIcon;
        private ImageView stateButton;
        private TextView titleView;
        private TextView timeView;
        private TextView speedView;
        private TextView sizeView;
        private TextView stateMessageView;
        private ProgressBar progressBar;

        private LinearLayout itemLayout;
        private RelativeLayout iconContainer;

        QueueItemHolder(View itemView)
        {
            super(itemView);

            iconType = (ImageView) itemView.findViewById(R.id.icon_type_file);
            checkedIcon = (ImageView) itemView.findViewById(R.id.checked);
            stateButton = (ImageView) itemView.findViewById(R.id.btn_state);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            speedView = (TextView) itemView.findViewById(R.id.txt_speed);
            sizeView = (TextView) itemView.findViewById(R.id.txt_size);
            stateMessageView = (TextView) itemView.findViewById(R.id.txt_message_item_state);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_queue);
            iconContainer = (RelativeLayout) itemView.findViewById(R.id.icon_container);
        }
    }

    /**
     * viewType 1 inflates the ad container inside a QueueAdHolder; 0 and any other value inflate
     * the queue row. Passing false for attachToRoot leaves attaching the view to the RecyclerView.
     */
    public QueueItemHolder createItemHolder(ViewGroup parent, int viewType)
    {
        QueueItemHolder holder;

        switch (viewType)
        {
            case 1:
                View viewAd = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_express_ad_container, parent, false);
                holder = new QueueAdHolder(viewAd);
                break;

            case 0:
            default:
                View viewDownload = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.m_layout_item_queue, parent, false);
                holder = new QueueItemHolder(viewDownload);
                break;
        }
        return holder;
    }

    public void bindItem(final QueueItemHolder holder, final int position)
    {
        switch (getItemViewType(position))
        {
            case 0:
            default:
                final DownloadTask task = (DownloadTask) items.get(position);
                holder.iconType.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), GeneralUtils.getCategoryIcon(task.getTypeFile()), null));
                holder.titleView.setText(task.getName());

                // The activated state follows the selection, so a recycled holder drops the
                // highlight of its earlier row.
                holder.itemView.setActivated(selectedItems.get(position, false));

                // Every state shows the task's own time, speed, size and progress, so a recycled
                // row keeps none of another task's figures.
                holder.timeView.setText(DamStorage.formatDuration(task.getTimeRest()));
                holder.speedView.setText(DamStorage.formatSpeed(task.getSpeed()));
                holder.sizeView.setText(DamStorage.formatSize(task.getCurrentSize()));
                // ProgressBar clamps values outside its range, so a percent above the maximum
                // shows a full bar.
                holder.progressBar.setProgress(task.getPercent());
                // The tint is applied on every bind so a recycled row takes this task's category
                // color. SRC_IN keeps the drawable's shape and replaces its color.
                holder.progressBar.getProgressDrawable().setColorFilter(progressColorFor(task.getTypeFile()), PorterDuff.Mode.SRC_IN);

                // Each state code decides which of the button and message are visible; a code
                // outside 0 to 6 changes neither button nor message.
                switch (task.getState())
                {
                    // State 1 shows the play icon with the queue message, and a tap on the button
                    // then calls onStart.
                    case 1:
                        holder.stateButton.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setText(context.getString(R.string.adapter_queue_message_queue));
                        holder.stateButton.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download_play_black, null));
                        break;

                    // State 3 hides the message and shows a pause icon; state 5 shows a play icon.
                    case 3:
                        holder.stateButton.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setVisibility(View.GONE);
                        holder.stateButton.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download_pause_black, null));
                        break;

                    case 5:
                        holder.stateButton.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setVisibility(View.GONE);
                        holder.stateButton.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download_play_black, null));
                        break;

                    // State 6 shows the error icon and the fail message. Its button tap matches
                    // neither branch of the button listener; a tap on the row opens the resume
                    // dialog instead.
                    case 6:
                        holder.stateButton.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setText(context.getString(R.string.adapter_queue_message_fail));
                        holder.stateButton.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.w_ic_error, null));
                        break;

                    // States 2 and 0 show the same init message with the button hidden, so the
                    // button keeps whatever icon it had.
                    case 2:
                        holder.stateButton.setVisibility(View.GONE);
                        holder.stateMessageView.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setText(context.getString(R.string.adapter_queue_message_init));
                        break;

                    case 0:
                        holder.stateMessageView.setVisibility(View.VISIBLE);
                        holder.stateButton.setVisibility(View.GONE);
                        holder.stateMessageView.setText(context.getString(R.string.adapter_queue_message_init));
                        break;

                    // State 4 uses the same error icon as state 6 but with the wait-for-connection
                    // message, and it also opens the resume dialog on a row tap.
                    case 4:
                        holder.stateButton.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setVisibility(View.VISIBLE);
                        holder.stateMessageView.setText(context.getString(R.string.adapter_queue_message_wait_connect));
                        holder.stateButton.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.w_ic_error, null));
                        break;
                }

                holder.stateButton.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        // The position is re-read through holder.getAdapterPosition() at tap time instead of using
                        // the bound one; anything outside 0 to size-1 is ignored.
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < items.size())
                        {
                            // The task was captured at bind time, but its state is read when the
                            // tap happens: 5 or 1 call onStart, 3 calls onPause, and any other
                            // state does nothing.
                            if (task.getState() == 5 || task.getState() == 1)
                            {
                                listener.onStart(position);
                            }
                            else if (task.getState() == 3)
                            {
                                listener.onPause(position);
                            }
                        }
                    }
                });

                holder.itemLayout.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < items.size())
                        {
                            // Only states 6 and 4 react to a row tap. QueueActionListener has no
                            // plain item-click callback, so taps on other rows do nothing.
                            if (task.getState() == 6 || task.getState() == 4)
                            {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                // Continue calls onStart and the neutral button calls onRestart,
                                // both with the position read at tap time. Cancel has an empty
                                // handler, so it only closes the dialog.
                                alertDialogBuilder.setTitle(R.string.alert_resume_message)
                                        .setPositiveButton(R.string.dialog_conti_btn, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                listener.onStart(position);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                            }
                                        })
                                        .setNeutralButton(R.string.menu_bottom_restart, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                listener.onRestart(position);
                                            }
                                        })
                                        .show();

                            }
                        }
                    }
                });

                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View view)
                    {
                        // Unlike the long press in the finished list, this reads the current
                        // position and skips the callback when it is out of range, yet it still
                        // consumes the press.
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < items.size())
                        {
                            listener.onItemLongClick(position);
                        }
                        // Returning true consumes the long press, so the row click listener does
                        // not also run when the finger lifts.
                        return true;
                    }
                });

                holder.iconContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Rechecks the position at tap time so onIconClick never receives
                        // NO_POSITION (-1) or an index past the end of the list.
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < items.size())
                        {
                            listener.onIconClick(position);
                        }
                    }
                });

                // Runs after the type icon is set above, so for a selected row that icon is hidden
                // again and replaced by the check mark.
                updateFlip(holder, position);
                break;

            case 1:
                // Move the ad view from its previous parent into this card
                QueueAdHolder adHolder = (QueueAdHolder) holder;
                // The object at an ad index must be a NativeExpressAdView, or this cast throws ClassCastException.
                NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                // Clears out the ad that the recycled card held before.
                adCardView.removeAllViews();
                // A View can have only one parent; without this detach, addView would throw
                // IllegalStateException when the ad is still in the card where it was last shown.
                if (adView.getParent() != null)
                {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
                break;
        }
    }

    // Every eighth row is an ad slot
    @Override
    public int getItemViewType(int position)
    {
        final int viewType;

        // Example: positions 0, 8 and 16 give 1 (ad); positions 1 to 7 and 9 to 15 give 0
        // (download row).
        if (position % 8 == 0)
        {
            viewType = 1;
        }
        else
        {
            viewType = 0;
        }
        return viewType;
    }

    private void resetRotation(View view)
    {
        // Sets the rotation only when it is not 0, so a view that a flip left part-way through its
        // turn starts upright.
        if (view.getRotationY() != 0)
        {
            view.setRotationY(0);
        }
    }

    private void updateFlip(QueueItemHolder holder, int position)
    {
        // Read before branching because the unselected branch redraws the type icon from the
        // task's file type.
        DownloadTask task = (DownloadTask) items.get(position);
        if (selectedItems.get(position, false))
        {
            // Both rotations are reset so a recycled holder does not show the angle left by a flip
            // on another row.
            holder.iconType.setVisibility(View.GONE);
            resetRotation(holder.checkedIcon);
            holder.checkedIcon.setVisibility(View.VISIBLE);
            resetRotation(holder.iconType);

            // Clearing flippedPosition right after the flip makes later rebinds of this row, such
            // as progress updates, show the icons without animating.
            if (flippedPosition == position)
            {

                FlipAnimator.flipView(context, holder.checkedIcon, holder.iconType, true);
                clearFlippedPosition();

            }
        }
        else
        {
            holder.checkedIcon.setVisibility(View.GONE);
            resetRotation(holder.iconType);
            holder.iconType.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), GeneralUtils.getCategoryIcon(task.getTypeFile()), null));
            holder.iconType.setVisibility(View.VISIBLE);

            // A row just unselected, or one still in pendingFlips while in selection mode, flips
            // back to the type icon. The second case arises after startSelection empties
            // selectedItems without endSelection having emptied pendingFlips.
            if ((selectionMode && pendingFlips.get(position, false)) || flippedPosition == position)
            {
                FlipAnimator.flipView(context, holder.checkedIcon, holder.iconType, false);
                clearFlippedPosition();
            }
        }
    }

    /**
     * Leaves selectedItems untouched and requests no redraw; only the pending flips are dropped.
     */
    public void endSelection()
    {
        selectionMode = false;
        pendingFlips.clear();
    }

    /**
     * Empties the selection and rebinds every row so that highlights and check marks disappear at
     * once.
     */
    public void startSelection()
    {
        selectionMode = true;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so positions come back in ascending order. The
     * list is empty when nothing is selected.
     */
    public List<Integer> getSelectedItems()
    {
        List<Integer> retList = new ArrayList<>(selectedItems.size());

        for (int i = 0; i < selectedItems.size(); i++)
        {
            retList.add(selectedItems.keyAt(i));
        }

        return retList;
    }

    /**
     * Selects or unselects a row and redraws it with the flip animation.
     */
    public void toggleSelection(int position)
    {
        // Set before notifyItemChanged so that updateFlip sees it during this row's rebind.
        // Example: toggling a selected position 5 removes 5 from both arrays, and the rebind flips
        // the icon back to the type icon.
        flippedPosition = position;
        if (selectedItems.get(position, false))
        {
            selectedItems.delete(position);
            pendingFlips.delete(position);
        }
        else
        {
            selectedItems.put(position, true);
            pendingFlips.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearFlippedPosition()
    {
        // -1 never equals a bound position, so no row animates until the next toggle.
        flippedPosition = -1;
    }

    // Progress bar tint by file category
    private int progressColorFor(final int typeFile)
    {
        // Tests typeFile against 4, 2, 6, 1, 5 and 3 in turn. For example, 4 gives progress_video
        // and 3 gives progress_music, while 0, 7 or any other value falls through to
        // progress_other.
        return typeFile == 4 ?
                ContextCompat.getColor(context, R.color.progress_video)
                :
                typeFile == 2 ?
                        ContextCompat.getColor(context, R.color.progress_document)
                        :
                        typeFile == 6 ?
                                ContextCompat.getColor(context, R.color.progress_program)
                                :
                                typeFile == 1 ?
                                        ContextCompat.getColor(context, R.color.progress_compressed)
                                        :
                                        typeFile == 5 ?
                                                ContextCompat.getColor(context, R.color.progress_photo)
                                                :
                                                typeFile == 3 ?
                                                        ContextCompat.getColor(context, R.color.progress_music)
                                                        :
                                                        ContextCompat.getColor(context, R.color.progress_other);

    }

    /**
     * Every callback here receives a position that was in range when the tap happened, and
     * onRestart is reached only from the resume dialog.
     */
    public interface QueueActionListener
    {
        void onStart(int position);

        void onRestart(int position);

        void onPause(int position);

        void onItemLongClick(int position);

        void onIconClick(int position);
    }
}
