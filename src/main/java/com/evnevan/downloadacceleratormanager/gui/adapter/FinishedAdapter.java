/*
 * Feeds a RecyclerView with finished downloads mixed with ad views, and tracks which rows are
 * selected. getItemViewType picks the row kind from the index, createItemHolder inflates the
 * matching layout, and bindItem either fills a download row and passes taps to the
 * ItemActionListener or moves the ad view into its card. toggleSelection records a row in
 * selectedItems and pendingFlips, stores it in flippedPosition and asks for a rebind. updateFlip
 * then shows the check mark or the type icon and plays the flip once.
 */
package com.evnevan.downloadacceleratormanager.gui.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Adapter for finished downloads. The items list mixes DownloadTask rows with ad views of type NativeExpressAdView,
 * and the index decides which is which: indexes 0, 8, 16 and so on must hold an ad view, all others a
 * DownloadTask, or the casts in bindItem and updateFlip throw ClassCastException.
 */
public class FinishedAdapter extends RecyclerView.Adapter
{
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show up after a
     * notify call. A null list gives a count of zero.
     */
    private List<Object> items;
    private Context context;
    /**
     * Keys are adapter positions of selected rows. toggleSelection only ever stores true, so a key
     * being present means the row is selected.
     */
    private SparseBooleanArray selectedItems;
    /**
     * toggleSelection sets and removes entries here together with selectedItems, but only
     * endSelection clears this array. After startSelection it can therefore still hold positions
     * that selectedItems no longer has.
     */
    private SparseBooleanArray pendingFlips;

    /**
     * Position whose next bind should animate, or -1 for none. Because the field is static, every
     * instance of this adapter shares one value.
     */
    private static int flippedPosition = -1;

    private ItemActionListener listener;
    private boolean selectionMode = false;

    public FinishedAdapter(final Context context, final List<Object> items, final ItemActionListener listener)
    {
        this.items = items;
        this.context = context;
        this.listener = listener;

        selectedItems = new SparseBooleanArray();
        pendingFlips = new SparseBooleanArray();
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

    class FinishedItemHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconType;
        private ImageView checkedIcon;
        private TextView titleView;
        private TextView timeView;
        private TextView sizeView;

        private LinearLayout itemLayout;
        private RelativeLayout iconContainer;

        private FinishedItemHolder(View itemView)
        {
            super(itemView);

            iconType = (ImageView) itemView.findViewById(R.id.icon_type_file);
            checkedIcon = (ImageView) itemView.findViewById(R.id.checked);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            sizeView = (TextView) itemView.findViewById(R.id.txt_size);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_finish);
            iconContainer = (RelativeLayout) itemView.findViewById(R.id.icon_container);
        }
    }

    /**
     * viewType 1 inflates the ad container and wraps it in FinishedAdHolder; 0 and any other value
     * inflate the download row. Passing false for attachToRoot leaves attaching the view to the
     * RecyclerView.
     */
    public FinishedItemHolder createItemHolder(ViewGroup parent, int viewType)
    {
        FinishedItemHolder holder;
        switch (viewType)
        {
            case 1:
                View viewAd = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_express_ad_container, parent, false);
                holder = new FinishedAdHolder(viewAd);
                break;
            case 0:
            default:
                View viewDownload = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.m_layout_item_finish, parent, false);
                holder = new FinishedItemHolder(viewDownload);
                break;
        }

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds for both row kinds because FinishedAdHolder extends FinishedItemHolder.
        bindItem((FinishedItemHolder) holder, position);
    }

    public void bindItem(final FinishedItemHolder holder, final int position)
    {
        switch (getItemViewType(position))
        {
            case 0:
            default:
                final DownloadTask task = (DownloadTask) items.get(position);

                holder.iconType.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), GeneralUtils.getCategoryIcon(task.getTypeFile()), null));
                holder.titleView.setText(task.getName());

                // Shows the first ten characters of the stored date. A date shorter than that
                // makes substring throw StringIndexOutOfBoundsException.
                holder.timeView.setText(task.getDate().substring(0,10));
                holder.sizeView.setText(DamStorage.formatSize(task.getSizeFormat()));


                // The activated state follows the selection, so a recycled holder does not keep
                // the highlight of the row it showed before.
                holder.itemView.setActivated(selectedItems.get(position, false));

                holder.itemLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Passes the position captured at bind time, whereas the icon listener
                        // below re-reads it when tapped.
                        listener.onItemClick(position);
                    }
                });

                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View view)
                    {
                        listener.onItemLongClick(position);
                        // Returning true consumes the long press, so the click listener does not
                        // also run when the finger lifts.
                        return true;
                    }
                });

                holder.iconContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // getAdapterPosition returns NO_POSITION (-1) while the holder has no
                        // position, and the range check drops such a tap.
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < items.size())
                        {
                            listener.onIconClick(position);
                        }
                    }
                });

                updateFlip(holder, position);
                break;

            case 1:
                // Move the ad view from its previous parent into this card
                FinishedAdHolder adHolder = (FinishedAdHolder) holder;
                NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                adCardView.removeAllViews();
                // A View can have only one parent, so addView below would throw
                // IllegalStateException if the ad were still attached to the card where it was
                // last shown.
                if (adView.getParent() != null)
                {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
                break;
        }
    }

    public class FinishedAdHolder extends FinishedItemHolder
    {
        FinishedAdHolder(View view)
        {
            super(view);
        }
    }

    // Every eighth row is an ad slot
    @Override
    public int getItemViewType(int position)
    {
        final int viewType;

        // Example: positions 0, 8 and 16 give 1 (ad); positions 1 to 7 give 0 (download row).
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
        if (view.getRotationY() != 0)
        {
            view.setRotationY(0);
        }

    }

    private void updateFlip(FinishedItemHolder holder, int position)
    {
        DownloadTask task = (DownloadTask) items.get(position);
        if (selectedItems.get(position, false))
        {
            // A selected row shows the check mark and hides the type icon. Both rotations are
            // reset so that a recycled holder does not keep the angle left by an earlier flip.
            holder.iconType.setVisibility(View.GONE);
            resetRotation(holder.checkedIcon);
            holder.checkedIcon.setVisibility(View.VISIBLE);
            resetRotation(holder.iconType);

            // Only the row named in flippedPosition animates. Clearing it right away means a later
            // rebind of the same row only shows the final icons.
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

            // An unselected row flips back when it is the row just toggled. In selection mode it
            // also flips back when pendingFlips still marks it, which happens when startSelection
            // has dropped the row from selectedItems but pendingFlips has kept it.
            if ((selectionMode && pendingFlips.get(position, false)) || flippedPosition == position)
            {
                FlipAnimator.flipView(context, holder.checkedIcon, holder.iconType, false);
                clearFlippedPosition();
            }
        }
    }

    /**
     * Leaves selectedItems unchanged and requests no redraw.
     */
    public void endSelection()
    {
        selectionMode = false;
        pendingFlips.clear();
    }

    /**
     * Clears the selection and rebinds every row, so highlights and check marks disappear.
     */
    public void startSelection()
    {
        selectionMode = true;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the selected positions in ascending order, since SparseBooleanArray keeps its keys
     * sorted. The list is empty when nothing is selected.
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
        // Set before notifyItemChanged so that this row's rebind sees it in updateFlip. Example:
        // toggling an unselected position 3 stores 3 in both arrays, and the rebind flips the icon
        // to the check mark.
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
        flippedPosition = -1;
    }

    public interface ItemActionListener
    {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onIconClick(int position);
    }
}
