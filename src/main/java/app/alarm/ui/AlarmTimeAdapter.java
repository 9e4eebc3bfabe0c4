/*
 * Binds the sleep records of a DBSleepTime store to list rows in reverse storage order. Each row
 * has a delete button that slides in for the row matching SleepListFragment.selectedPosition and
 * slides out on other rows. A delete tap clears the selection and saves the top offsets of the
 * other visible rows into the owning fragment's previousTops, keyed by item id. It then removes
 * the record, refreshes the list and hooks an ItemShiftListener onto the list's next pre-draw.
 * itemRemover and sleepTimes must be assigned before the list asks for rows.
 */
package app.alarm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevio.garakuta.sleepmanager.R;
import com.jallevio.garakuta.sleepmanager.data.DBSleepTime;
import com.jallevio.garakuta.sleepmanager.data.ItemSleepTime;
import com.jallevio.garakuta.sleepmanager.data.TimeSpan;

import java.util.Date;
import java.util.Locale;

public class AlarmTimeAdapter extends BaseAdapter
{
    /**
     * Owning fragment. The delete handler reaches its listView, adapter and previousTops through
     * this field, so it must be set before any delete tap.
     */
    public SleepListFragment itemRemover;
    /**
     * Backing store read by getCount, getItem and getItemId; it must be assigned before the
     * adapter is attached to a list.
     */
    public DBSleepTime sleepTimes;

    public Context context;
    public LayoutInflater inflater = null;

    // アニメーション関連
    public TranslateAnimation slideInAnimation;

    /**
     * Builds the shared slide-in animation once. It starts 60dp to the right, converted to pixels
     * with +0.5 rounding (density 2.0 gives 120.5px), and ends at the button's own place over
     * 300ms, keeping its end state.
     */
    public AlarmTimeAdapter(Context context)
    {
        super();

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // アニメーション生成
        slideInAnimation = new TranslateAnimation(
                60 * context.getResources().getDisplayMetrics().density + 0.5f,
                0,
                0, 0);
        slideInAnimation.setDuration(300);
        slideInAnimation.setFillAfter(true);
    }

    @Override
    public int getCount()
    {
        return sleepTimes.getCount();
    }

    /**
     * Reverses the order: with 5 stored records, position 0 reads index 4 and position 4 reads
     * index 0.
     */
    @Override
    public Object getItem(int position)
    {
        return sleepTimes.getData(sleepTimes.getCount() - position - 1);
    }

    /**
     * Uses the same reversed index as getItem, so an id always belongs to the row's item; the
     * delete handler relies on this when keying previousTops.
     */
    @Override
    public long getItemId(int position)
    {
        return sleepTimes.getData(sleepTimes.getCount() - position - 1).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // True only when the row was just inflated; fresh rows then hide a delete button with no
        // visible slide.
        Boolean isNew = false;
        View rowView;

        if (convertView == null)
        {
            isNew = true;
            rowView = inflater.inflate(R.layout.list_sleep_time, parent, false);
        }
        else
        {
            rowView = convertView;
        }

        // データ設定
        final ItemSleepTime item = (ItemSleepTime)getItem(position);

        String strDuration;
        // Any status other than 1 is shown as still recording; only status 1 gets a duration and a
        // wake-up time.
        if(item.status != 1)
        {
            strDuration = context.getResources().getString(R.string.label_item_status_recording);
        }
        else
        {
            TimeSpan timeSpan = AppUtils.getTimeSpan(item.time_wake_up, item.time_bed_in);
            // Hours and minutes come from AppUtils.getTimeSpan of wake-up and bed-in and are zero
            // padded, so 7 hours 5 minutes shows as (07 : 05).
            strDuration = String.format(Locale.getDefault(), "(%02d : %02d)", timeSpan.hours, timeSpan.minutes);
        }
        ((TextView) rowView.findViewById(R.id.duration)).setText(strDuration);

        ((TextView) rowView.findViewById(R.id.bedin)).setText(
                AppUtils.dateTimeFormat.format(new Date(item.time_bed_in)));

        if (item.status == 1)
        {
            ((TextView) rowView.findViewById(R.id.wakeup)).setText(
                    AppUtils.timeFormat.format(new Date(item.time_wake_up)));
        }
        else
        {
            ((TextView) rowView.findViewById(R.id.wakeup)).setText("");
        }

        // delete button
        final ImageButton deleteButton = (ImageButton) rowView.findViewById(R.id.button_delete);
        // The -1 check stops the no-selection marker from matching any row.
        if( (SleepListFragment.selectedPosition == position) && (SleepListFragment.selectedPosition != -1) )
        {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.startAnimation(slideInAnimation);
            // The one shared slide-in animation gets a new listener on each bind, so its end
            // callback clears the button from the most recent bind.
            slideInAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    deleteButton.clearAnimation();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        else
        {
            // A button that is already GONE needs no slide-out; this path runs for recycled rows
            // that last showed the button.
            if(deleteButton.getVisibility() != View.GONE)
            {
                float density = rowView.getContext().getResources().getDisplayMetrics().density;
                int duration;
                // A fresh row hides the button at once (0ms), while a recycled row slides it out
                // over 300ms, using the same 60dp pixel offset as the slide-in.
                if(isNew)
                {
                    duration = 0;
                }
                else
                {
                    duration = 300;
                }
                TranslateAnimation slideOutAnimation = new TranslateAnimation(
                        0,
                        60 * density + 0.5f,
                        0,
                        0
                );
                slideOutAnimation.setDuration(duration);
                slideOutAnimation.setFillAfter(true);

                deleteButton.startAnimation(slideOutAnimation);
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        deleteButton.clearAnimation();
                        // clearAnimation first drops the fill-after offset, and only then is the
                        // button set GONE, so the slide stays visible until it ends.
                        deleteButton.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }

        deleteButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               if (v == deleteButton)
                {
                    // GONE, INVISIBLE, VISIBLE
                    if( deleteButton.getVisibility() == View.VISIBLE)
                    {
                        deleteButton.setVisibility(View.GONE);
                        deleteButton.clearAnimation();

                        // The selection is cleared before notifyDataSetChanged so that the rebound
                        // rows hide their buttons.
                        SleepListFragment.selectedPosition = -1;

                        // 削除対象以外の行の位置を記録
                        SleepListFragment fragment = itemRemover;
                        ListView listView = fragment.listView;
                        int firstVisiblePosition = listView.getFirstVisiblePosition();
                        // Tops must be captured before the data changes, because
                        // notifyDataSetChanged rebinds these child views. The tapped row is
                        // skipped, and each child's adapter position is firstVisiblePosition plus
                        // its child index.
                        for (int index = 0; index < listView.getChildCount(); index++)
                        {
                            View child = listView.getChildAt(index);
                            if (child != rowView)
                            {
                                long itemId = fragment.adapter.getItemId(firstVisiblePosition + index);
                                fragment.previousTops.put(itemId, child.getTop());
                            }
                        }

                        // 行データ削除
                        int removePosition = fragment.listView.getPositionForView(rowView);
                        AlarmTimeAdapter adapter = fragment.adapter;
                        ItemSleepTime removeItem = (ItemSleepTime) adapter.getItem(removePosition);
                        // A null item leaves the store and the list untouched, but the pre-draw
                        // listener below is still added.
                        if (removeItem != null)
                        {
                            adapter.sleepTimes.deleteData(removeItem.id);
                            adapter.notifyDataSetChanged();
                        }

                        // 再描画前に行の移動を処理
                        ViewTreeObserver observer = listView.getViewTreeObserver();
                        // Registered after notifyDataSetChanged so it fires before the list first
                        // draws the new rows. It receives the fragment, whose previousTops now
                        // hold the old offsets, and the observer it is registered on.
                        observer.addOnPreDrawListener(new ItemShiftListener(fragment, observer));
                    }
                }
            }
        });

        return rowView;
    }
}
